package me.serbob.commons.objectholders.booster;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import me.serbob.commons.booster.enums.BoosterType;

import org.bukkit.inventory.ItemStack;

/**
 * An expiration time of -1 never expires. In the registry it is a duration in milliseconds, on a
 * spawner the moment it ends.
 */
@Getter
@AllArgsConstructor
public class Booster {
    private final UUID whoPlaced;
    private final String boosterId;
    private final String displayName;
    private final BoosterType boosterType;
    private final ItemStack boosterItem;
    private final double multiplier;
    @Setter private long expirationTime;
}
