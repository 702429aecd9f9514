// Stand-in for 1.16.5 server internals.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutTileEntityData {
	private BlockPosition a;
	private int b;
	private NBTTagCompound c;

	public PacketPlayOutTileEntityData(BlockPosition a, int b, NBTTagCompound c) { this.a = a; this.b = b; this.c = c; }
	@Override public String toString() { return "PacketPlayOutTileEntityData{" + a + ", action=" + b + ", " + c + "}"; }
}
