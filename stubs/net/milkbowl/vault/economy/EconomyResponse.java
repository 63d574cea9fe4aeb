// Stand-in for the Vault economy API (Vault cannot be had here), written from CMS's callers.
package net.milkbowl.vault.economy;

/**
 * The outcome of one economy call: the amount asked for, the balance after it, and an error
 * message.
 */
public class EconomyResponse {

	public static enum ResponseType {
		SUCCESS, FAILURE, NOT_IMPLEMENTED
	}

	public final double amount;
	public final double balance;
	public final ResponseType type;
	public final String errorMessage;

	public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.type = type;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return type == ResponseType.SUCCESS;
	}
}
