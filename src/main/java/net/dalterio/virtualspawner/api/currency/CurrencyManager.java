package net.dalterio.virtualspawner.api.currency;

import lombok.Getter;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Pays through the economy that Vault registers in the services manager.
 */
public class CurrencyManager {
    @Getter private static final CurrencyManager instance = new CurrencyManager();

    public void deposit(Player player, double amount) {
        Bukkit.getServicesManager().load(Economy.class).depositPlayer(player, amount);
    }
}
