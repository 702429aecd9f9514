// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.level.block.entity.TileEntity;

public class PacketPlayOutTileEntityData {
	private final BlockPosition position;
	private final int kind;
	private NBTTagCompound p, c;

	public PacketPlayOutTileEntityData(BlockPosition position, int action, NBTTagCompound nbt) { this.position = position; kind = action; p = nbt; }
	public static PacketPlayOutTileEntityData a(TileEntity tile) {
		PacketPlayOutTileEntityData packet = new PacketPlayOutTileEntityData(tile.position, tile.type, null);
		packet.c = tile.nbt;
		return packet;
	}
	public BlockPosition a() { return position; }
	public BlockPosition b() { return position; }
	public int c() { return kind; }
	public int d() { return kind; }
	public int e() { return kind; }
	@Override public String toString() { return "PacketPlayOutTileEntityData{" + position + ", " + kind + ", " + (p != null ? p : c) + "}"; }
}
