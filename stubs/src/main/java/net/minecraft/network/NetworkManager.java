// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.network;

import io.netty.channel.Channel;

public class NetworkManager {
	public Channel k, m, n;

	public NetworkManager(Channel channel) { k = m = n = channel; }
}
