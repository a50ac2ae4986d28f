/*
 * Industry ids come first; the TAG_ strings are industry tags, a separate set of strings that a
 * tag check compares against instead of ids.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Industry ids and industry tags.
 */
public class Industries {

	public static String BATTLESTATION = "battlestation";
	public static String FUELPROD = "fuelprod";
	public static String HIGHCOMMAND = "highcommand";
	public static String MILITARYBASE = "militarybase";
	public static String SPACEPORT = "spaceport";

	public static String TAG_COMMAND = "command";
	public static String TAG_MILITARY = "military";
	public static String TAG_PATROL = "patrol";
}
