package net.dalterio.virtualspawner.database;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;
import net.dalterio.virtualspawner.spawner.managers.SpawnerTicker;

/**
 * Each spawner is queued once however often it asks, and written on the next run. A spawner
 * removed meanwhile is not written back.
 */
public class SaveWorker implements Runnable {
    private final Set<VirtualSpawner> queue = ConcurrentHashMap.newKeySet();
    private final SpawnerTicker ticker;

    public SaveWorker(SpawnerTicker ticker) {
        this.ticker = ticker;
    }

    public void addSave(VirtualSpawner spawner) {
        queue.add(spawner);
    }

    @Override
    public void run() {
        for (VirtualSpawner spawner : queue) {
            queue.remove(spawner);
            if (ticker.getSpawners().containsKey(spawner.getUuid())) {
                DatabaseManager.getInstance().getDatabase().save(spawner);
            }
        }
    }
}
