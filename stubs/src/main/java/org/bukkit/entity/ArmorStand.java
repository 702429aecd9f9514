// Stand-in for the Bukkit API.
package org.bukkit.entity;

public interface ArmorStand extends Entity {
	void setVisible(boolean visible);
	void setGravity(boolean gravity);
	void setMarker(boolean marker);
	void setCustomName(String name);
	String getCustomName();
	void setCustomNameVisible(boolean flag);
}
