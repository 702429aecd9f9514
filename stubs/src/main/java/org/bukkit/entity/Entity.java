// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.*;

public interface Entity {
	Location getLocation();
	World getWorld();
	void remove();
	boolean isValid();
}
