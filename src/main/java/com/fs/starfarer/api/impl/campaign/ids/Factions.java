/*
 * Faction id strings used for sector faction lookups; FactionHostilityManager builds its list of
 * candidate factions from five of them.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Faction ids.
 */
public class Factions {

	public static String DIKTAT = "sindrian_diktat";
	public static String HEGEMONY = "hegemony";
	public static String INDEPENDENT = "independent";
	public static String LUDDIC_CHURCH = "luddic_church";
	public static String LUDDIC_PATH = "luddic_path";
	public static String MERCENARY = "mercenary";
	public static String PERSEAN = "persean";
	public static String PIRATES = "pirates";
	public static String PLAYER = "player";
	public static String TRITACHYON = "tritachyon";

	public static String NEUTRAL = "neutral";
}
