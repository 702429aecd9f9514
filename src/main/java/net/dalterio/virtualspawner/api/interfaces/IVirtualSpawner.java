/*
 * Operations a spawner offers to other code: reading its stored items and XP, taking items out for
 * a player, selling stock or XP, changing the stack size and removing it.
 */
package net.dalterio.virtualspawner.api.interfaces;

import java.util.Collection;

import net.dalterio.virtualspawner.config.SpawnerConfigData;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface IVirtualSpawner {
    Collection<IStorage> getContent();
    IStorage getContent(Material material);
    /**
     * The total content amount is a long, matching each IStorage amount, whereas getXp returns an
     * int.
     */
    long getContentAmount();
    int getXp();
    SpawnerConfigData getSpawnerConfigData();

    void takeOne(Player player, Material material);
    int takeStack(Player player, Material material);
    void takeAll(Player player);
    ItemStack getItemFromStock(Material material, int amount);

    void sellXP(Player player, int delay);
    void sellStock(Player player, int delay);
    void sellStock(Player player, int delay, double multi);

    void addStack();
    void addStack(int stack);
    void removeStack();
    void removeStack(int stack);
    void setStack(int stack);

    void remove();
    void remove(boolean all);
}
