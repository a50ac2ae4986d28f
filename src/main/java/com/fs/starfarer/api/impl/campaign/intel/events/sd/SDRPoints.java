/*
 * Holds the signed point sizes that the event factors read when computing progress. The fields are
 * static and not final, so any code can reassign them at runtime.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

public class SDRPoints {
    public static int MACARIO = -15;
    public static int MACARIO_PRO_HECTOR = -6;
    public static int TRITACHYON = -10;
    public static int CADEN_RESENTMENT = 2;
    public static int HYDER_LEADERSHIP = 2;
	public static int ARROYO = 5;
	public static int INESIS = 6;
	public static int HANNAN_BLOCKS_SUPPORT = -10;
	public static int YARIBAY_SUPPORT = 8;
	public static int KATO_SUPPORT = 12;
	public static int KATO_SUPPORT_PRO_HECTOR = 20;
	/**
	 * The Charterist factor adds ACA_EFFECT per counted flag on top of ACA_BASE.
	 */
	public static int ACA_BASE = 3;
	public static int ACA_EFFECT = 2;
	public static int VSDC_HINDER_ACHILLES = -1;
	public static int CADEN_FLEET = 12;
	public static int HYDER_FLEET = 16;
	public static int STATION_DESTROYED = 24;
	public static int FP_PER_POINT = 30;
	public static int PRETENDER_FLEET = 250;

}
