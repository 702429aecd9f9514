// Stand-in for the Bukkit API.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
	void setExperience(int value);
	int getExperience();
}
