// Stand-in server host for tests.
package standin;

import org.bukkit.*;

public record HostChunk(World world, int x, int z) implements Chunk {
	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getZ() { return z; }
}
