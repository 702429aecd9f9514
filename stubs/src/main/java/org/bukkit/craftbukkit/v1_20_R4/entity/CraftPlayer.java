// Stand-in for CraftBukkit 1.20.6 internals.
package org.bukkit.craftbukkit.v1_20_R4.entity;

import net.minecraft.server.level.EntityPlayer;

public class CraftPlayer extends standin.HostPlayer {
	public EntityPlayer getHandle() { return (EntityPlayer) handle; }
}
