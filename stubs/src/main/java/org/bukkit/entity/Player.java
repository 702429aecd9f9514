// Stand-in for the Bukkit API.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, OfflinePlayer {
	boolean teleport(Location location);
	void sendBlockChange(Location loc, BlockData block);
	void closeInventory();
	void giveExp(int amount);
	int getTotalExperience();
	void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
	void sendMessage(String message);
	boolean hasPermission(String name);
	void playSound(Location location, String sound, float volume, float pitch);
	PlayerInventory getInventory();
	void updateInventory();
	Spigot spigot();

	class Spigot {
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
