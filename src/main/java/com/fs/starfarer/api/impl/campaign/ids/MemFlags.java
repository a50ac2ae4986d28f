/*
 * Memory key strings shared across campaign code; each starts with "$", as the other memory keys
 * here do. The fleet type key holds a FleetTypes value.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Memory keys with a meaning shared across the campaign code.
 */
public class MemFlags {

	public static String MEMORY_KEY_NO_REP_IMPACT = "$noRepImpact";
	public static String MEMORY_KEY_LOW_REP_IMPACT = "$lowRepImpact";
	public static String MEMORY_KEY_FLEET_TYPE = "$fleetType";
	public static String MEMORY_KEY_SOURCE_MARKET = "$sourceMarket";
	public static String MEMORY_KEY_WAR_FLEET = "$isWarFleet";
	public static String FLEET_INTERACTION_DIALOG_CONFIG_OVERRIDE_GEN = "$fidConifgGen";
}
