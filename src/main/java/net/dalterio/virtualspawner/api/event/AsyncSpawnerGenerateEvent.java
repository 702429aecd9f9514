/*
 * A cancellable Bukkit event carrying a spawner, its XP and two arrays of drop types and amounts,
 * flagged asynchronous so that it can be fired from a non-server thread.
 */
package net.dalterio.virtualspawner.api.event;

import lombok.Getter;
import lombok.Setter;

import net.dalterio.virtualspawner.api.interfaces.IDropType;
import net.dalterio.virtualspawner.api.interfaces.IVirtualSpawner;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired off the server thread before a generation is stored.
 */
public class AsyncSpawnerGenerateEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    @Getter private final IVirtualSpawner spawner;
    @Getter private final long xp;
    /**
     * getDropType and getAmount with the same index form one pair; both arrays are kept as passed,
     * and an index past their length throws.
     */
    private final IDropType[] dropTypes;
    private final long[] amounts;
    @Getter private final int dropCount;
    @Getter @Setter private boolean cancelled;

    public AsyncSpawnerGenerateEvent(IVirtualSpawner spawner, long xp, IDropType[] dropTypes, long[] amounts, int dropCount) {
        // Passing true marks the event asynchronous, and Bukkit refuses to call an asynchronous
        // event from the server thread.
        super(true);
        this.spawner = spawner;
        this.xp = xp;
        this.dropTypes = dropTypes;
        this.amounts = amounts;
        this.dropCount = dropCount;
    }

    public IDropType getDropType(int i) {
        return dropTypes[i];
    }

    public long getAmount(int i) {
        return amounts[i];
    }

    /**
     * Bukkit finds listeners through the static getHandlerList, so both methods must return the
     * same list.
     */
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
