// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;

public class TileEntity {
	public final BlockPosition position;
	public final int type;
	public final NBTTagCompound nbt;

	public TileEntity(BlockPosition position, int type, NBTTagCompound nbt) { this.position = position; this.type = type; this.nbt = nbt; }
}
