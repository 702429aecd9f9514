// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
	String getName();
	boolean isEnabled();
	File getDataFolder();
	Logger getLogger();
}
