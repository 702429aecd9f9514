// Stand-in for 1.16.5 server internals.
package net.minecraft.server.v1_16_R3;

import io.netty.channel.Channel;

public class NetworkManager {
	public Channel channel;

	public NetworkManager(Channel channel) { this.channel = channel; }
}
