/*
 * Implements the spawner packet hooks for the v1_17_R1 server, where the connection, network
 * manager and channel are reached through fields b, a and k. Each player gets a VSPacketHandler
 * named vs_spawner placed before packet_handler. handlePacket acts only when c() is 1 and the
 * block is a spawner the manager marks as an item spawner. It then writes a built item-spawner
 * compound into the packet. sendPacket resends the block's snapshot NBT, and update and init are
 * empty.
 */
package net.dalterio.virtualspawner.versions;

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

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_17_R1.block.CraftCreatureSpawner;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_17_1 implements IVersion {
    @Override
    public void injectPlayer(Player player) {
        PlayerConnection connection = ((CraftPlayer) player).getHandle().b;
        NetworkManager manager = null;

        try {
            // PlayerConnection field a is read by reflection. On failure the trace prints and
            // manager stays null, so the pipeline lookup throws NullPointerException.
            Field networkManager = PlayerConnection.class.getDeclaredField("a");
            networkManager.setAccessible(true);
            manager = (NetworkManager) networkManager.get(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChannelPipeline pipeline = manager.k.pipeline();

        // The name check makes repeated injection a no-op; Netty's addBefore would throw on a
        // second vs_spawner.
        if(pipeline.names().contains("vs_spawner"))
            return;

        // addBefore throws if the pipeline has no packet_handler entry.
        pipeline.addBefore("packet_handler", "vs_spawner", new VSPacketHandler(player));
    }

    @Override
    public void update(Location location) {

    }

    @Override
    public void sendPacket(Player player, Location location) {
        // The block is checked inside the scheduled task, so a spawner broken before the task runs
        // sends nothing.
        VScheduler.sync().run(() -> {
            if (location.getBlock().getType() != Material.SPAWNER)
                return;

            CraftCreatureSpawner spawner = (CraftCreatureSpawner) location.getBlock().getState();
            // The packet carries 1, the value handlePacket compares c() against, together with the
            // spawner's snapshot NBT.
            PacketPlayOutTileEntityData packetPlayOutTileEntityData = new PacketPlayOutTileEntityData(new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ()), 1, spawner.getSnapshotNBT());
            ((CraftPlayer) player).getHandle().b.sendPacket(packetPlayOutTileEntityData);
        });
    }

    @Override
    public void uninjectPlayer(Player player) {
        PlayerConnection connection = ((CraftPlayer) player).getHandle().b;
        NetworkManager manager = null;

        try {
            Field networkManager = PlayerConnection.class.getDeclaredField("a");
            networkManager.setAccessible(true);
            manager = (NetworkManager) networkManager.get(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChannelPipeline pipeline = manager.k.pipeline();

        // Guarded by name, so uninjecting a player without the handler does nothing.
        if(pipeline.names().contains("vs_spawner")) {
            pipeline.remove("vs_spawner");
        }
    }

    @Override
    public void injectAllPlayers() {
        Bukkit.getOnlinePlayers().forEach(this::injectPlayer);
    }

    @Override
    public void uninjectAllPlayers() {
        Bukkit.getOnlinePlayers().forEach(this::uninjectPlayer);
    }

    @Override
    public void init(SpawnerPlugin plugin) {

    }

    @Override
    public Object handlePacket(Object packet, SpawnerManager manager, Player player) {
        PacketPlayOutTileEntityData packetOut = (PacketPlayOutTileEntityData) packet;

        // Any packet whose c() is not 1 is forwarded untouched.
        if(packetOut.c() != 1) return packetOut;

        BlockPosition blockPosition = packetOut.b();

        // The block at the packet's position is read in the player's current world. Only SPAWNER
        // blocks continue to the lookup, which is keyed by world name and block coordinates.
        if (player.getWorld().getBlockAt(blockPosition.getX(), blockPosition.getY(), blockPosition.getZ()).getType() != Material.SPAWNER) {
            return packetOut;
        }

        EasyLocation loc = new EasyLocation(player.getWorld().getName(), blockPosition.getX(), blockPosition.getY(), blockPosition.getZ());
        VirtualSpawner spawner = manager.getSpawnerTicker().getEasyItemSpawnerAccessor().get(loc);

        // No virtual spawner here, or one that is not an item spawner, leaves the server's data in
        // place.
        if (spawner == null) {
            return packetOut;
        }

        if (!spawner.isItemSpawner()) {
            return packetOut;
        }

        NBTTagCompound compound = getNbtTagCompound(blockPosition, spawner);

        try {
            // The compound is written into field p of the same packet object. If that fails, the
            // trace prints and the unchanged packet is still returned.
            Field tagField = PacketPlayOutTileEntityData.class.getDeclaredField("p");
            tagField.setAccessible(true);
            tagField.set(packetOut, compound);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return packetOut;
    }

    /**
     * Fixed timing values, the block's id and coordinates, and a SpawnData item entity whose Item
     * id is the material's namespaced key, for example minecraft:diamond for DIAMOND, with Count 1
     * as a byte.
     */
    private static NBTTagCompound getNbtTagCompound(BlockPosition blockPosition, VirtualSpawner spawner) {
        NBTTagCompound nbtTagCompound = new NBTTagCompound();

        nbtTagCompound.setInt("MinSpawnDelay", 200);
        nbtTagCompound.setInt("MaxNearbyEntities", 6);
        nbtTagCompound.setInt("MaxSpawnDelay", 800);
        nbtTagCompound.setInt("SpawnCount", 4);
        nbtTagCompound.setInt("SpawnRange", 4);
        nbtTagCompound.setInt("Delay", 330);
        nbtTagCompound.setInt("RequiredPlayerRange", 16);

        nbtTagCompound.setString("id", "minecraft:mob_spawner");
        nbtTagCompound.setInt("x", blockPosition.getX());
        nbtTagCompound.setInt("y", blockPosition.getY());
        nbtTagCompound.setInt("z", blockPosition.getZ());

        NBTTagCompound spawnDataTag = new NBTTagCompound();
        spawnDataTag.setString("id", "minecraft:item");

        NBTTagCompound itemTypeTag = new NBTTagCompound();
        itemTypeTag.setString("id", spawner.getItemSpawnerMaterial().getKey().toString());
        itemTypeTag.setByte("Count", (byte) 1);
        spawnDataTag.set("Item", itemTypeTag);

        nbtTagCompound.set("SpawnData", spawnDataTag);
        return nbtTagCompound;
    }

    @Override
    public String getPacketName() {
        return "PacketPlayOutTileEntityData";
    }
}
