/*
 * Holds plain integer and float tuning numbers with no logic of their own. The factors in this
 * package read them: SDDInsurgentVSDCFactor scales VSDC_EFFECT, and the test factors pass their
 * values to BaseOneTimeFactor.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

/**
 * Progress values read by the devastation factors. Devastation only grows, so every value adds to
 * it except the test subtraction. The fields are static and not final, so a change anywhere
 * affects every reader.
 */
public class SDDPoints {
	public static int FUEL_PRODUCTION_THRESHOLD = 6;
	public static int PROGRESS_PER_MISSING_FUEL_POINT = 2;
	public static int MARKET_STABILITY_THRESHOLD = 5;
	public static int PROGRESS_PER_MISSING_STABILITY_POINT = 10;
	public static int DISRUPTED_HIGH_COMMAND = 10;
	public static int RAO_EFFECT = 6;
	public static int VSDC_EFFECT = 2;
	public static int ARC_EFFECT = 2;
	public static int ACA_EFFECT = 2;
	public static int CADEN_FLEET = 25;
	public static int HYDER_FLEET = 30;
	public static int STATION_DESTROYED = 40;
	public static int FP_PER_POINT = 10;
	public static float FP_MULT_TRADE_FLEET = 2f;
	public static float FP_MULT_LG_FLEET = 1.5f;
	/**
	 * The two test values cancel, so applying both one-time test factors nets 100 + (-100) = 0
	 * progress.
	 */
	public static int TEST_DEVASTATION = 100;
	public static int TEST_DEVASTATION_SUB = -100;
}
