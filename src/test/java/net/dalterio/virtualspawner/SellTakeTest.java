/*
 * Checks selling and taking a spawner's stock and XP. It covers payment with multipliers, the
 * title, action bar, chat and sound feedback, log lines, and refusals. Taken items must match the
 * configured drop, whatever does not fit must stay, and a hopper below must be fed one item a
 * second. Every test starts with a zombie spawner that has had two generations, or more, before
 * acting.
 */
package net.dalterio.virtualspawner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import dev.lone.itemsadder.api.CustomStack;

import net.dalterio.virtualspawner.api.event.PreSpawnerSellEvent;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.HostPlayer;

/**
 * Rotten flesh sells for 1.5 and carries custom model data 7; bones are an ItemsAdder item.
 */
class SellTakeTest extends ServerTest {
    /**
     * Cancels every sale, so a sale attempted after registering it changes nothing.
     */
    public static class Canceller implements Listener {
        @EventHandler
        public void on(PreSpawnerSellEvent event) {
            event.setCancelled(true);
        }
    }

    String log() throws Exception {
        // The action log sits in the plugin's folder under the test server root.
        return Files.readString(root.resolve("plugins/VirtualSpawner/actions.log"));
    }

    @Test
    void sellStockPaysTheHighestPersonalMultiplierAndTellsThePlayer() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        seconds(4);
        player.grant("vs.sell");
        // Four seconds give generations at 2 and 4 s, so 4 flesh are sold.
        spawner.sellStock(player, 0);
        // 4 × 1.5 × 1.5, the higher of the two sell boosters
        assertEquals(9.0, Host.economy().getBalance(player));
        assertEquals(0, spawner.getContentAmount());
        // The amount in the title is formatted to two decimals, and title, action bar, chat and
        // sound each fire once.
        assertEquals(List.of("+9.00|sold"), player.titles);
        assertEquals(List.of("bar 9.00"), player.actionBars);
        assertEquals(List.of("chat 9.00"), player.messages);
        assertEquals(List.of("sell-stock"), player.sounds);
        // The log line has the name, the UUID, the item count and the raw double total.
        assertTrue(log().contains("Steve(" + player.getUniqueId() + ") sold the content of 4 items for 9.0$"));
    }

    @Test
    void aDelayedSaleWithAMultiTellsLater() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        seconds(4);
        // A 20-tick delay with an extra 2.0 multiplier and no vs.sell gives 4 × 1.5 × 2.0 = 12.0,
        // paid at once; the title and sound only come after Host.tick(20).
        spawner.sellStock(player, 20, 2.0);
        assertEquals(12.0, Host.economy().getBalance(player));
        assertTrue(player.titles.isEmpty());
        Host.tick(20);
        assertEquals(List.of("+12.00|sold"), player.titles);
        assertEquals(List.of("sell-stock"), player.sounds);
    }

    @Test
    void aSaleIsRefusedWhenNotFullToCollectEmptyOrCancelled() throws Exception {
        start("1.21", "full-to-collect: false\n    drops:\n      ROTTEN", "full-to-collect: true\n    drops:\n      ROTTEN");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        seconds(4);
        // With full-to-collect on, 4 of 10 is not full, so stock and XP sales fail, and the
        // freshly placed skeleton is empty and fails too.
        spawner.sellStock(player, 0);
        spawner.sellXP(player, 0);
        place(EntityType.SKELETON, 5).sellStock(player, 0);
        assertEquals(List.of("error", "error", "error"), player.sounds);

        // Six more seconds bring the total to 10 s and the store to its full 10, but the canceller
        // still blocks the sale: one more sound, and contents and balance stay the same.
        seconds(6);
        Bukkit.getPluginManager().registerEvents(new Canceller(), plugin);
        spawner.sellStock(player, 0);
        assertEquals(4, player.sounds.size());
        assertEquals(10, spawner.getContentAmount());
        assertEquals(0.0, Host.economy().getBalance(player));
    }

    @Test
    void sellXpGivesTheXpTimesThePersonalMultiplier() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        seconds(4);
        // vs.xp doubles the 2 stored XP to 4.
        player.grant("vs.xp");
        spawner.sellXP(player, 0);
        assertEquals(4, player.getTotalExperience());
        assertEquals(0, spawner.getXp());
        assertEquals(List.of("+4 XP|taken"), player.titles);
        assertEquals(List.of("bar 4"), player.actionBars);
        assertEquals(List.of("chat 4"), player.messages);
        assertTrue(log().contains("Steve(" + player.getUniqueId() + ") took 4 XP"));
        // With the XP now 0 the second sale fails with the error sound.
        spawner.sellXP(player, 0);
        assertEquals(List.of("sell-xp", "error"), player.sounds);
    }

    @Test
    void withMendingTheXpComesAsAnOrb() throws Exception {
        // With mending on, no XP goes to the player directly; it arrives as orbs worth the stored
        // 2, since vs.xp is not granted here.
        start("1.21", "enable-mending: false", "enable-mending: true");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        seconds(4);
        spawner.sellXP(player, 0);
        assertEquals(0, player.getTotalExperience());
        int orbs = 0;
        for (Entity entity : world.getEntities()) {
            if (entity instanceof ExperienceOrb orb) orbs += orb.getExperience();
        }
        assertEquals(2, orbs);
    }

    @Test
    void takenItemsLookLikeTheDropAndWhatDoesNotFitStays() throws Exception {
        start("1.21");
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        spawner.getContent(Material.ROTTEN_FLESH).setAmount(100);
        // 34 stacks of stone fill slots 0 to 33, the 48 flesh go to slot 34, and slot 35 stays
        // empty.
        for (int i = 0; i < 34; i++) {
            player.getInventory().addItem(new ItemStack(Material.STONE, 64));
        }
        // getItemFromStock builds the same item that taking hands out, so the two stack together.
        player.getInventory().addItem(spawner.getItemFromStock(Material.ROTTEN_FLESH, 48));
        // Room for 80: 64 in the empty slot, 16 on the stack of 48.
        spawner.takeAll(player);
        // 100 − 80 = 20 stay in the spawner.
        assertEquals(20, spawner.getContentAmount());
        assertEquals(64, player.getInventory().getContents()[34].getAmount());

        HostPlayer alex = Host.join("Alex", new Location(world, 0, 64, 0));
        // One taken item plus a stack of 19 leaves Alex 20 flesh in slot 0, carrying custom model
        // data 7.
        spawner.takeOne(alex, Material.ROTTEN_FLESH);
        assertEquals(19, spawner.takeStack(alex, Material.ROTTEN_FLESH));
        assertEquals(0, spawner.getContentAmount());
        ItemStack taken = alex.getInventory().getContents()[0];
        assertEquals(20, taken.getAmount());
        assertEquals(7, taken.getItemMeta().getCustomModelData());

        ItemStack bone = new ItemStack(Material.BONE);
        ItemMeta meta = bone.getItemMeta();
        meta.setCustomModelData(99);
        bone.setItemMeta(meta);
        // The bone is registered as an ItemsAdder item with model data 99, and taken bones come
        // out as that item.
        CustomStack.register("test:bone", bone);
        VirtualSpawner skeleton = place(EntityType.SKELETON, 5);
        skeleton.getContent(Material.BONE).setAmount(3);
        assertEquals(3, skeleton.takeStack(alex, Material.BONE));
        assertEquals(99, alex.getInventory().getContents()[1].getItemMeta().getCustomModelData());
    }

    @Test
    void aHopperUnderTheSpawnerGetsOneItemASecondUntilFull() throws Exception {
        start("1.21");
        // The hopper under x 3 can accept items, while the one under x 5 has all five slots full
        // of stone.
        Host.place(player, new Location(world, 3, 63, 0), Material.HOPPER, null);
        Host.place(player, new Location(world, 5, 63, 0), Material.HOPPER, null);
        Inventory full = ((Hopper) world.getBlockAt(5, 63, 0).getState()).getInventory();
        for (int i = 0; i < 5; i++) {
            full.addItem(new ItemStack(Material.STONE, 64));
        }
        VirtualSpawner spawner = place(EntityType.ZOMBIE, 3);
        VirtualSpawner blocked = place(EntityType.ZOMBIE, 5);
        seconds(6);
        // Generations at 2, 4 and 6 seconds, transfers from 3 seconds on.
        ItemStack moved = ((Hopper) world.getBlockAt(3, 63, 0).getState()).getInventory().getContents()[0];
        // Transfers at 3, 4, 5 and 6 s move 4 of the 6 generated, leaving 2; the blocked spawner
        // keeps all 6.
        assertEquals(4, moved.getAmount());
        assertEquals(7, moved.getItemMeta().getCustomModelData());
        assertEquals(2, spawner.getContentAmount());
        assertEquals(6, blocked.getContentAmount());
    }
}
