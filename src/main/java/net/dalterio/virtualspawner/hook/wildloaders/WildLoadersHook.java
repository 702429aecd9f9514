package net.dalterio.virtualspawner.hook.wildloaders;

import com.bgsoftware.wildloaders.api.WildLoadersAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class WildLoadersHook {
    /**
     * True when WildLoaders is enabled and one of its chunk loaders keeps the location's chunk
     * loaded.
     */
    public static boolean isLoaded(Location location) {
        return Bukkit.getPluginManager().isPluginEnabled("WildLoaders")
                && WildLoadersAPI.getWildLoaders().getLoaders().getChunkLoader(location.getChunk()).isPresent();
    }
}
