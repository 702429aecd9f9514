// Stand-in for the ItemsAdder API.
package dev.lone.itemsadder.api;

import org.bukkit.inventory.ItemStack;
import standin.Host;

public class CustomStack {
	private final ItemStack item;

	private CustomStack(ItemStack item) { this.item = item; }
	public static CustomStack getInstance(String namespacedId) {
		ItemStack item = Host.items.get(namespacedId);
		return item == null ? null : new CustomStack(item);
	}
	public ItemStack getItemStack() { return item.clone(); }
	public static void register(String namespacedId, ItemStack item) { Host.items.put(namespacedId, item.clone()); }
}
