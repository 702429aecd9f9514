// Stand-in for CraftBukkit 1.18.2 internals.
package org.bukkit.craftbukkit.v1_18_R2.block;

import org.bukkit.block.*;

public class CraftCreatureSpawner extends CraftBlockEntityState implements CreatureSpawner {
	public CraftCreatureSpawner(Block block) { super(block); }
}
