/*
 * Base class for the plug-in tests. boot hands the temporary root to Host, creates the world and
 * joins the player; start then writes plugins/VirtualSpawner/config.yml from the test config, and
 * enable loads the plug-in from target/classes. world, player and plugin are set in that order,
 * and the helpers rely on them, so place, itemSpawner, spawners and booster only work once enable
 * has run. Spawners are found by scanning the map held by the SpawnerManager's ticker, and time
 * moves only when seconds drives Host's ticks.
 */
package net.dalterio.virtualspawner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.serbob.commons.booster.BoosterManager;
import me.serbob.commons.objectholders.booster.Booster;

import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;
import net.dalterio.virtualspawner.spawner.managers.SpawnerManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.HostPlayer;

/**
 * Plays the stand-in server: the plug-in is loaded through its plugin.yml with the test config,
 * and Steve stands at 0 64 0.
 */
abstract class ServerTest {
    /**
     * JUnit gives each test its own empty directory, so every test's server root, plug-in folder
     * and config start fresh.
     */
    @TempDir
    Path root;
    World world;
    HostPlayer player;
    SpawnerPlugin plugin;

    /**
     * Each pair of strings replaces a text of the test config.
     */
    void start(String build, String... replace) throws Exception {
        boot(build);
        String config = Files.readString(Path.of("src/test/resources/test-config.yml"));
        // replace holds pairs of search text and replacement text, so start("1.20.4", "a: 1", "a:
        // 2") turns every "a: 1" into "a: 2"; an odd count fails with
        // ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < replace.length; i += 2) {
            config = config.replace(replace[i], replace[i + 1]);
        }
        // The file is written before enable so the plug-in finds this config when it loads;
        // createDirectories also works when the folder already exists.
        Files.writeString(Files.createDirectories(root.resolve("plugins/VirtualSpawner")).resolve("config.yml"), config);
        enable();
    }

    void boot(String build) {
        Host.boot(build, root.toFile());
        world = Host.createWorld("world");
        player = Host.join("Steve", new Location(world, 0, 64, 0));
    }

    void enable() throws Exception {
        // Loads the compiled main classes, so the main code must be built before the tests run;
        // the cast fails if the loaded main class is not a SpawnerPlugin.
        plugin = (SpawnerPlugin) Host.loadPlugin(new File("target/classes"));
    }

    /**
     * After this, plugin refers to a newly loaded instance, so helpers that go through plugin read
     * the new instance's managers.
     */
    void restart() throws Exception {
        Bukkit.getPluginManager().disablePlugin(plugin);
        enable();
    }

    /**
     * Spawners sit in a row at y 64, z 0, one per x; this returns null if the plug-in registered
     * nothing at that exact location.
     */
    VirtualSpawner place(EntityType type, int x) {
        Location at = new Location(world, x, 64, 0);
        Host.place(player, at, Material.SPAWNER, type);
        return spawnerAt(at);
    }

    /**
     * An item spawner on a plain spawner block, registered as the start registers loaded ones.
     */
    VirtualSpawner itemSpawner(int x) {
        Location at = new Location(world, x, 64, 0);
        Host.place(player, at, Material.SPAWNER, EntityType.PIG);
        // A random id keeps each call's spawner under its own key in the ticker's map.
        VirtualSpawner spawner = new VirtualSpawner(UUID.randomUUID(), null, Material.DIAMOND, 1, new HashMap<>(), 0, at, new CopyOnWriteArrayList<>(), plugin);
        plugin.getManager(SpawnerManager.class).getSpawnerTicker().addSpawner(spawner);
        return spawner;
    }

    /**
     * Linear scan over all registered spawners; Location.equals compares the world instance and
     * exact coordinates, so it matches the location built in place or itemSpawner.
     */
    VirtualSpawner spawnerAt(Location at) {
        for (VirtualSpawner spawner : spawners().values()) {
            if (spawner.getLocation().equals(at)) return spawner;
        }
        return null;
    }

    Map<UUID, VirtualSpawner> spawners() {
        return plugin.getManager(SpawnerManager.class).getSpawnerTicker().getSpawners();
    }

    Booster booster(String id, long expiration) {
        // Copies a registered booster's fields but sets the player's id and the given expiration;
        // an id that is not registered gives null here and a NullPointerException on the next
        // line.
        Booster registered = BoosterManager.getInstance().getNormalBoosters().get(id);
        return new Booster(player.getUniqueId(), id, registered.getDisplayName(), registered.getBoosterType(), registered.getBoosterItem(), registered.getMultiplier(), expiration);
    }

    long stored(VirtualSpawner spawner, Material material) {
        return spawner.getContent(material).getAmount();
    }

    /**
     * The server runs 20 ticks per second, so seconds(31) advances 620 ticks.
     */
    static void seconds(int n) {
        Host.tick(20 * n);
    }
}
