// Stand-in for the Vault API.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	public final double amount, balance;

	public EconomyResponse(double amount, double balance) { this.amount = amount; this.balance = balance; }
}
