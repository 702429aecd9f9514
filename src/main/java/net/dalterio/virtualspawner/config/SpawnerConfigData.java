/*
 * Parses one spawner entry, meaning its speed and XP ranges, its storage limits and its drops
 * keyed by material in insertion order, and rolls a random speed or XP within those ranges.
 */
package net.dalterio.virtualspawner.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import lombok.Getter;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * One entry of spawners: or item-spawners:. Speeds are in seconds, and an item spawner carries
 * its material.
 */
public class SpawnerConfigData {
    @Getter private final Map<Material, DropType> drops = new LinkedHashMap<>();
    private final int minSpeed;
    private final int maxSpeed;
    private final int minXp;
    private final int maxXp;
    @Getter private final int storage;
    @Getter private final int storageXp;
    @Getter private final boolean fullToCollect;
    @Getter private final Material itemSpawnerMaterial;

    /**
     * A null material marks an entity spawner; SpawnerPlugin passes the entry's own material for
     * item spawners.
     */
    public SpawnerConfigData(ConfigurationSection section, Material itemSpawnerMaterial) {
        this.itemSpawnerMaterial = itemSpawnerMaterial;
        this.minSpeed = section.getInt("min-speed");
        this.maxSpeed = section.getInt("max-speed");
        this.minXp = section.getInt("min-xp");
        this.maxXp = section.getInt("max-xp");
        this.storage = section.getInt("storage");
        this.storageXp = section.getInt("storage-xp");
        this.fullToCollect = section.getBoolean("full-to-collect");
        // A missing drops section makes getConfigurationSection return null, and the loop then
        // throws, so each entry needs one.
        ConfigurationSection dropSection = section.getConfigurationSection("drops");
        for (String key : dropSection.getKeys(false)) {
            // Drop keys must be exact Material constant names, or valueOf throws.
            Material material = Material.valueOf(key);
            drops.put(material, new DropType(material, dropSection.getConfigurationSection(key)));
        }
    }

    public boolean isItemSpawner() {
        return itemSpawnerMaterial != null;
    }

    public int getRandomUpdateTick() {
        // Inclusive at both ends: min-speed 5 and max-speed 10 give 5 to 10 seconds, and a max
        // below min throws.
        return ThreadLocalRandom.current().nextInt(minSpeed, maxSpeed + 1);
    }

    /**
     * Same inclusive rule: with min-xp and max-xp both 0, the result is always 0.
     */
    public int getRandomXP() {
        return ThreadLocalRandom.current().nextInt(minXp, maxXp + 1);
    }
}
