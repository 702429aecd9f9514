/*
 * Reads the three event multipliers from the event section of the config into a static instance
 * that the pricing, speed and saving code query.
 */
package me.serbob.commons.events;

import lombok.Getter;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Server-wide event multipliers, 1 when no event runs.
 */
public class EventManager {
    @Getter private static EventManager instance;
    private double xpMultiplier;
    @Getter private double speedMultiplier;
    @Getter private double dropMultiplier;

    public static void load(ConfigurationSection config) {
        instance = new EventManager();
        instance.xpMultiplier = config.getDouble("event.xp-multiplier");
        instance.speedMultiplier = config.getDouble("event.speed-multiplier");
        instance.dropMultiplier = config.getDouble("event.drop-multiplier");
    }

    /**
     * The accessor is named getXPMultiplier, which is the name the database layer calls.
     */
    public double getXPMultiplier() {
        return xpMultiplier;
    }
}
