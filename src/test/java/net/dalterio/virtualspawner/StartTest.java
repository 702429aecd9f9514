/*
 * Checks start-up and shutdown on two builds. On 1.20.4 the plug-in must enable, return a v1_20_4
 * from getVersion, add vs_spawner to the player's channel pipeline and reach four world entities
 * 31 seconds after a zombie spawner is placed. On disable it must remove that handler, leave one
 * entity and store both spawners, so a re-enable loads two from the database. On 1.19.2 it must
 * disable itself, return null from getVersion and name the build in its first log message.
 */
package net.dalterio.virtualspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.dalterio.virtualspawner.database.DatabaseManager;
import net.dalterio.virtualspawner.versions.v1_20_4;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test
    void startsOnAKnownBuildWithTheShippedConfigAndStopsCleanly() throws Exception {
        // Only boot and enable are called, not start, so no test config is written and the plug-in
        // must create its own config.yml.
        boot("1.20.4");
        enable();
        assertTrue(Files.exists(root.resolve("plugins/VirtualSpawner/config.yml")));
        assertTrue(plugin.isEnabled());
        assertInstanceOf(v1_20_4.class, plugin.getVersion());
        assertTrue(player.channel.pipeline().names().contains("vs_spawner"));
        place(EntityType.ZOMBIE, 3);
        seconds(31);
        assertEquals(4, world.getEntities().size());
        // This second spawner is placed just before the stop, so it has no time to be stored by a
        // timed save.
        place(EntityType.ZOMBIE, 5);

        Bukkit.getPluginManager().disablePlugin(plugin);
        assertFalse(player.channel.pipeline().names().contains("vs_spawner"));
        assertEquals(1, world.getEntities().size());
        // The second spawner was only queued; the stop wrote it.
        enable();
        assertEquals(2, DatabaseManager.getInstance().getDatabase().loadAll().size());
        assertEquals(2, spawners().size());
    }

    @Test
    void disablesItselfOnAnUnknownBuild() throws Exception {
        List<String> logged = new ArrayList<>();
        // Collects every message from the plug-in's logger, so the first one can be checked for
        // the unknown build.
        Logger.getLogger("VirtualSpawner").addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        });
        // start still writes the test config, so the failure comes from the build alone.
        start("1.19.2");
        assertFalse(plugin.isEnabled());
        assertNull(plugin.getVersion());
        assertTrue(logged.get(0).contains("1.19.2"));
    }
}
