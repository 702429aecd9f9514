/*
 * Reads three sound names from the sounds section and wraps each one so that callers can play it
 * to a player at that player's position.
 */
package me.serbob.commons.managers;

import lombok.Getter;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class SoundsManager {
    @Getter private static SoundsManager instance;
    @Getter private ConfigSound error;
    @Getter private ConfigSound sellXp;
    @Getter private ConfigSound sellStock;

    public static void load(ConfigurationSection config) {
        instance = new SoundsManager();
        instance.error = new ConfigSound(config.getString("sounds.error"));
        instance.sellXp = new ConfigSound(config.getString("sounds.sell-xp"));
        instance.sellStock = new ConfigSound(config.getString("sounds.sell-stock"));
    }

    /**
     * The name is passed straight to playSound at volume 1 and pitch 1, so any sound key the
     * client knows can be used.
     */
    public record ConfigSound(String sound) {
        public void play(Player player) {
            player.playSound(player.getLocation(), sound, 1, 1);
        }
    }
}
