// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.*;

public interface World {
	String getName();
	List<Player> getPlayers();
	Block getBlockAt(int x, int y, int z);
	<T extends Entity> T spawn(Location location, Class<T> clazz);
	List<Entity> getEntities();
}
