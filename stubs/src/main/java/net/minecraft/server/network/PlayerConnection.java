// Stand-in for 1.17.1-1.21 server internals.
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;

public class PlayerConnection extends ServerCommonPacketListenerImpl {
	private final NetworkManager a, h;

	public PlayerConnection(NetworkManager manager) { super(manager); a = h = manager; }
	public void sendPacket(Object packet) { a.k.writeAndFlush(packet); }
	public void a(Object packet) { sendPacket(packet); }
}
