/*
 * Persistence contract for spawners: save or replace one, delete by id, load all profiles, close.
 */
package net.dalterio.virtualspawner.database;

import java.util.List;
import java.util.UUID;

import net.dalterio.virtualspawner.spawner.core.VirtualSpawner;

public interface IDatabase {
    void save(VirtualSpawner spawner);
    void remove(UUID uuid);
    List<VirtualSpawner.VirtualSpawnerProfile> loadAll();
    void close();
}
