// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
	Material getType();
	void setType(Material type);
	BlockState getState();
	Location getLocation();
	World getWorld();
	int getX();
	int getY();
	int getZ();
}
