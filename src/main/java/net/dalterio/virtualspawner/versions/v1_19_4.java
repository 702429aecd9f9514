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
import net.minecraft.world.level.block.entity.TileEntityTypes;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Version hook for the server build whose CraftBukkit package is v1_19_R3; the reflective field
 * names below resolve only against that build.
 */
public class v1_19_4 implements IVersion {

    // Main plugin instance
    private SpawnerPlugin spawnerPlugin;

    /**
     * Adds the "vs_spawner" handler to the player's Netty pipeline. A second call for the same
     * player changes nothing.
     */
    @Override
    public void injectPlayer(Player player) {
        // Get the player's connection and network manager
        PlayerConnection connection = ((CraftPlayer) player).getHandle().b;
        NetworkManager manager = null;
        // If "h" is not found on this build, NoSuchFieldException lands in the catch below and is
        // only printed.
        try {
            // Access the network manager field using reflection
            Field managerField = PlayerConnection.class.getDeclaredField("h");
            // Without this, get() on a non-public field throws IllegalAccessException.
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get the pipeline of the channel
        Channel channel = manager.m;
        // The handler is later added before "packet_handler". From there it sees inbound messages
        // before packet_handler and outbound writes after packet_handler passes them on.
        ChannelPipeline pipeline = channel.pipeline();

        // Check if the packet handler is already registered
        if (pipeline.names().contains("vs_spawner")) {
            // Netty rejects a second handler with the same name (IllegalArgumentException), so a
            // repeat call stops here instead.
            return;
        }

        // Register the custom packet handler
        pipeline.addBefore("packet_handler", "vs_spawner", new VSPacketHandler(player));
    }

    /**
     * Inverse of injectPlayer. Netty's remove(String) throws NoSuchElementException for an unknown
     * name, so removal is guarded by the names() check.
     */
    @Override
    public void uninjectPlayer(Player player) {
        // Get the player's connection and network manager
        PlayerConnection connection = ((CraftPlayer) player).getHandle().b;
        NetworkManager manager = null;
        try {
            // Access the network manager field using reflection
            Field managerField = PlayerConnection.class.getDeclaredField("h");
            managerField.setAccessible(true);
            manager = (NetworkManager) managerField.get(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get the pipeline of the channel
        Channel channel = manager.m;
        ChannelPipeline pipeline = channel.pipeline();

        // Check if the packet handler is registered
        if (pipeline.names().contains("vs_spawner")) {
            // Remove the packet handler
            pipeline.remove("vs_spawner");
        }
    }

    @Override
    public void injectAllPlayers() {
        // Inject all online players
        Bukkit.getOnlinePlayers().forEach(this::injectPlayer);
    }

    @Override
    public void uninjectAllPlayers() {
        // Uninject all online players
        Bukkit.getOnlinePlayers().forEach(this::uninjectPlayer);
    }

    @Override
    public void init(SpawnerPlugin spawnerPlugin) {
        // Initialize the plugin instance
        this.spawnerPlugin = spawnerPlugin;
    }

    /**
     * Reapplies the spawner block's state through the sync scheduler, so the Bukkit block access
     * runs on the main server thread.
     */
    @Override
    public void update(Location location) {
        // Update the spawner at the given location
        VScheduler.sync().run(() -> {
            CreatureSpawner creatureSpawner = null;
            try {
                // A block that is not a spawner makes this cast throw ClassCastException. It is
                // printed, and nothing is updated.
                creatureSpawner = (CreatureSpawner) location.getBlock().getState();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (creatureSpawner != null) {
                creatureSpawner.update();
            }
        });
    }

    @Override
    public void sendPacket(Player player, Location location) {
        // Not used in this implementation
    }

    /**
     * The packet must be a PacketPlayOutTileEntityData, the type named by getPacketName; anything else
     * throws ClassCastException. Packets that fail any check below come back unchanged.
     */
    @Override
    public Object handlePacket(Object packet, SpawnerManager spawnerManager, Player player) {
        // Handle the packet received by the player
        PacketPlayOutTileEntityData packetToSend = (PacketPlayOutTileEntityData) packet;

        // Check if the tile entity is a spawner
        if (packetToSend.c() != TileEntityTypes.j) return packetToSend;

        // Get the spawner position and verify it's a spawner block
        BlockPosition blockPosition = packetToSend.a();
        // The block is read from the player's current world, so only a real spawner block at that
        // position lets the packet be altered.
        if (player.getWorld().getBlockAt(blockPosition.u(), blockPosition.v(), blockPosition.w()).getType() !=
                Material.SPAWNER) {
            return packetToSend;
        }

        // Get the virtual spawner object from the spawner ticker
        EasyLocation easyLocation = new EasyLocation(
                player.getWorld().getName(),
                blockPosition.u(),
                blockPosition.v(),
                blockPosition.w()
        );
        VirtualSpawner entitySpawner = spawnerManager.getSpawnerTicker().getEasyItemSpawnerAccessor()
                .get(easyLocation);
        if (entitySpawner == null) return packetToSend;
        if (!entitySpawner.isItemSpawner()) return packetToSend;

        // Create a new NBT tag for the spawner
        NBTTagCompound compound = new NBTTagCompound();
        // A fresh compound, so nothing from the server's own tag survives, and only the client's
        // view changes. Values are in ticks: at 20 ticks per second, Min 200 and Max 800 mean 10
        // to 40 seconds.
        compound.a("Delay", 500);
        compound.a("MaxNearbyEntities", 6);
        compound.a("MaxSpawnDelay", 800);
        compound.a("MinSpawnDelay", 200);
        compound.a("RequiredPlayerRange", 16);
        compound.a("SpawnCount", 4);
        compound.a("SpawnRange", 4);

        // Create a new NBT tag for the spawn data
        NBTTagCompound spawnData = new NBTTagCompound();
        NBTTagCompound spawnDataCompound = new NBTTagCompound();
        spawnDataCompound.a("id", "minecraft:item");
        NBTTagCompound itemNBT = new NBTTagCompound();
        // Namespaced key text, e.g. "minecraft:diamond".
        itemNBT.a("id", entitySpawner.getItemSpawnerMaterial().getKey().toString());
        // The byte cast picks the byte overload; without it the int overload used above would be
        // chosen.
        itemNBT.a("Count", (byte) 1);
        spawnDataCompound.a("Item", itemNBT);
        spawnData.a("entity", spawnDataCompound);
        // Resulting shape: SpawnData { entity { id: "minecraft:item", Item { id, Count } } }.
        compound.a("SpawnData", spawnData);

        // Modify the packet to add the NBT tag
        try {
            // If the lookup or write fails, the error is only printed and the packet goes out
            // unmodified.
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
     * Must stay equal to the simple name of the class handlePacket casts to.
     */
    @Override
    public String getPacketName() {
        // Return the name of the packet type
        return "PacketPlayOutTileEntityData";
    }
}
