/*
 * Intercepts outbound packets on one player's Netty channel so the version adapter can rewrite one
 * packet type. Write matches each packet's simple class name, ignoring case, against the version's
 * packet name and sends handlePacket's result instead; inbound messages pass through unchanged.
 */
package net.dalterio.virtualspawner.versions.packethandler;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import net.dalterio.virtualspawner.SpawnerPlugin;
import net.dalterio.virtualspawner.spawner.managers.SpawnerManager;
import net.dalterio.virtualspawner.versions.IVersion;

import org.bukkit.entity.Player;

public class VSPacketHandler extends ChannelDuplexHandler {

    private Player player;
    private SpawnerPlugin plugin;
    private SpawnerManager spawnerManager;
    private IVersion version;

    /**
     * Plugin, version and spawner manager are fetched once here and reused for every packet.
     */
    public VSPacketHandler(Player player) {
        this.player = player;
        this.plugin = SpawnerPlugin.get();
        this.version = plugin.getVersion();
        this.spawnerManager = plugin.getManager(SpawnerManager.class);
    }

    @Override
    public void write(ChannelHandlerContext context, Object packet, ChannelPromise promise) throws Exception {
        // Check if the packet being sent matches the version's packet class name
        if (packet.getClass().getSimpleName().equalsIgnoreCase(version.getPacketName())) {
            // The returned object replaces the original packet under the same promise.
            super.write(context, version.handlePacket(packet, spawnerManager, player), promise);
            return;
        }
        super.write(context, packet, promise);
    }

    @Override
    public void channelRead(ChannelHandlerContext context, Object message) throws Exception {
        // Forwards inbound messages without inspection.
        super.channelRead(context, message);
    }
}
