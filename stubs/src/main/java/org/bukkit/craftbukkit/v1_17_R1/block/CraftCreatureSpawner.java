// Stand-in for CraftBukkit 1.17.1 internals.
package org.bukkit.craftbukkit.v1_17_R1.block;

import net.minecraft.nbt.NBTTagCompound;
import org.bukkit.block.*;

public class CraftCreatureSpawner extends standin.HostState implements CreatureSpawner {
	public CraftCreatureSpawner(Block block) { super(block); }

	public NBTTagCompound getSnapshotNBT() { return spawnData(false); }
}
