/*
 * Holds only the location id constant for that system.
 */
package com.fs.starfarer.api.impl.campaign.world;

/**
 * The star system of the Nameless Rock.
 */
public class NamelessRock {

	public static String NAMELESS_ROCK_LOCATION_ID = "nameless_rock";
}
