/*
 * Owns the one SpawnerTicker that callers reach through getSpawnerTicker.
 */
package net.dalterio.virtualspawner.spawner.managers;

import lombok.Getter;

public class SpawnerManager {
    @Getter private final SpawnerTicker spawnerTicker = new SpawnerTicker();
}
