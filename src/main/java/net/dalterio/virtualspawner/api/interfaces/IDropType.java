/*
 * Exposes the material of a configured drop kind.
 */
package net.dalterio.virtualspawner.api.interfaces;

import org.bukkit.Material;

public interface IDropType {
    Material getMaterial();
}
