/*
 * A plain holder of one flag, which is off unless set.
 */
package com.fs.starfarer.api.impl.campaign.fleets;

/**
 * What a fleet inflater uses to fit out the fleet's ships.
 */
public class DefaultFleetInflaterParams {

	/**
	 * Fit weapons from every weapon the faction can field, not only the ones it commonly uses.
	 */
	public boolean allWeapons = false;

	public DefaultFleetInflaterParams() {
	}
}
