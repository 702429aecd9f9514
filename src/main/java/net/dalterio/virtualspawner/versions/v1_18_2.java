/*
 * Implements the spawner packet hooks for the v1_18_R2 server. Each player's Netty pipeline,
 * reached through fields b, a and m, gets a VSPacketHandler named vs_spawner before
 * packet_handler. handlePacket forwards a PacketPlayOutTileEntityData untouched unless c() is
 * TileEntityTypes.i and the block is a spawner the manager marks as an item spawner. In that case
 * it writes a new compound into field c. sendPacket builds its packet from the block's tile entity
 * through the static a method, and update and init are empty.
 */
package net.dalterio.virtualspawner.versions;

import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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
import net.minecraft.world.level.block.entity.TileEntity;
import net.minecraft.world.level.block.entity.TileEntityTypes;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_18_R2.block.CraftBlockEntityState;
import org.bukkit.craftbukkit.v1_18_R2.block.CraftCreatureSpawner;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_18_2 implements IVersion {
    @Override
    public void injectPlayer(Player player) {
        PlayerConnection connection = ((CraftPlayer) player).getHandle().b;
        NetworkManager manager = null;

        try {
            // If this reflective read throws, the trace prints and manager stays null, so the
            // pipeline lookup throws NullPointerException.
            Field networkManager = PlayerConnection.class.getDeclaredField("a");
            networkManager.setAccessible(true);
            manager = (NetworkManager) networkManager.get(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChannelPipeline pipeline = manager.m.pipeline();

        // Skipping an existing vs_spawner keeps injection repeatable, since Netty rejects
        // duplicate handler names.
        if(pipeline.names().contains("vs_spawner"))
            return;

        pipeline.addBefore("packet_handler", "vs_spawner", new VSPacketHandler(player));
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

        ChannelPipeline pipeline = manager.m.pipeline();

        // Guarded by name, so uninjecting a player who was never injected does nothing.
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
    public void update(Location location) {

    }

    @Override
    public void sendPacket(Player player, Location location) {
        VScheduler.sync().run(() -> {
            // Checked inside the task so the block type is current when the packet is built.
            if (location.getBlock().getType() != Material.SPAWNER)
                return;

            CraftCreatureSpawner spawnerState = (CraftCreatureSpawner) location.getBlock().getState();

            TileEntity spawner = null;
            try {
                // getTileEntity is looked up on CraftBlockEntityState because getDeclaredMethod
                // only sees methods declared in the class it is called on. On failure, spawner
                // stays null and is passed to a as is.
                Method getTileEntity = CraftBlockEntityState.class.getDeclaredMethod("getTileEntity");
                getTileEntity.setAccessible(true);
                spawner = (TileEntity) getTileEntity.invoke(spawnerState);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }

            PacketPlayOutTileEntityData packetPlayOutTileEntityData = PacketPlayOutTileEntityData.a(spawner);
            ((CraftPlayer) player).getHandle().b.a(packetPlayOutTileEntityData);
        });
    }

    @Override
    public Object handlePacket(Object packet, SpawnerManager manager, Player player) {
        PacketPlayOutTileEntityData packetOut = (PacketPlayOutTileEntityData) packet;

        // Packets whose c() is anything other than TileEntityTypes.i pass through unchanged.
        if(packetOut.c() != TileEntityTypes.i) return packetOut;

        BlockPosition blockPosition = packetOut.b();

        // u(), v() and w() fill getBlockAt's x, y and z arguments; only SPAWNER blocks in the
        // player's current world continue.
        if (player.getWorld().getBlockAt(blockPosition.u(), blockPosition.v(), blockPosition.w()).getType() != Material.SPAWNER) {
            return packetOut;
        }

        EasyLocation loc = new EasyLocation(player.getWorld().getName(), blockPosition.u(), blockPosition.v(), blockPosition.w());
        // The lookup key is the world name with the same three coordinates.
        VirtualSpawner spawner = manager.getSpawnerTicker().getEasyItemSpawnerAccessor().get(loc);

        // A missing virtual spawner, or one that is not an item spawner, keeps the server's data.
        if (spawner == null) {
            return packetOut;
        }

        if (!spawner.isItemSpawner()) {
            return packetOut;
        }

        // This compound holds only timing values, with Delay 500, and SpawnData. The item entity
        // sits under SpawnData's entity key, with an Item whose id is the material key (for
        // example minecraft:diamond) and a byte Count of 1.
        NBTTagCompound compound = new NBTTagCompound();
        compound.a("Delay", 500);
        compound.a("MaxNearbyEntities", 6);
        compound.a("MaxSpawnDelay", 800);
        compound.a("MinSpawnDelay", 200);
        compound.a("RequiredPlayerRange", 16);
        compound.a("SpawnCount", 4);
        compound.a("SpawnRange", 4);

        NBTTagCompound spawnData = new NBTTagCompound();

        NBTTagCompound entity = new NBTTagCompound();
        entity.a("id", "minecraft:item");
        spawnData.a("entity", entity);

        NBTTagCompound item = new NBTTagCompound();
        item.a("id", spawner.getItemSpawnerMaterial().getKey().toString());
        item.a("Count", (byte)1);
        entity.a("Item", item);

        compound.a("SpawnData", spawnData);

        try {
            // The compound replaces field c on the same packet object. If that fails, the trace
            // prints and the packet is returned unchanged.
            Field tagField = PacketPlayOutTileEntityData.class.getDeclaredField("c");
            tagField.setAccessible(true);
            tagField.set(packetOut, compound);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return packetOut;
    }

    @Override
    public String getPacketName() {
        return "PacketPlayOutTileEntityData";
    }
}
