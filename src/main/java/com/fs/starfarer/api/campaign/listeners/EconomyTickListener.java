/*
 * Called on every economy tick with its index, and again at month end.
 */
package com.fs.starfarer.api.campaign.listeners;

public interface EconomyTickListener {

	void reportEconomyTick(int iterIndex);

	void reportEconomyMonthEnd();
}
