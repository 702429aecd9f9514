/*
 * Loads the general settings, the ninja options and the corruption range from the config into a
 * static instance that replaces the previous one on each load. Most values are exposed as
 * read-only getters, while the two corruption bounds are used only to draw a random duration.
 */
package me.serbob.commons.managers;

import java.util.concurrent.ThreadLocalRandom;

import lombok.Getter;

import org.bukkit.configuration.ConfigurationSection;

public class ValuesManager {
    @Getter private static ValuesManager instance;
    @Getter private boolean allowHoppers;
    @Getter private boolean noActivationRange;
    @Getter private double activationRadius;
    @Getter private boolean multipleDrop;
    @Getter private boolean unlimitedStorage;
    @Getter private boolean enableMending;
    @Getter private boolean enableNinja;
    @Getter private int ninjaTick;
    @Getter private double visibilityDistance;
    @Getter private double startInvisibility;
    @Getter private boolean corruptionEnabled;
    /**
     * Both corruption bounds are in seconds and inclusive; getRandomCorruptionSeconds needs min to
     * be no greater than max.
     */
    private int minCorruptionSeconds;
    private int maxCorruptionSeconds;

    public static void load(ConfigurationSection config) {
        instance = new ValuesManager();
        instance.allowHoppers = config.getBoolean("settings.allow-hoppers");
        instance.noActivationRange = config.getBoolean("settings.no-activation-range");
        instance.activationRadius = config.getDouble("settings.activation-radius");
        instance.multipleDrop = config.getBoolean("settings.multiple-drop");
        instance.unlimitedStorage = config.getBoolean("settings.unlimited-storage");
        instance.enableMending = config.getBoolean("settings.enable-mending");
        instance.enableNinja = config.getBoolean("ninja.enabled");
        instance.ninjaTick = config.getInt("ninja.tick");
        instance.visibilityDistance = config.getDouble("ninja.visibility-distance");
        instance.startInvisibility = config.getDouble("ninja.start-invisibility");
        instance.corruptionEnabled = config.getBoolean("corruption.enabled");
        instance.minCorruptionSeconds = config.getInt("corruption.min-seconds");
        instance.maxCorruptionSeconds = config.getInt("corruption.max-seconds");
    }

    public int getRandomCorruptionSeconds() {
        // nextInt's upper bound is exclusive, so adding 1 makes max reachable: with 30 and 60 it
        // returns one of 31 values from 30 to 60, and a min above max makes nextInt throw
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(minCorruptionSeconds, maxCorruptionSeconds + 1);
    }
}
