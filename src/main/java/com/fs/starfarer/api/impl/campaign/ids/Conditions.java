/*
 * Id string of one market condition, shared by the campaign code.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Market condition ids.
 */
public class Conditions {

	public static String DECIVILIZED = "decivilized";
}
