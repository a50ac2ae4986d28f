/*
 * Defines short string ids for missions as public constants, so other code can name a mission by
 * field instead of repeating the literal.
 */
package com.fs.starfarer.api.impl.campaign.ids;

@SuppressWarnings("unused")
public class Missions {
	
	/**
	 * These static final String literals are compile-time constants that Java inlines into
	 * callers, so a changed value only reaches them after they are recompiled.
	 */
	public static final String KANTA_LIBRE = "pkl";
	public static final String COUREUSE = "gaFC";
	public static final String KALLICHORE = "gaKA";
	public static final String ZIGGURAT = "gaPZ";
	public static final String GATES = "gaATG";
	
	public static final String THE_USURPERS = "sdtu";
	public static final String SEVEN_SONS = "sd7s";
	public static final String SUPREME_EXECUTOR = "sdse";
	public static final String PILGRIMS_PATH = "lpp";
	public static final String KNIGHT_ERRANT = "lke";
	public static final String FALSE_IDOLS = "bffi";
	
	public static final String ABYSSAL_SPACE_ODDITY = "gaDHO";
}
