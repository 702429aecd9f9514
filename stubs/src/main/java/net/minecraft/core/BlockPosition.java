// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.core;

public class BlockPosition {
	private final int x, y, z;

	public BlockPosition(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public int u() { return x; }
	public int v() { return y; }
	public int w() { return z; }
	@Override public String toString() { return "BlockPosition{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
