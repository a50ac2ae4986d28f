/*
 * Officer personality id strings, five values declared from timid to reckless.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Officer personality ids.
 */
public class Personalities {

	public static String TIMID = "timid";
	public static String CAUTIOUS = "cautious";
	public static String STEADY = "steady";
	public static String AGGRESSIVE = "aggressive";
	public static String RECKLESS = "reckless";
}
