/*
 * Id strings of two dynamic stats that other code reads and modifies by these keys.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Dynamic stat ids.
 */
public class Stats {

	public static String COMBAT_FLEET_SIZE_MULT = "combat_fleet_size_mult";
	public static String COMBAT_FLEET_SPAWN_RATE_MULT = "combat_fleet_spawn_rate_mult";
}
