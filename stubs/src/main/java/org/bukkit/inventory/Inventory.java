// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	HashMap<Integer, ItemStack> addItem(ItemStack... items);
	int firstEmpty();
	boolean containsAtLeast(ItemStack item, int amount);
	ItemStack[] getContents();
	int getSize();
}
