// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

public interface ItemMeta {
	void setCustomModelData(Integer data);
	int getCustomModelData();
	boolean hasCustomModelData();
	ItemMeta clone();
}
