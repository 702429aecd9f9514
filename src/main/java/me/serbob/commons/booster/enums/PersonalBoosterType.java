/*
 * Kinds of multiplier a permission-granted personal booster can raise.
 */
package me.serbob.commons.booster.enums;

public enum PersonalBoosterType {
    XP_MULTIPLIER,
    SELL_MULTIPLIER
}
