// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;
import standin.Host;

public final class Bukkit {
	private Bukkit() {}
	public static String getBukkitVersion() { return Host.version; }
	public static Player getPlayer(UUID id) {
		for (Player p : Host.players) if (p.getUniqueId().equals(id)) return p;
		return null;
	}
	/**
	 * Matches only the exact, case-sensitive name, whereas Bukkit also accepts a case-insensitive
	 * prefix of a name.
	 */
	public static Player getPlayer(String name) {
		for (Player p : Host.players) if (p.getName().equals(name)) return p;
		return null;
	}
	public static Collection<? extends Player> getOnlinePlayers() { return List.copyOf(Host.players); }
	public static World getWorld(String name) { return Host.worlds.get(name); }
	public static PluginManager getPluginManager() { return Host.plugins; }
	public static BukkitScheduler getScheduler() { return Host.scheduler; }
	public static ServicesManager getServicesManager() { return Host.services; }
}
