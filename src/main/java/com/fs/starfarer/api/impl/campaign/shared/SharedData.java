package com.fs.starfarer.api.impl.campaign.shared;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.econ.MonthlyReport;

/**
 * Campaign-wide data kept in sector memory; holds the monthly report being filled in.
 */
public class SharedData {

	public static String KEY = "$sharedData_ref";

	public static SharedData getData() {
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
	 * The report for the current month; a new one starts when the clock has moved to another
	 * month than the one the report was started in.
	 */
	public MonthlyReport getCurrentReport() {
		CampaignClockAPI clock = Global.getSector().getClock();
		if (currentReport != null) {
			CampaignClockAPI started = clock.createClock(currentReport.getTimestamp());
			if (started.getCycle() == clock.getCycle() && started.getMonth() == clock.getMonth()) {
				return currentReport;
			}
			previousReport = currentReport;
		}
		currentReport = new MonthlyReport();
		currentReport.setTimestamp(clock.getTimestamp());
		return currentReport;
	}

	public MonthlyReport getPreviousReport() {
		return previousReport;
	}
}
