package net.dalterio.virtualspawner.spawner.managers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

import net.dalterio.virtualspawner.api.utils.EasyLocation;
import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

/**
 * Runs once a second and ticks every registered spawner. Item spawners are also reachable by
 * location once they have made their first generation.
 */
public class SpawnerTicker implements Runnable {
    @Getter private final Map<UUID, VirtualSpawner> spawners = new ConcurrentHashMap<>();
    @Getter private final Map<EasyLocation, VirtualSpawner> easyItemSpawnerAccessor = new ConcurrentHashMap<>();

    public void addSpawner(VirtualSpawner spawner) {
        spawners.put(spawner.getUuid(), spawner);
    }

    public void removeSpawner(UUID uuid) {
        spawners.remove(uuid);
    }

    @Override
    public void run() {
        for (VirtualSpawner spawner : spawners.values()) {
            spawner.tick();
        }
    }
}
