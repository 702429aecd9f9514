/*
 * A cancellable event carrying the selling player, the spawner and the sale amount; it uses the
 * no-argument Event constructor, so it is synchronous and belongs on the server thread.
 */
package net.dalterio.virtualspawner.api.event;

import lombok.Getter;
import lombok.Setter;

import net.dalterio.virtualspawner.api.interfaces.IVirtualSpawner;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PreSpawnerSellEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    @Getter private final Player player;
    @Getter private final IVirtualSpawner spawner;
    @Getter private final double amount;
    @Getter @Setter private boolean cancelled;

    public PreSpawnerSellEvent(Player player, IVirtualSpawner spawner, double amount) {
        this.player = player;
        this.spawner = spawner;
        this.amount = amount;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Required by Bukkit alongside getHandlers; both return the one static list shared by every
     * instance.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
