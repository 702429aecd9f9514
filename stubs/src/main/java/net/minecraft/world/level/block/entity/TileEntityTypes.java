// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.world.level.block.entity;

public class TileEntityTypes {
	public static final int CHEST = 2;
	public static final int i = 8; // spawner on 1.18.2
	public static final int j = 9; // spawner on 1.19.4 and later
}
