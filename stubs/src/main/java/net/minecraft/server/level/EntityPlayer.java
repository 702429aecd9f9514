// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.server.level;

import io.netty.channel.Channel;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.network.PlayerConnection;

public class EntityPlayer {
	public PlayerConnection b, c;

	public EntityPlayer(Channel channel) { b = c = new PlayerConnection(new NetworkManager(channel)); }
}
