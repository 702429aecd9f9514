/*
 * Checks the per-player packet handler vs_spawner on every build in Host.BUILDS. It must sit just
 * before packet_handler, appear only once and leave with the player. It rewrites spawner tile data
 * so an item spawner shows its item, while other packets pass unchanged. Ninja mode is checked
 * too: far players are sent air instead of the spawner block.
 */
package net.dalterio.virtualspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPosition;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.protocol.game.PacketPlayOutTileEntityData;
import net.minecraft.world.level.block.entity.TileEntity;
import net.minecraft.world.level.block.entity.TileEntityTypes;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.HostPlayer;

class PacketTest extends ServerTest {
    /**
     * MethodSource finds this by name and runs the parameterized test once per build.
     */
    static List<String> builds() {
        return Host.BUILDS;
    }

    @ParameterizedTest
    @MethodSource("builds")
    void itemSpawnersShowTheirItemOnEveryBuild(String build) throws Exception {
        start(build);
        HostPlayer alex = Host.join("Alex", new Location(world, 0, 64, 0));
        // A second injection on top of the one from joining must not add a second handler, which
        // the lastIndexOf check confirms.
        plugin.getVersion().injectPlayer(alex);
        for (HostPlayer online : List.of(player, alex)) {
            List<String> names = online.channel.pipeline().names();
            // The handler has to come directly before packet_handler in the pipeline.
            assertEquals(names.indexOf("packet_handler") - 1, names.indexOf("vs_spawner"));
            assertEquals(names.indexOf("vs_spawner"), names.lastIndexOf("vs_spawner"));
        }
        Host.quit(alex);
        // Quitting takes the handler out again.
        assertFalse(alex.channel.pipeline().names().contains("vs_spawner"));

        itemSpawner(3);
        seconds(4);
        String item = "id=minecraft:item, Item={id=minecraft:diamond, Count=1}";
        // The first two builds in BUILDS expect the item entity directly in SpawnData; later
        // builds expect it nested under entity.
        String spawnData = Host.BUILDS.indexOf(build) < 2 ? "SpawnData={" + item + "}" : "SpawnData={entity={" + item + "}}";
        assertTrue(Host.received(player).toString().contains(spawnData), build);
    }

    @Test
    void otherPacketsPassUnchanged() throws Exception {
        start("1.21");
        itemSpawner(3);
        place(EntityType.ZOMBIE, 5);
        Host.place(player, new Location(world, 7, 64, 0), Material.SPAWNER, EntityType.PIG);
        seconds(4);
        Host.clearReceived(player);
        // Updating the spawner blocks at x 3, 5 and 7 resends each one's tile data through the
        // handler.
        for (int x = 3; x <= 7; x += 2) {
            ((CreatureSpawner) world.getBlockAt(x, 64, 0).getState()).update();
        }
        // Chest data at the item spawner's own position must still arrive as sent.
        NBTTagCompound chest = new NBTTagCompound();
        chest.a("Items", "none");
        player.send(PacketPlayOutTileEntityData.a(new TileEntity(new BlockPosition(3, 64, 0), TileEntityTypes.CHEST, chest)));
        String received = Host.received(player).toString();
        assertTrue(received.contains("minecraft:diamond"));
        // The virtual zombie spawner and the vanilla pig spawner keep their own entity ids.
        assertTrue(received.contains("SpawnData={entity={id=minecraft:zombie}}"));
        assertTrue(received.contains("SpawnData={entity={id=minecraft:pig}}"));
        assertTrue(received.contains("{Items=none}"));
    }

    @Test
    void ninjaModeHidesTheSpawnerFromFarPlayers() throws Exception {
        start("1.21", "ninja:\n  enabled: false", "ninja:\n  enabled: true");
        // With ninja on, Alex at x 23 is 20 blocks from the spawner at x 3 and is sent AIR, while
        // the player at x 0 is sent SPAWNER.
        HostPlayer alex = Host.join("Alex", new Location(world, 23, 64, 0));
        place(EntityType.ZOMBIE, 3);
        seconds(4);
        assertEquals(List.of("3,64,0=SPAWNER"), player.blockChanges);
        assertEquals(List.of("3,64,0=AIR"), alex.blockChanges);
        // After the swap, Alex, now 5 blocks away, is sent SPAWNER, and the player at x 60 gets no
        // further change.
        alex.teleport(new Location(world, 8, 64, 0));
        player.teleport(new Location(world, 60, 64, 0));
        seconds(2);
        assertEquals(List.of("3,64,0=AIR", "3,64,0=SPAWNER"), alex.blockChanges);
        assertEquals(1, player.blockChanges.size());
    }
}
