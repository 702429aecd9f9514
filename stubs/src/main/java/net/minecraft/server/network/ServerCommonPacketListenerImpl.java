// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;

public abstract class ServerCommonPacketListenerImpl {
	private final NetworkManager c, e;

	protected ServerCommonPacketListenerImpl(NetworkManager manager) { c = e = manager; }
}
