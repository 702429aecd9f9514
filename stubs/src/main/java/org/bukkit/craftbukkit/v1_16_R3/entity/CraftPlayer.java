// Stand-in for CraftBukkit 1.16.5 internals.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityPlayer;

public class CraftPlayer extends standin.HostPlayer {
	public EntityPlayer getHandle() { return (EntityPlayer) handle; }
}
