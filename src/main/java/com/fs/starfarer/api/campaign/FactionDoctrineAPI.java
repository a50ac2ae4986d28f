/*
 * A faction's fleet-building doctrine, reached through FactionAPI.getDoctrine.
 */
package com.fs.starfarer.api.campaign;

public interface FactionDoctrineAPI {

	/**
	 * The doctrine's officer quality setting, 1 to 5.
	 */
	int getOfficerQuality();
}
