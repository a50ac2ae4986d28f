/*
 * One SharedData per sector, made lazily by getData and stored in sector memory so it stays with
 * the sector. It keeps two monthly reports. The current one is also made lazily, stamped with the
 * clock's time when first asked for. The previous one is filled by rollOverReport.
 */
package com.fs.starfarer.api.impl.campaign.shared;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MonthlyReport;

/**
 * Campaign-wide data kept in sector memory; holds the monthly report being filled in.
 */
public class SharedData {

	public static String KEY = "$sharedData_ref";

	public static SharedData getData() {
		// The cast expects only a SharedData under KEY.
		SharedData data = (SharedData) Global.getSector().getMemoryWithoutUpdate().get(KEY);
		if (data == null) {
			data = new SharedData();
			Global.getSector().getMemoryWithoutUpdate().set(KEY, data);
		}
		return data;
	}

	protected MonthlyReport currentReport;
	protected MonthlyReport previousReport;

	/**
	 * The report for the month under way: the month end's bills go into it before the host rolls
	 * it over.
	 */
	public MonthlyReport getCurrentReport() {
		if (currentReport == null) {
			currentReport = new MonthlyReport();
			// The timestamp marks when the report was first requested, not the start of the month.
			currentReport.setTimestamp(Global.getSector().getClock().getTimestamp());
		}
		return currentReport;
	}

	/**
	 * Called by the host after each month end: the current report becomes the previous one and
	 * the next month starts an empty report.
	 */
	public void rollOverReport() {
		// Goes through getCurrentReport so a month with no report yet still leaves a timestamped,
		// empty previous report.
		previousReport = getCurrentReport();
		currentReport = null;
	}

	/**
	 * Null until the first rollover.
	 */
	public MonthlyReport getPreviousReport() {
		return previousReport;
	}
}
