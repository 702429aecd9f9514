// Stand-in for CraftBukkit 1.18.2 internals.
package org.bukkit.craftbukkit.v1_18_R2.block;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.entity.*;
import org.bukkit.block.Block;

public class CraftBlockEntityState extends standin.HostState {
	public CraftBlockEntityState(Block block) { super(block); }

	/**
	 * Builds a new tile on each call instead of returning a single snapshot.
	 */
	protected TileEntity getTileEntity() {
		Block b = getBlock();
		return new TileEntity(new BlockPosition(b.getX(), b.getY(), b.getZ()), TileEntityTypes.i, spawnData(true));
	}
}
