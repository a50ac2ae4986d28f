/*
 * Rank ids and post ids for people, kept as two separate groups. Some strings appear in both
 * groups, so a value only has meaning together with the slot it is stored in.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Rank and post ids for people.
 */
public class Ranks {

	/**
	 * Rank ids, the first group.
	 */
	public static String CITIZEN = "citizen";
	public static String AGENT = "agent";
	public static String FUGITIVE = "fugitive";
	public static String AI_CORE = "aiCore";
	public static String FACTION_LEADER = "factionLeader";
	public static String SENIOR_EXECUTIVE = "seniorExecutive";
	public static String SPACE_LIEUTENANT = "spaceLieutenant";
	public static String SPACE_COMMANDER = "spaceCommander";
	public static String SPACE_CAPTAIN = "spaceCaptain";
	public static String SPACE_ADMIRAL = "spaceAdmiral";

	/**
	 * Post ids start here; "citizen" equals CITIZEN above, so telling a rank from a post depends
	 * on where the value is stored, not on the string.
	 */
	public static String POST_CITIZEN = "citizen";
	public static String POST_UNKNOWN = "unknown";
	public static String POST_EXILE = "exile";
	public static String POST_MERCENARY = "mercenary";
	public static String POST_OFFICER = "officer";
	public static String POST_FLEET_COMMANDER = "fleetCommander";
	public static String POST_ADMINISTRATOR = "administrator";
	/**
	 * Same string as the rank FACTION_LEADER; the rank and the post are still set separately.
	 */
	public static String POST_FACTION_LEADER = "factionLeader";
	public static String POST_SECURITY_CHIEF = "securityChief";
	public static String POST_ASSISTANT_ACADEMICIAN = "assistantAcademician";
	public static String POST_STATION_COMMANDER = "stationCommander";
	public static String POST_BASE_COMMANDER = "baseCommander";
	public static String POST_OUTPOST_COMMANDER = "outpostCommander";
	public static String POST_PORTMASTER = "portmaster";
	public static String POST_SUPPLY_OFFICER = "supplyOfficer";
	public static String POST_ALPHA_CORE = "alphaCore";
	public static String POST_GAMMA_CORE = "gammaCore";
}
