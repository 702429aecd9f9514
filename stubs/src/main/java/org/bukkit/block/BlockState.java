// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.BlockData;

public interface BlockState {
	Material getType();
	Block getBlock();
	Location getLocation();
	BlockData getBlockData();
	boolean update();
}
