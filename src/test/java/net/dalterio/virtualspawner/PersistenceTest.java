/*
 * Checks what reaches the database and what comes back after a restart. Covered are new spawners,
 * stack, storage, XP, boosters, item spawners, and the removal of rows for removed or broken
 * spawners. Each test compares the saved rows, or the spawners loaded after restart, with the live
 * spawner.
 */
package net.dalterio.virtualspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.serbob.commons.booster.enums.BoosterType;
import me.serbob.commons.objectholders.booster.Booster;

import net.dalterio.virtualspawner.api.interfaces.IStorage;
import net.dalterio.virtualspawner.api.interfaces.IVirtualSpawner;
import net.dalterio.virtualspawner.database.DatabaseManager;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class PersistenceTest extends ServerTest {
    /**
     * Reads every saved profile straight from the database, not from the ticker's map.
     */
    List<VirtualSpawner.VirtualSpawnerProfile> rows() {
        return DatabaseManager.getInstance().getDatabase().loadAll();
    }

    @Test
    void placingAConfiguredSpawnerMakesANewVirtualOne() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        assertEquals(1, spawner.getStack());
        assertEquals(0, spawner.getContentAmount());
        assertEquals(0, spawner.getXp());
        assertTrue(spawner.getBoosters().isEmpty());
        // One second gives the save time to be written.
        seconds(1);
        assertEquals(spawner.getUuid(), rows().get(0).uuid());

        // Pig is not configured, so place returns null, the block stays a vanilla spawner and only
        // one virtual spawner exists.
        assertNull(place(EntityType.PIG, 5));
        assertEquals(Material.SPAWNER, world.getBlockAt(5, 64, 0).getType());
        assertEquals(1, spawners().size());
    }

    @Test
    void everySpawnerComesBackAfterARestart() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        long expiry = System.currentTimeMillis() + 60000;
        // A minute ahead keeps the booster active, and the exact value is checked after the
        // restart.
        spawner.getBoosters().add(booster("loot", expiry));
        spawner.setStack(3);
        VirtualSpawner item = itemSpawner(5);
        item.save();
        // One generation at 2 s with stack 3 and the 1.5 loot booster gives 2 × 3 × 1.5 = 9 flesh
        // and 1 × 3 = 3 XP.
        seconds(2);
        restart();

        VirtualSpawner back = spawners().get(spawner.getUuid());
        assertEquals(3, back.getStack());
        assertEquals(9, stored(back, Material.ROTTEN_FLESH));
        assertEquals(3, back.getXp());
        Booster booster = back.getBoosters().get(0);
        assertEquals("loot", booster.getBoosterId());
        assertEquals(BoosterType.INCREASE_LOOT, booster.getBoosterType());
        // The placer recorded on the booster must survive the restart.
        assertEquals(player.getUniqueId(), booster.getWhoPlaced());
        assertEquals(expiry, booster.getExpirationTime());
        assertEquals(Material.DIAMOND, spawners().get(item.getUuid()).getItemSpawnerMaterial());
        assertEquals(2, stored(spawners().get(item.getUuid()), Material.DIAMOND));
    }

    @Test
    void stackAndBoosterChangesAreSavedByTheirTicks() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // With the player out of range nothing generates, so only the stack and booster changes
        // can cause a save.
        player.teleport(new Location(world, 100, 64, 0));
        seconds(1);
        // Stack 1 + 2 = 3.
        spawner.addStack(2);
        spawner.getBoosters().add(booster("xp", -1));
        seconds(3);
        assertEquals(3, rows().get(0).stack());
        assertEquals("xp", rows().get(0).boosters().get(0).getBoosterId());
    }

    @Test
    void removedAndBrokenSpawnersAreGoneForGood() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        place(EntityType.ZOMBIE, 5);
        seconds(1);
        // A save queued just before removal must not write the row back.
        spawner.save();
        spawner.remove();
        // Replacing the block with stone removes that virtual spawner too.
        world.getBlockAt(5, 64, 0).setType(Material.STONE);
        seconds(1);
        // Removal turns the spawner's block into air, and the stone is left as it is.
        assertEquals(Material.AIR, world.getBlockAt(3, 64, 0).getType());
        assertEquals(Material.STONE, world.getBlockAt(5, 64, 0).getType());
        assertTrue(spawners().isEmpty());
        assertTrue(rows().isEmpty());
    }

    @Test
    void theApiActsOnTheSpawnerThatIsTickedAndSaved() throws Exception {
        start("1.21");
        IVirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // 4, then +1 = 5, +2 = 7, −1 = 6, −3 = 3.
        spawner.setStack(4);
        spawner.addStack();
        spawner.addStack(2);
        spawner.removeStack();
        spawner.removeStack(3);
        seconds(2);
        // One generation at stack 3 gives 2 × 3 = 6 flesh and 1 × 3 = 3 XP.
        IStorage storage = spawner.getContent().iterator().next();
        assertEquals(Material.ROTTEN_FLESH, storage.getMaterial());
        assertEquals(6, storage.getAmount());
        assertEquals(6, spawner.getContentAmount());
        assertEquals(3, spawner.getXp());
        // The stack of 3 is kept across a restart without an explicit save.
        restart();
        assertEquals(3, spawners().values().iterator().next().getStack());
    }
}
