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
import org.bukkit.craftbukkit.v1_21_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Implementation of the IVersion interface for version 1.21.
 * This class handles player injection, packet handling, and spawner updates.
 */
public class v1_21 implements IVersion {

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
        // getDeclaredField does not search superclasses, so "e" is looked up on
        // ServerCommonPacketListenerImpl, which declares it. get() requires connection to be an
        // instance of that class, and the name resolves only against the v1_21_R1 build.
        try {
            // Use reflection to access the private field in the ServerCommonPacketListenerImpl class
            Field managerField = ServerCommonPacketListenerImpl.class.getDeclaredField("e");
            // Without this, get() on a non-public field throws IllegalAccessException.
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Get the pipeline of the channel
        Channel channel = manager.n;
        // The handler is added before "packet_handler", so it sees inbound messages first and
        // outbound writes after packet_handler passes them on. addBefore throws
        // NoSuchElementException if that name is missing.
        ChannelPipeline pipeline = channel.pipeline();

        // Check if the packet handler is already registered
        if (pipeline.names().contains("vs_spawner")) {
            // Netty rejects a duplicate handler name with IllegalArgumentException, so a repeat
            // call stops here.
            return;
        }

        // Register the custom packet handler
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
            // Use reflection to access the private field in the ServerCommonPacketListenerImpl class
            Field managerField = ServerCommonPacketListenerImpl.class.getDeclaredField("e");
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Get the pipeline of the channel
        Channel channel = manager.n;
        // Netty's remove(String) throws NoSuchElementException for an unknown name, so the names()
        // check must come first.
        ChannelPipeline pipeline = channel.pipeline();

        // Check if the packet handler is registered
        if (!pipeline.names().contains("vs_spawner")) return;

        // Remove the custom packet handler
        pipeline.remove("vs_spawner");
    }

    /**
     * Injects the custom packet handler into all currently online players.
     */
    @Override
    public void injectAllPlayers() {
        // Already injected players are skipped, so repeating this adds no second handler.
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
     * Updates the spawner at the given location.
     *
     * @param location The location of the spawner.
     */
    @Override
    public void update(Location location) {
        // Update the spawner on the main thread
        VScheduler.sync().run(() -> {
            CreatureSpawner creatureSpawner = null;
            try {
                // A block that is not a spawner makes this cast throw ClassCastException. It is
                // printed, and nothing is updated.
                creatureSpawner = (CreatureSpawner) location.getBlock().getState();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (creatureSpawner != null) {
                // Writes the getState() snapshot back to the block; the boolean result is ignored.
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
     * Handles the packet and modifies it if necessary.
     *
     * @param packet The packet object.
     * @param spawnerManager The spawner manager.
     * @param player The player to whom the packet is sent.
     * @return The modified packet object.
     */
    @Override
    public Object handlePacket(Object packet, SpawnerManager spawnerManager, Player player) {
        // The packet must be a PacketPlayOutTileEntityData, the type named by getPacketName; anything else
        // throws ClassCastException. Packets failing any check below come back unchanged.
        PacketPlayOutTileEntityData packetToSend = (PacketPlayOutTileEntityData) packet;

        // Check if the packet is a spawner packet
        if (packetToSend.e() != TileEntityTypes.j) return packetToSend;

        BlockPosition blockPosition = packetToSend.b();
        // The block is read from the player's current world.
        Block block = player.getWorld().getBlockAt(blockPosition.u(), blockPosition.v(), blockPosition.w());
        if (block.getType() != Material.SPAWNER) return packetToSend;

        // Get the spawner object from the spawner ticker
        EasyLocation easyLocation = new EasyLocation(player.getWorld().getName(), blockPosition.u(), blockPosition.v(), blockPosition.w());
        // The key uses the player's world name and the packet's block position. A missing entry
        // yields null, and the packet passes through.
        VirtualSpawner entitySpawner = spawnerManager.getSpawnerTicker().getEasyItemSpawnerAccessor().get(easyLocation);

        if (entitySpawner == null) return packetToSend;
        if (!entitySpawner.isItemSpawner()) return packetToSend;

        // Create a new NBT compound for the spawner
        NBTTagCompound compound = new NBTTagCompound();
        // Fixed values replace the server's whole tag for this client only; the block's stored
        // data is untouched. Values are in ticks: at 20 ticks per second, Delay 500 is 25 seconds.
        compound.a("Delay", 500);
        compound.a("MaxNearbyEntities", 6);
        compound.a("MaxSpawnDelay", 800);
        compound.a("MinSpawnDelay", 200);
        compound.a("RequiredPlayerRange", 16);
        compound.a("SpawnCount", 4);
        compound.a("SpawnRange", 4);

        // Create a new NBT compound for the spawned item
        NBTTagCompound spawnData = new NBTTagCompound();
        NBTTagCompound spawnDataCompound = new NBTTagCompound();
        spawnDataCompound.a("id", "minecraft:item");
        NBTTagCompound itemNBT = new NBTTagCompound();
        // Namespaced key text, e.g. "minecraft:diamond".
        itemNBT.a("id", entitySpawner.getItemSpawnerMaterial().getKey().toString());
        // The byte cast selects the byte overload instead of the int one used above.
        itemNBT.a("Count", (byte) 1);
        spawnDataCompound.a("Item", itemNBT);
        spawnData.a("entity", spawnDataCompound);
        // Resulting shape: SpawnData { entity { id: "minecraft:item", Item { id, Count } } }.
        compound.a("SpawnData", spawnData);

        // On NoSuchFieldException or IllegalAccessException, the error is only printed and the
        // packet goes out as built.
        try {
            // Use reflection to set the new NBT data in the packet
            Field tagField = PacketPlayOutTileEntityData.class.getDeclaredField("c");
            tagField.setAccessible(true);
            tagField.set(packetToSend, compound);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // The same instance is returned whether or not it was changed.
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
