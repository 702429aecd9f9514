// Stand-in server host for tests.
package standin;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import java.util.*;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class HostPlayer implements Player {
	public String name;
	public Location location;
	public final UUID uuid = UUID.randomUUID();
	public final EmbeddedChannel channel = new EmbeddedChannel();
	public final Object handle;
	public final List<String> messages = new ArrayList<>(), titles = new ArrayList<>(), actionBars = new ArrayList<>();
	public final List<String> sounds = new ArrayList<>(), blockChanges = new ArrayList<>();
	public final Set<String> permissions = new HashSet<>();
	public final PlayerInventory inventory = new Pack();
	public int exp;
	private final Spigot spigot = new Spigot() {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			(type == ChatMessageType.ACTION_BAR ? actionBars : messages).add(BaseComponent.toPlainText(components));
		}
	};

	{
		channel.pipeline().addLast("packet_handler", new ChannelDuplexHandler());
		handle = Host.build == 0 ? new net.minecraft.server.v1_16_R3.EntityPlayer(channel) : new net.minecraft.server.level.EntityPlayer(channel);
	}

	public void grant(String permission) { permissions.add(permission); }
	public void send(Object packet) {
		if (handle instanceof net.minecraft.server.v1_16_R3.EntityPlayer e) e.playerConnection.sendPacket(packet);
		else ((net.minecraft.server.level.EntityPlayer) handle).c.sendPacket(packet);
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }
	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }
	public void remove() {}
	public boolean isValid() { return Host.players.contains(this); }
	/**
	 * Always succeeds and fires no PlayerTeleportEvent, while Bukkit fires that event and returns
	 * false if it is cancelled.
	 */
	public boolean teleport(Location to) { location = to.clone(); return true; }
	public void sendBlockChange(Location at, BlockData data) {
		blockChanges.add(at.getBlockX() + "," + at.getBlockY() + "," + at.getBlockZ() + "=" + data.getMaterial());
	}
	/**
	 * Does nothing, where Bukkit closes the player's open inventory view.
	 */
	public void closeInventory() {}
	public void giveExp(int amount) { exp += amount; }
	public int getTotalExperience() { return exp; }
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { titles.add(title + "|" + subtitle); }
	public void sendMessage(String message) { messages.add(message); }
	/**
	 * Checks only explicit grants, while Bukkit also counts operator status and permission
	 * defaults.
	 */
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
	public void playSound(Location at, String sound, float volume, float pitch) { sounds.add(sound); }
	public PlayerInventory getInventory() { return inventory; }
	public void updateInventory() {}
	public Spigot spigot() { return spigot; }
}
