// Stand-in for the Bukkit API.
package org.bukkit.entity;

public enum EntityType { ZOMBIE, SKELETON, SPIDER, CREEPER, PIG, COW, BLAZE, ARMOR_STAND, EXPERIENCE_ORB }
