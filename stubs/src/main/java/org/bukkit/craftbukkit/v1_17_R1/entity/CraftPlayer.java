// Stand-in for CraftBukkit 1.17.1 internals.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.server.level.EntityPlayer;

public class CraftPlayer extends standin.HostPlayer {
	public EntityPlayer getHandle() { return (EntityPlayer) handle; }
}
