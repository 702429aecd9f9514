/*
 * Checks the hologram above a virtual zombie spawner. It appears after the first generation,
 * follows stack, items and XP, keeps three lines across a reload, and goes away when the spawner
 * is removed or holograms are disabled.
 */
package net.dalterio.virtualspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class HologramTest extends ServerTest {
    /**
     * Collects every armour stand's name and asserts each one stands at x 3.5, the centre of block
     * x 3.
     */
    List<String> hologram() {
        List<String> lines = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity instanceof ArmorStand stand) {
                assertEquals(3.5, stand.getLocation().getX());
                lines.add(stand.getCustomName());
            }
        }
        return lines;
    }

    @Test
    void showsTheSpawnerAboveItAndFollowsIt() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // Before the first generation at 2 s there are no stands.
        seconds(1);
        assertTrue(hologram().isEmpty());
        seconds(2);
        assertEquals(List.of("ZOMBIE x1", "Items: 2", "XP: 1"), hologram());
        // With stack 2, the generations at 4 and 6 s add 4 items and 2 XP, giving 6 and 3.
        spawner.addStack();
        seconds(3);
        assertEquals(List.of("ZOMBIE x2", "Items: 6", "XP: 3"), hologram());
        // A reload must leave three lines, not add a second set.
        spawner.reload();
        assertEquals(3, hologram().size());
        spawner.remove();
        assertTrue(hologram().isEmpty());
    }

    @Test
    void noHologramWhenDisabled() throws Exception {
        start("1.21", "holograms:\n  enabled: true", "holograms:\n  enabled: false");
        place(EntityType.ZOMBIE, 3);
        seconds(6);
        assertTrue(hologram().isEmpty());
    }
}
