/*
 * Returns the ItemsAdder custom item's stack for the given namespaced id.
 */
package me.serbob.commons.utils.thirdparty.itemsadder;

import dev.lone.itemsadder.api.CustomStack;

import org.bukkit.inventory.ItemStack;

public class ItemsAdderUtils {
    public static ItemStack getItemFromIA(String name) {
        return CustomStack.getInstance(name).getItemStack();
    }
}
