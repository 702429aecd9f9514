// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;
import standin.HostChunk;

public class Location {
	private final World world;
	/**
	 * There is no yaw or pitch, unlike Bukkit's Location, so equals, hashCode and clone cover only
	 * the world and coordinates.
	 */
	private double x, y, z;

	public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public Block getBlock() { return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ()); }
	public Chunk getChunk() { return new HostChunk(world, getBlockX() >> 4, getBlockZ() >> 4); }
	public double distance(Location o) {
		if (o.world != world) throw new IllegalArgumentException("Cannot measure distance between worlds");
		return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
	}
	public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
	@Override public Location clone() { return new Location(world, x, y, z); }
	@Override public boolean equals(Object o) { return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z; }
	@Override public int hashCode() { return Objects.hash(world, x, y, z); }
	@Override public String toString() { return "Location{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + "}"; }
}
