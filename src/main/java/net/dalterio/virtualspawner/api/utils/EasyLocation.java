/*
 * Block coordinates paired with a world name, held as a value record.
 */
package net.dalterio.virtualspawner.api.utils;

public record EasyLocation(String world, int x, int y, int z) {
}
