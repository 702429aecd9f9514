// Stand-in for 1.16.5 server internals.
package net.minecraft.server.v1_16_R3;

public class PlayerConnection {
	private final NetworkManager networkManager;

	public PlayerConnection(NetworkManager networkManager) { this.networkManager = networkManager; }
	public void sendPacket(Object packet) { networkManager.channel.writeAndFlush(packet); }
}
