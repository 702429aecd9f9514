// Stand-in for CraftBukkit 1.20.4 internals.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import net.minecraft.server.level.EntityPlayer;

public class CraftPlayer extends standin.HostPlayer {
	public EntityPlayer getHandle() { return (EntityPlayer) handle; }
}
