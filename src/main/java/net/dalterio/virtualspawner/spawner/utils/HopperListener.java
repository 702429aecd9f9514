/*
 * Finds the hopper one block below a spawner's location, returning null when that block is
 * anything else.
 */
package net.dalterio.virtualspawner.spawner.utils;

import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;

public class HopperListener {
    /**
     * The hopper directly below the spawner block, or null.
     */
    public static Hopper getHopperUnderSpawner(VirtualSpawner spawner) {
        BlockState state = spawner.getLocation().clone().add(0, -1, 0).getBlock().getState();
        // Air, a chest or any other block state gives null.
        return state instanceof Hopper hopper ? hopper : null;
    }
}
