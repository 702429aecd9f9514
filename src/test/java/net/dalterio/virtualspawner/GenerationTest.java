/*
 * Checks how virtual spawners fill their storage as simulated seconds pass. Drops and XP scale
 * with stack and boosters and stop at the caps. A generation also needs a player in range or a
 * chunk loader, and no listener cancelling AsyncSpawnerGenerateEvent. Later tests cover auto-sell
 * across reload and corruption.
 */
package net.dalterio.virtualspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.serbob.commons.booster.enums.BoosterType;
import me.serbob.commons.objectholders.booster.Booster;

import net.dalterio.virtualspawner.api.event.AsyncSpawnerGenerateEvent;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import standin.Host;

/**
 * A zombie spawner makes 2 rotten flesh and 1 XP per stack every 2 seconds, up to 10 items and 3
 * XP per stack.
 */
class GenerationTest extends ServerTest {
    /**
     * Cancels every generation event, so once registered nothing more is produced.
     */
    public static class Canceller implements Listener {
        @EventHandler
        public void on(AsyncSpawnerGenerateEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    void generatesTimesItsStackAtItsSpeed() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // The stack goes from 1 to 2 before any generation.
        spawner.addStack();
        // At 1 s no generation has happened; at 2 s there is one, giving 2 × 2 = 4 flesh and 1 × 2
        // = 2 XP.
        seconds(1);
        assertEquals(0, spawner.getContentAmount());
        seconds(1);
        assertEquals(4, stored(spawner, Material.ROTTEN_FLESH));
        assertEquals(2, spawner.getXp());
    }

    @Test
    void capsTrimTheLastDrop() throws Exception {
        // The item cap here is 5, and the XP cap stays 3 for stack 1.
        start("1.21", "storage: 10", "storage: 5");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // Generations at 2, 4 and 6 s would give 2, 4 and 6 flesh; the third is cut to 5, and XP
        // stops at 3.
        seconds(6);
        assertEquals(5, stored(spawner, Material.ROTTEN_FLESH));
        assertEquals(3, spawner.getXp());
        // Two more seconds add nothing, because both stores are full.
        seconds(2);
        assertEquals(5, spawner.getContentAmount());
        assertEquals(3, spawner.getXp());
    }

    @Test
    void needsAPlayerInRangeOrAChunkLoaderAndNoCancellingListener() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // At x 100 the player is out of range, so four seconds produce nothing.
        player.teleport(new Location(world, 100, 64, 0));
        seconds(4);
        assertEquals(0, spawner.getContentAmount());
        // A chunk loader alone is enough: the generation at 6 s adds 2 flesh.
        Host.addChunkLoader(spawner.getLocation());
        seconds(2);
        assertEquals(2, spawner.getContentAmount());

        // With the canceller in place the generations at 8 and 10 s are lost, and 2 items and 1 XP
        // remain.
        Bukkit.getPluginManager().registerEvents(new Canceller(), plugin);
        seconds(4);
        assertEquals(2, spawner.getContentAmount());
        assertEquals(1, spawner.getXp());
    }

    @Test
    void multipleDropRollsEachDropType() throws Exception {
        // With multiple-drop on, one skeleton generation rolls each drop type, giving one bone and
        // one arrow after a second.
        start("1.21", "multiple-drop: false", "multiple-drop: true");
        VirtualSpawner spawner = place(EntityType.SKELETON, 3);
        seconds(1);
        assertEquals(1, stored(spawner, Material.BONE));
        assertEquals(1, stored(spawner, Material.ARROW));
        // After a restart without that setting, the same second yields a single item in total.
        Bukkit.getPluginManager().disablePlugin(plugin);
        start("1.21");
        spawner = place(EntityType.SKELETON, 5);
        seconds(1);
        assertEquals(1, spawner.getContentAmount());
    }

    @Test
    void boostersChangeTheNextGeneration() throws Exception {
        start("1.21");
        long hour = System.currentTimeMillis() + 3600000;
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // Both boosters expire an hour from now, so they apply to the generation at 2 s.
        spawner.getBoosters().add(booster("loot", hour));
        spawner.getBoosters().add(booster("xp", hour));
        seconds(2);
        // 2 × 1.5 loot, 1 × 2 XP
        assertEquals(3, stored(spawner, Material.ROTTEN_FLESH));
        assertEquals(2, spawner.getXp());

        VirtualSpawner weak = place(EntityType.ZOMBIE, 5);
        weak.getBoosters().add(booster("weak", hour));
        VirtualSpawner fast = place(EntityType.ZOMBIE, 7);
        fast.getBoosters().add(booster("speed", hour));
        seconds(4);
        // The weak booster leaves 2 flesh after 4 s, where an unboosted zombie would have 4.
        assertEquals(2, stored(weak, Material.ROTTEN_FLESH));
        // Generations at 2, 3 and 4 seconds instead of 2 and 4.
        assertEquals(6, stored(fast, Material.ROTTEN_FLESH));
    }

    @Test
    void expiredBoostersDropOff() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        // The loot booster expired 1 ms ago and is ignored, so there are 2 flesh; the XP booster
        // with -1 still doubles the XP to 2 and is the one booster left.
        spawner.getBoosters().add(booster("loot", System.currentTimeMillis() - 1));
        spawner.getBoosters().add(booster("xp", -1));
        seconds(2);
        assertEquals(2, stored(spawner, Material.ROTTEN_FLESH));
        assertEquals(2, spawner.getXp());
        assertEquals(1, spawner.getBoosters().size());
    }

    @Test
    void autoSellSellsForItsOnlinePlacerAndSurvivesReload() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        spawner.getBoosters().add(booster("autosell", -1));
        // This booster has a null first argument and is the one lost on reload, leaving 2.
        spawner.getBoosters().add(new Booster(null, "gone", "Gone", BoosterType.INCREASE_LOOT, null, 2, -1));
        spawner.getBoosters().add(booster("loot", -1));
        spawner.reload();
        assertEquals(2, spawner.getBoosters().size());
        assertEquals(player.getUniqueId(), spawner.getBoosters().get(0).getWhoPlaced());
        // A registered duration starts on reload.
        assertTrue(spawner.getBoosters().get(1).getExpirationTime() > System.currentTimeMillis());
        // Ten generations; the tenth schedules the sale of the capped 10 items.
        seconds(21);
        // 10 capped items sold at 1.5 each make 15.0, and the sale empties the storage.
        assertEquals(15.0, Host.economy().getBalance(player));
        assertEquals(0, spawner.getContentAmount());

        // The chunk loader keeps generation going with the placer offline, but nothing sells, so
        // the storage fills to its cap of 10.
        Host.addChunkLoader(spawner.getLocation());
        Host.quit(player);
        seconds(20);
        assertEquals(10, spawner.getContentAmount());
    }

    @Test
    void corruptionStopsGenerationAfterItsDelay() throws Exception {
        // With corruption on, only the generations at 2 and 4 s count (4 flesh) before the spawner
        // is corrupted.
        start("1.21", "corruption:\n  enabled: false", "corruption:\n  enabled: true");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        seconds(10);
        assertTrue(spawner.isCorrupted());
        assertEquals(4, stored(spawner, Material.ROTTEN_FLESH));
    }
}
