/*
 * Fleet type strings, matched against the value a fleet's memory holds under
 * MemFlags.MEMORY_KEY_FLEET_TYPE, which is the same key "$fleetType".
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Fleet type ids, stored in a fleet's memory under $fleetType.
 */
public class FleetTypes {

	public static String PATROL_SMALL = "patrolSmall";
	public static String PATROL_MEDIUM = "patrolMedium";
	public static String PATROL_LARGE = "patrolLarge";
	public static String TRADE_SMUGGLER = "tradeSmuggler";
	public static String TRADE = "trade";
	public static String TRADE_SMALL = "tradeSmall";
	public static String TRADE_LINER = "tradeLiner";
	public static String TASK_FORCE = "taskForce";
	public static String INVASION_FLEET = "invasionFleet";
}
