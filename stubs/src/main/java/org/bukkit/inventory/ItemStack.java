// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.HostMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public int getMaxStackSize() { return type.getMaxStackSize(); }
	public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta == null ? new HostMeta() : meta.clone(); }
	/**
	 * Always reports true, whereas Bukkit returns false when the meta does not suit this item
	 * type.
	 */
	public boolean setItemMeta(ItemMeta itemMeta) { meta = itemMeta == null ? null : itemMeta.clone(); return true; }
	public boolean isSimilar(ItemStack o) { return o != null && o.type == type && Objects.equals(o.getItemMeta(), getItemMeta()); }
	@Override public ItemStack clone() {
		ItemStack c = new ItemStack(type, amount);
		c.meta = meta == null ? null : meta.clone();
		return c;
	}
	@Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
	@Override public int hashCode() { return Objects.hash(type, amount, getItemMeta()); }
	@Override public String toString() { return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}"; }
}
