package me.serbob.commons.booster.personal;

import me.serbob.commons.booster.enums.PersonalBoosterType;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class PersonalBoosterManager {
    private static ConfigurationSection boosters;

    public static void load(ConfigurationSection config) {
        boosters = config.getConfigurationSection("personal-boosters");
    }

    /**
     * The highest multiplier of the given type among the boosters whose permission the player
     * has, or 1 when there is none.
     */
    public static double getHighestMultiplierForType(Player player, PersonalBoosterType type) {
        double highest = 0;
        for (String key : boosters.getKeys(false)) {
            ConfigurationSection booster = boosters.getConfigurationSection(key);
            if (type.name().equals(booster.getString("type")) && player.hasPermission(booster.getString("permission"))) {
                highest = Math.max(highest, booster.getDouble("multiplier"));
            }
        }
        return highest == 0 ? 1 : highest;
    }
}
