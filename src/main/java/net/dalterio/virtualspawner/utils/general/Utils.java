/*
 * Small helpers: players near a location, a block position as text, and a money amount as text.
 */
package net.dalterio.virtualspawner.utils.general;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Utils {
    /**
     * Players in the location's world whose distance to it is at most radius.
     */
    public static List<Player> getPlayersWithin(Location location, double radius) {
        List<Player> players = new ArrayList<>();
        for (Player player : location.getWorld().getPlayers()) {
            // Only the location's own world is searched, so distance never compares two worlds.
            if (player.getLocation().distance(location) <= radius) {
                players.add(player);
            }
        }
        return players;
    }

    public static String locationToString(Location location) {
        // Block coordinates, for example "world 3 64 0".
        return location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
    }

    public static String formatPrice(double price) {
        // Locale.US keeps commas and dots fixed: 1234.5 becomes "1,234.50" and 9.0 becomes "9.00".
        return String.format(Locale.US, "%,.2f", price);
    }
}
