// Stand-in for CraftBukkit 1.16.5 internals.
package org.bukkit.craftbukkit.v1_16_R3.block;

import net.minecraft.server.v1_16_R3.NBTTagCompound;
import org.bukkit.block.*;

public class CraftCreatureSpawner extends standin.HostState implements CreatureSpawner {
	public CraftCreatureSpawner(Block block) { super(block); }

	/**
	 * Holds only SpawnData.id, not the spawner's other tags.
	 */
	public NBTTagCompound getSnapshotNBT() {
		NBTTagCompound data = new NBTTagCompound(), nbt = new NBTTagCompound();
		data.setString("id", mobId());
		nbt.set("SpawnData", data);
		return nbt;
	}
}
