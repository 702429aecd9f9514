/*
 * Connects Bukkit player and block events to the plugin. Joining and quitting players get the
 * version handler injected and then removed again, so every online player is injected once.
 * Placing a spawner block whose entity type is configured creates a virtual spawner at that block,
 * adds it to the ticker and saves it.
 */
package net.dalterio.virtualspawner.listeners;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalterio.virtualspawner.SpawnerPlugin;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;
import net.dalterio.virtualspawner.spawner.managers.SpawnerManager;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    private final SpawnerPlugin plugin;

    public PlayerListener(SpawnerPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Injection is undone in onQuit; PacketTest expects the vs_spawner handler to be gone once
        // the player quits.
        plugin.getVersion().injectPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getVersion().uninjectPlayer(event.getPlayer());
    }

    /**
     * A placed spawner whose entity type is configured becomes a new virtual spawner of stack 1.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Block block = event.getBlockPlaced();
        // Any block that is not a spawner leaves the event alone.
        if (block.getType() != Material.SPAWNER) return;
        EntityType type = ((CreatureSpawner) block.getState()).getSpawnedType();
        // Types without a spawner config stay plain vanilla spawners; PersistenceTest places a pig
        // spawner and gets no virtual one.
        if (plugin.getSpawnerConfig(type) == null) return;
        // A random UUID plus fresh empty collections, so no two spawners share mutable state.
        VirtualSpawner spawner = new VirtualSpawner(UUID.randomUUID(), type, null, 1, new HashMap<>(), 0, block.getLocation(), new CopyOnWriteArrayList<>(), plugin);
        plugin.getManager(SpawnerManager.class).getSpawnerTicker().addSpawner(spawner);
        spawner.save();
    }
}
