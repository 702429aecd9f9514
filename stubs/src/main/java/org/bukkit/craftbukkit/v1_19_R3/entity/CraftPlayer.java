// Stand-in for CraftBukkit 1.19.4 internals.
package org.bukkit.craftbukkit.v1_19_R3.entity;

import net.minecraft.server.level.EntityPlayer;

public class CraftPlayer extends standin.HostPlayer {
	public EntityPlayer getHandle() { return (EntityPlayer) handle; }
}
