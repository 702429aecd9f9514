package net.dalterio.virtualspawner.versions;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;

import me.serbob.commons.scheduler.VScheduler;

import net.dalterio.virtualspawner.SpawnerPlugin;
import net.dalterio.virtualspawner.api.utils.EasyLocation;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;
import net.dalterio.virtualspawner.spawner.managers.SpawnerManager;
import net.dalterio.virtualspawner.versions.packethandler.VSPacketHandler;
import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.game.PacketPlayOutTileEntityData;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.world.level.block.entity.TileEntityTypes;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.craftbukkit.v1_20_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Implementation of the IVersion interface for version 1.20.6.
 */
public class v1_20_6 implements IVersion {

    // Reference to the main plugin instance
    private SpawnerPlugin spawnerPlugin;

    /**
     * Injects a custom packet handler into the player's connection.
     *
     * @param player The player whose connection will be modified.
     */
    @Override
    public void injectPlayer(Player player) {
        // Get the player's connection and network manager
        PlayerConnection connection = ((CraftPlayer) player).getHandle().c;
        NetworkManager manager = null;
        // getDeclaredField ignores inherited fields, so "e" is looked up on
        // ServerCommonPacketListenerImpl, which declares it. get() requires connection to be an
        // instance of that class, and the name resolves only against the v1_20_R4 build.
        try {
            // Retrieve the network manager using reflection
            Field managerField = ServerCommonPacketListenerImpl.class.getDeclaredField("e");
            // Without this, get() on a non-public field throws IllegalAccessException.
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Get the channel pipeline of the player's connection
        Channel channel = manager.n;
        // Netty's addBefore throws NoSuchElementException when "packet_handler" is absent and
        // IllegalArgumentException when "vs_spawner" already exists. The check below avoids the
        // second case.
        ChannelPipeline pipeline = channel.pipeline();
        // Placed ahead of packet_handler, the handler sees inbound messages first and outbound
        // writes after packet_handler passes them on.
        if (pipeline.names().contains("vs_spawner")) return;

        // Add the custom packet handler to the pipeline
        pipeline.addBefore("packet_handler", "vs_spawner", new VSPacketHandler(player));
    }

    /**
     * Removes the custom packet handler from the player's connection.
     *
     * @param player The player whose connection will be modified.
     */
    @Override
    public void uninjectPlayer(Player player) {
        // Get the player's connection and network manager
        PlayerConnection connection = ((CraftPlayer) player).getHandle().c;
        NetworkManager manager = null;
        try {
            // Retrieve the network manager using reflection
            Field managerField = ServerCommonPacketListenerImpl.class.getDeclaredField("e");
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Get the channel pipeline of the player's connection
        Channel channel = manager.n;
        ChannelPipeline pipeline = channel.pipeline();
        // remove(String) throws NoSuchElementException for an unknown name, so a player without
        // the handler returns here.
        if (!pipeline.names().contains("vs_spawner")) return;

        // Remove the custom packet handler from the pipeline
        pipeline.remove("vs_spawner");
    }

    /**
     * Injects the custom packet handler into all online players' connections.
     */
    @Override
    public void injectAllPlayers() {
        // Already injected players are skipped by the name check, so repeating this adds no second
        // handler.
        Bukkit.getOnlinePlayers().forEach(this::injectPlayer);
    }

    /**
     * Removes the custom packet handler from all online players' connections.
     */
    @Override
    public void uninjectAllPlayers() {
        // Players lacking the handler are skipped by uninjectPlayer's guard.
        Bukkit.getOnlinePlayers().forEach(this::uninjectPlayer);
    }

    /**
     * Initializes the version implementation with the plugin instance.
     *
     * @param spawnerPlugin The main plugin instance.
     */
    @Override
    public void init(SpawnerPlugin spawnerPlugin) {
        this.spawnerPlugin = spawnerPlugin;
    }

    /**
     * Updates the spawner block at the specified location.
     *
     * @param location The location of the spawner block.
     */
    @Override
    public void update(Location location) {
        // Run the update task on the main server thread
        VScheduler.sync().run(() -> {
            CreatureSpawner creatureSpawner = null;
            // A block that is not a spawner makes the cast throw ClassCastException. It is
            // printed, and no update happens.
            try {
                // Get the spawner block state at the specified location
                creatureSpawner = (CreatureSpawner) location.getBlock().getState();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // update() writes the getState() snapshot back to the block; its boolean result is not
            // checked.
            if (creatureSpawner != null) {
                // Update the spawner block
                creatureSpawner.update();
            }
        });
    }

    /**
     * Sends a packet to the player (not used in this implementation).
     *
     * @param player The player to send the packet to.
     * @param location The location related to the packet.
     */
    @Override
    public void sendPacket(Player player, Location location) {
        // This method is not used in this implementation
    }

    /**
     * Handles the packet and modifies it if necessary.
     *
     * @param packet The packet object.
     * @param spawnerManager The spawner manager.
     * @param player The player to send the packet to.
     * @return The modified packet object.
     */
    @Override
    public Object handlePacket(Object packet, SpawnerManager spawnerManager, Player player) {
        // The packet must be a PacketPlayOutTileEntityData, the type named by getPacketName; anything else
        // throws ClassCastException. Every early return below hands back the packet untouched.
        PacketPlayOutTileEntityData packetToSend = (PacketPlayOutTileEntityData) packet;

        // Check if the packet is a spawner packet
        if (packetToSend.e() != TileEntityTypes.j) return packetToSend;

        BlockPosition blockPosition = packetToSend.b();
        // The block is read from the player's current world.
        Block block = player.getWorld().getBlockAt(blockPosition.u(), blockPosition.v(), blockPosition.w());
        if (block.getType() != Material.SPAWNER) return packetToSend;

        // Retrieve the virtual spawner object
        EasyLocation easyLocation = new EasyLocation(player.getWorld().getName(),
                blockPosition.u(), blockPosition.v(), blockPosition.w());
        // Keyed by the player's world name plus the packet's block position; no entry yields null.
        VirtualSpawner entitySpawner = spawnerManager.getSpawnerTicker()
                .getEasyItemSpawnerAccessor().get(easyLocation);

        if (entitySpawner == null) return packetToSend;
        if (!entitySpawner.isItemSpawner()) return packetToSend;

        // Create a new NBT tag compound for the spawner
        NBTTagCompound compound = new NBTTagCompound();
        // A new compound, so none of the server's own tag values reach the client, and the block's
        // stored data is unchanged. Values are in ticks: at 20 ticks per second, Min 200 to Max
        // 800 is 10 to 40 seconds.
        compound.a("Delay", 500);
        compound.a("MaxNearbyEntities", 6);
        compound.a("MaxSpawnDelay", 800);
        compound.a("MinSpawnDelay", 200);
        compound.a("RequiredPlayerRange", 16);
        compound.a("SpawnCount", 4);
        compound.a("SpawnRange", 4);

        // Create a new NBT tag compound for the spawned item
        NBTTagCompound spawnData = new NBTTagCompound();
        NBTTagCompound spawnDataCompound = new NBTTagCompound();
        spawnDataCompound.a("id", "minecraft:item");
        NBTTagCompound itemNBT = new NBTTagCompound();
        // Namespaced key text, e.g. "minecraft:diamond".
        itemNBT.a("id", entitySpawner.getItemSpawnerMaterial().getKey().toString());
        // The byte cast picks the byte overload rather than the int one used above.
        itemNBT.a("Count", (byte) 1);
        spawnDataCompound.a("Item", itemNBT);
        spawnData.a("entity", spawnDataCompound);
        // Resulting shape: SpawnData { entity { id: "minecraft:item", Item { id, Count } } }.
        compound.a("SpawnData", spawnData);

        // Set the new NBT tag compound in the packet
        try {
            // A failed lookup or write is only printed, and the packet is sent unmodified.
            Field tagField = PacketPlayOutTileEntityData.class.getDeclaredField("c");
            tagField.setAccessible(true);
            tagField.set(packetToSend, compound);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // The same instance comes back whether or not the field was set.
        return packetToSend;
    }

    /**
     * Returns the name of the packet class.
     *
     * @return The name of the packet class.
     */
    @Override
    public String getPacketName() {
        // Must stay equal to the simple name of the class handlePacket casts to.
        return "PacketPlayOutTileEntityData";
    }
}
