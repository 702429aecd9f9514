// Stand-in for the Bukkit API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	protected Player player;
	protected boolean cancel;

	/**
	 * Bukkit's constructor also needs the replaced state, the clicked block, the item and a build
	 * flag.
	 */
	public BlockPlaceEvent(Block placed, Player player) { super(placed); this.player = player; }
	public Block getBlockPlaced() { return getBlock(); }
	public Player getPlayer() { return player; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
	public HandlerList getHandlers() { return HANDLERS; }
}
