/*
 * Builds the registry of booster templates from the boosters section of the config, keyed by each
 * entry's id in insertion order, and exposes it through a static instance that other code reads.
 */
package me.serbob.commons.booster;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

import me.serbob.commons.booster.enums.BoosterType;
import me.serbob.commons.objectholders.booster.Booster;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class BoosterManager {
    @Getter private static BoosterManager instance;
    @Getter private final Map<String, Booster> normalBoosters = new LinkedHashMap<>();

    public static void load(ConfigurationSection config) {
        // Each load replaces the instance, so templates read by an earlier load are no longer
        // reachable through getInstance.
        instance = new BoosterManager();
        ConfigurationSection boosters = config.getConfigurationSection("boosters");
        for (String id : boosters.getKeys(false)) {
            ConfigurationSection booster = boosters.getConfigurationSection(id);
            // Templates have no placer; type and item must be exact enum constant names, or
            // valueOf throws and load stops.
            instance.normalBoosters.put(id, new Booster(null, id, booster.getString("display-name"), BoosterType.valueOf(booster.getString("type")),
                    new ItemStack(Material.valueOf(booster.getString("item"))), booster.getDouble("multiplier"), booster.getLong("duration")));
        }
    }
}
