/*
 * A mutable pairing of one material with a long stored amount.
 */
package net.dalterio.virtualspawner.api.interfaces;

import org.bukkit.Material;

public interface IStorage {
    Material getMaterial();
    long getAmount();
    void setMaterial(Material material);
    void setAmount(long amount);
}
