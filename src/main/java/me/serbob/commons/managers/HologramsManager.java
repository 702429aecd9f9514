/*
 * Loads the hologram switch and its line templates from the holograms section into a static
 * instance that is replaced on each load.
 */
package me.serbob.commons.managers;

import java.util.List;

import lombok.Getter;

import org.bukkit.configuration.ConfigurationSection;

public class HologramsManager {
    @Getter private static HologramsManager instance;
    @Getter private boolean enabled;
    @Getter private List<String> lines;

    public static void load(ConfigurationSection config) {
        instance = new HologramsManager();
        instance.enabled = config.getBoolean("holograms.enabled");
        // An absent list reads as empty.
        instance.lines = config.getStringList("holograms.lines");
    }
}
