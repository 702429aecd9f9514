// Stand-in for the WildLoaders API.
package com.bgsoftware.wildloaders.api.managers;

import com.bgsoftware.wildloaders.api.loaders.ChunkLoader;
import java.util.Optional;
import org.bukkit.Chunk;

public interface LoadersManager {
	Optional<ChunkLoader> getChunkLoader(Chunk chunk);
}
