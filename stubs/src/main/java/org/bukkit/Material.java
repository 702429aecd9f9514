// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Locale;
import org.bukkit.block.data.BlockData;

public enum Material {
	AIR, STONE, SPAWNER, HOPPER, ROTTEN_FLESH, BONE, ARROW, STRING, SPIDER_EYE, DIAMOND, EMERALD, SUGAR, GOLD_INGOT,
	EXPERIENCE_BOTTLE;

	public int getMaxStackSize() { return 64; }
	public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }
	/**
	 * Works for non-blocks too, where Bukkit throws.
	 */
	public BlockData createBlockData() { return () -> this; }
}
