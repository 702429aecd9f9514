/*
 * Kinds of effect a booster template can apply to a spawner.
 */
package me.serbob.commons.booster.enums;

public enum BoosterType {
    INCREASE_SPEED,
    INCREASE_LOOT,
    INCREASE_XP,
    AUTO_SELL
}
