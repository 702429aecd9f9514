// Stand-in for CraftBukkit 1.18.2 internals.
package org.bukkit.craftbukkit.v1_18_R2.entity;

import net.minecraft.server.level.EntityPlayer;

public class CraftPlayer extends standin.HostPlayer {
	public EntityPlayer getHandle() { return (EntityPlayer) handle; }
}
