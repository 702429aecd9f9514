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
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Implementation of the IVersion interface for Minecraft version 1.20.4.
 * This class handles player injection, packet handling, and spawner updates for the specified version.
 */
public class v1_20_4 implements IVersion {

    // Main plugin instance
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

        // getDeclaredField does not search superclasses, so "c" is looked up on
        // ServerCommonPacketListenerImpl, which declares it. get() then requires connection to be
        // an instance of that class, and the name resolves only against the v1_20_R3 build.
        try {
            // Access the private field in the ServerCommonPacketListenerImpl class to get the network manager
            Field managerField = ServerCommonPacketListenerImpl.class.getDeclaredField("c");
            // Without this, get() on a non-public field throws IllegalAccessException.
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Get the pipeline of the channel
        Channel channel = manager.n;
        // The handler is added before "packet_handler". Netty's addBefore throws
        // NoSuchElementException if that name is missing from this pipeline.
        ChannelPipeline pipeline = channel.pipeline();

        // Check if the handler is already injected
        if (pipeline.names().contains("vs_spawner")) {
            // Netty rejects a duplicate handler name, so returning here makes repeat calls no-ops.
            return;
        }

        // Add the custom packet handler to the pipeline
        pipeline.addBefore("packet_handler", "vs_spawner", new VSPacketHandler(player));
    }

    /**
     * Removes the custom packet handler from the player's connection.
     *
     * @param player The player whose connection will be restored.
     */
    @Override
    public void uninjectPlayer(Player player) {
        // Get the player's connection and network manager
        PlayerConnection connection = ((CraftPlayer) player).getHandle().c;
        NetworkManager manager = null;

        try {
            // Access the private field in the ServerCommonPacketListenerImpl class to get the network manager
            Field managerField = ServerCommonPacketListenerImpl.class.getDeclaredField("c");
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Get the pipeline of the channel
        Channel channel = manager.n;
        ChannelPipeline pipeline = channel.pipeline();

        // Remove the custom packet handler if it exists
        if (pipeline.names().contains("vs_spawner")) {
            // Netty's remove(String) throws NoSuchElementException for an unknown name, hence the
            // guard above.
            pipeline.remove("vs_spawner");
        }
    }

    /**
     * Injects the custom packet handler into all currently online players.
     */
    @Override
    public void injectAllPlayers() {
        // Players who already have the handler are skipped by injectPlayer's name check, so
        // running this twice adds no second handler.
        Bukkit.getOnlinePlayers().forEach(this::injectPlayer);
    }

    /**
     * Removes the custom packet handler from all currently online players.
     */
    @Override
    public void uninjectAllPlayers() {
        // Players without the handler are skipped by uninjectPlayer's guard.
        Bukkit.getOnlinePlayers().forEach(this::uninjectPlayer);
    }

    /**
     * Initializes the version implementation with the plugin instance.
     *
     * @param spawnerPlugin The plugin instance.
     */
    @Override
    public void init(SpawnerPlugin spawnerPlugin) {
        this.spawnerPlugin = spawnerPlugin;
    }

    /**
     * Updates the spawner block at the given location.
     *
     * @param location The location of the spawner.
     */
    @Override
    public void update(Location location) {
        // Ensure the update runs on the main thread
        VScheduler.sync().run(() -> {
            CreatureSpawner creatureSpawner = null;
            // A block that is not a spawner makes the cast throw ClassCastException. It is
            // printed, and creatureSpawner stays null.
            try {
                // Get the spawner block state at the given location
                creatureSpawner = (CreatureSpawner) location.getBlock().getState();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Update the spawner state
            if (creatureSpawner != null) {
                // Writes the snapshot taken by getState() back to the block; the boolean result is
                // ignored.
                creatureSpawner.update();
            }
        });
    }

    /**
     * Sends a packet to the player (not used in this implementation).
     *
     * @param player The player to whom the packet is sent.
     * @param location The location related to the packet.
     */
    @Override
    public void sendPacket(Player player, Location location) {
        // This method is not used in this implementation
    }

    /**
     * Handles the packet before it is sent to the player.
     *
     * @param packet The packet object.
     * @param spawnerManager The spawner manager instance.
     * @param player The player to whom the packet is sent.
     * @return The modified packet object.
     */
    @Override
    public Object handlePacket(Object packet, SpawnerManager spawnerManager, Player player) {
        // Cast the packet to the correct type
        PacketPlayOutTileEntityData packetToSend = (PacketPlayOutTileEntityData) packet;

        // Check if the packet is related to a spawner
        if (packetToSend.d() != TileEntityTypes.j) return packetToSend;

        // Get the spawner's block position
        BlockPosition blockPosition = packetToSend.a();
        // The block is read from the player's current world, not from any world carried by the
        // packet.
        Block block = player.getWorld().getBlockAt(blockPosition.u(), blockPosition.v(), blockPosition.w());
        if (block.getType() != Material.SPAWNER) return packetToSend;

        // Get the spawner object from the spawner manager
        EasyLocation easyLocation = new EasyLocation(player.getWorld().getName(),
                blockPosition.u(), blockPosition.v(), blockPosition.w());
        // The key is built from the player's world name and the packet's block position. A missing
        // entry gives null, and the packet passes through unchanged.
        VirtualSpawner entitySpawner = spawnerManager.getSpawnerTicker()
                .getEasyItemSpawnerAccessor().get(easyLocation);

        if (entitySpawner == null) return packetToSend;
        if (!entitySpawner.isItemSpawner()) return packetToSend;

        // Create a new NBT tag compound for the spawner
        NBTTagCompound compound = new NBTTagCompound();
        // Every field here is fixed, and only the client's view changes. Values are in ticks: at
        // 20 ticks per second, Delay 500 is 25 seconds and Min 200 to Max 800 spans 10 to 40
        // seconds.
        compound.a("Delay", 500);
        compound.a("MaxNearbyEntities", 6);
        compound.a("MaxSpawnDelay", 800);
        compound.a("MinSpawnDelay", 200);
        compound.a("RequiredPlayerRange", 16);
        compound.a("SpawnCount", 4);
        compound.a("SpawnRange", 4);

        // Create a new NBT tag compound for the spawn data
        NBTTagCompound spawnData = new NBTTagCompound();
        NBTTagCompound spawnDataCompound = new NBTTagCompound();
        spawnDataCompound.a("id", "minecraft:item");
        NBTTagCompound itemNBT = new NBTTagCompound();
        // Namespaced key text, e.g. "minecraft:diamond".
        itemNBT.a("id", entitySpawner.getItemSpawnerMaterial().getKey().toString());
        // The byte cast selects the byte overload; without it, the int overload used above would
        // apply.
        itemNBT.a("Count", (byte) 1);
        spawnDataCompound.a("Item", itemNBT);
        spawnData.a("entity", spawnDataCompound);
        // Resulting shape: SpawnData { entity { id: "minecraft:item", Item { id, Count } } }.
        compound.a("SpawnData", spawnData);

        // On NoSuchFieldException or IllegalAccessException, the error is only printed and the
        // packet is sent as the server built it.
        try {
            // Use reflection to set the modified NBT tag compound in the packet
            Field tagField = PacketPlayOutTileEntityData.class.getDeclaredField("c");
            tagField.setAccessible(true);
            tagField.set(packetToSend, compound);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // The same instance is returned whether or not the field was set.
        return packetToSend;
    }

    /**
     * Returns the name of the packet handled by this implementation.
     *
     * @return The name of the packet.
     */
    @Override
    public String getPacketName() {
        // Must stay equal to the simple name of the class handlePacket casts to.
        return "PacketPlayOutTileEntityData";
    }
}
