/*
 * Commodity id strings, kept as shared constants so every caller compares and looks up the same
 * spelling.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Commodity ids.
 */
public class Commodities {

	public static String SUPPLIES = "supplies";
	public static String FUEL = "fuel";
	public static String CREW = "crew";
	public static String MARINES = "marines";
	public static String VOLATILES = "volatiles";
	public static String RARE_METALS = "rare_metals";
	public static String HEAVY_MACHINERY = "heavy_machinery";
}
