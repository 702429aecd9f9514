// Stand-in for the WildLoaders API.
package com.bgsoftware.wildloaders.api.loaders;

import org.bukkit.Location;

public interface ChunkLoader {
	Location getLocation();
}
