// Stand-in for 1.16.5 server internals.
package net.minecraft.server.v1_16_R3;

import io.netty.channel.Channel;

public class EntityPlayer {
	public PlayerConnection playerConnection;

	public EntityPlayer(Channel channel) { playerConnection = new PlayerConnection(new NetworkManager(channel)); }
}
