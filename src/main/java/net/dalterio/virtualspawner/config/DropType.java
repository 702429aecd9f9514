/*
 * Reads one drop entry of a spawner config, then rolls whether the drop happens and how many items
 * it yields.
 */
package net.dalterio.virtualspawner.config;

import java.util.concurrent.ThreadLocalRandom;

import lombok.Getter;

import net.dalterio.virtualspawner.api.interfaces.IDropType;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The chance is a percentage. A custom model data of 0 and an ItemsAdder name of null mean none.
 */
@Getter
public class DropType implements IDropType {
    private final Material material;
    private final double chance;
    private final int minAmount;
    private final int maxAmount;
    private final double price;
    private final int customModelData;
    private final String itemsAdderName;

    public DropType(Material material, ConfigurationSection section) {
        this.material = material;
        this.chance = section.getDouble("chance", 100);
        this.minAmount = section.getInt("min-amount", 1);
        // Defaults to minAmount, so an entry that gives only min-amount always yields exactly that
        // many.
        this.maxAmount = section.getInt("max-amount", minAmount);
        this.price = section.getDouble("price");
        this.customModelData = section.getInt("custom-model-data");
        this.itemsAdderName = section.getString("itemsadder");
    }

    public boolean roll() {
        // nextDouble(100) lies in [0, 100), so a chance of 100 always passes, 0 never does, and 25
        // passes about a quarter of the time.
        return ThreadLocalRandom.current().nextDouble(100) < chance;
    }

    public int rollAmount() {
        // Both bounds are inclusive: min-amount 2 and max-amount 4 give 2, 3 or 4, and a max below
        // min throws.
        return ThreadLocalRandom.current().nextInt(minAmount, maxAmount + 1);
    }
}
