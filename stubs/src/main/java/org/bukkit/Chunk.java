// Stand-in for the Bukkit API.
package org.bukkit;

public interface Chunk {
	int getX();
	int getZ();
	World getWorld();
}
