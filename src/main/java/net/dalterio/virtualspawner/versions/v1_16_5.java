/*
 * Implements the version hooks against the v1_16_R3 server internals. injectPlayer puts a
 * VSPacketHandler named vs_spawner just before packet_handler in the player's Netty pipeline, and
 * uninjectPlayer removes it. handlePacket takes a PacketPlayOutTileEntityData. If the block is a
 * spawner that the manager marks as an item spawner, it swaps the packet's compound for one whose
 * SpawnData is an item of that spawner's material. sendPacket resends a spawner's snapshot NBT
 * with action 1, the only value handlePacket acts on. update and init do nothing.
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
import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.NBTTagCompound;
import net.minecraft.server.v1_16_R3.NetworkManager;
import net.minecraft.server.v1_16_R3.PacketPlayOutTileEntityData;
import net.minecraft.server.v1_16_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.block.CraftCreatureSpawner;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_16_5 implements IVersion {
    @Override
    public void injectPlayer(Player player) {
        PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
        NetworkManager manager = null;

        try {
            // The network manager is read from the private networkManager field. If reflection
            // throws, the trace is printed and manager stays null, so the pipeline lookup below
            // throws NullPointerException.
            Field networkManager = PlayerConnection.class.getDeclaredField("networkManager");
            networkManager.setAccessible(true);
            manager = (NetworkManager) networkManager.get(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChannelPipeline pipeline = manager.channel.pipeline();

        // Returning when vs_spawner already exists makes repeated injection a no-op; Netty's
        // addBefore throws on a duplicate handler name.
        if(pipeline.names().contains("vs_spawner"))
            return;

        // Netty's addBefore throws if the pipeline has no entry named packet_handler.
        pipeline.addBefore("packet_handler", "vs_spawner", new VSPacketHandler(player));
    }

    @Override
    public void sendPacket(Player player, Location location) {
        // The spawner check runs inside the scheduled task, so it sees the block as it is when the
        // task runs, not when sendPacket was called.
        VScheduler.sync().run(() -> {
            if (location.getBlock().getType() != Material.SPAWNER)
                return;

            CraftCreatureSpawner spawner = (CraftCreatureSpawner) location.getBlock().getState();
            // Action 1 matches the only action handlePacket rewrites, and the payload is the
            // spawner's own snapshot NBT.
            PacketPlayOutTileEntityData packetPlayOutTileEntityData = new PacketPlayOutTileEntityData(new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ()), 1, spawner.getSnapshotNBT());
            ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTileEntityData);
        });
    }

    @Override
    public void update(Location location) {

    }

    @Override
    public void uninjectPlayer(Player player) {
        PlayerConnection connection = ((CraftPlayer) player).getHandle().playerConnection;
        NetworkManager manager = null;

        try {
            Field networkManager = PlayerConnection.class.getDeclaredField("networkManager");
            networkManager.setAccessible(true);
            manager = (NetworkManager) networkManager.get(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChannelPipeline pipeline = manager.channel.pipeline();

        // Removal is guarded by name, so uninjecting a player who has no handler does nothing.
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
        int action = 0;
        BlockPosition blockPosition = null;

        try {
            // Field b is read first. If that read throws, action keeps its initial 0 and the check
            // below returns the packet unchanged.
            Field actionField = PacketPlayOutTileEntityData.class.getDeclaredField("b");
            actionField.setAccessible(true);
            action = (Integer) actionField.get(packetOut);

            Field posField = PacketPlayOutTileEntityData.class.getDeclaredField("a");
            posField.setAccessible(true);
            blockPosition = (BlockPosition) posField.get(packetOut);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(action != 1)
            return packetOut;

        // Only positions where the player's current world holds a SPAWNER block go on to the
        // virtual spawner lookup.
        if (player.getWorld().getBlockAt(blockPosition.getX(), blockPosition.getY(), blockPosition.getZ()).getType() != Material.SPAWNER) {
            return packetOut;
        }

        EasyLocation loc = new EasyLocation(player.getWorld().getName(), blockPosition.getX(), blockPosition.getY(), blockPosition.getZ());
        // The lookup key is the world name plus the packet's block coordinates.
        VirtualSpawner spawner = manager.getSpawnerTicker().getEasyItemSpawnerAccessor().get(loc);

        // With no virtual spawner here, or one that is not an item spawner, the server's own data
        // is sent.
        if (spawner == null) {
            return packetOut;
        }

        if (!spawner.isItemSpawner()) {
            return packetOut;
        }

        NBTTagCompound compound = getNbtTagCompound(blockPosition, spawner);

        try {
            // The built compound replaces field c on the same packet object, which is then
            // returned. If setting the field fails, the trace prints and the unchanged packet goes
            // out.
            Field tagField = PacketPlayOutTileEntityData.class.getDeclaredField("c");
            tagField.setAccessible(true);
            tagField.set(packetOut, compound);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return packetOut;
    }

    /**
     * Writes fixed spawner timing values plus this block's id and coordinates. SpawnData names an
     * item entity whose Item id is the material's namespaced key, for example minecraft:diamond
     * for DIAMOND, with Count 1 stored as a byte.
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
