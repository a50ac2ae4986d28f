/*
 * Tag strings matched by exact value; CONTACT_TRADE is just "trade", and INTEL_STORY is
 * capitalised like the intel tag "Important" in BaseIntelPlugin.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Tag ids for entities, people, variants and intel.
 */
public class Tags {

	public static String OBJECTIVE = "objective";
	public static String NON_CLICKABLE = "non_clickable";
	public static String FADING_OUT_AND_EXPIRING = "fading_out_and_expiring";
	public static String THEME_HIDDEN = "theme_hidden";
	public static String NO_AUTOFIT = "no_autofit";
	public static String CONTACT_TRADE = "trade";
	public static String INTEL_STORY = "Story";
}
