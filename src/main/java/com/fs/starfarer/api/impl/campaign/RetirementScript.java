/*
 * Schedules a retirement rule dialog at a random future campaign time and bills a monthly upkeep
 * while the player has postponed retirement. The constructor picks the timestamp, registers the
 * object as an economy listener and stores it in sector memory under KEY, which is where get()
 * finds it. advance checks the clock on each unpaused frame and opens the mandatory dialog once.
 * showAfterDelay forces an optional dialog after a delay in days. reportEconomyMonthEnd charges a
 * cost that rises each month up to a cap.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MonthlyReport;
import com.fs.starfarer.api.campaign.listeners.EconomyTickListener;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.shared.SharedData;
import com.fs.starfarer.api.util.Misc;

import org.apache.log4j.Logger;

public class RetirementScript implements EveryFrameScript, EconomyTickListener {

	public static String PLAYER_POSTPONED_RETIREMENT = "$ragingAgainstTheDyingOfTheLight"; 
	
	public static String KEY = "$retirementScript_ref";
	public static Logger log = Logger.getLogger(RetirementScript.class);
	public static RetirementScript get() {
		return (RetirementScript) Global.getSector().getMemoryWithoutUpdate().get(KEY);
	}
	
	protected long retirementTimestamp;
	
	/**
	 * Set once the mandatory dialog has opened, so it is not opened again.
	 */
	protected boolean shown = false;

	/**
	 * The amount billed at the next month end; it starts at the base setting.
	 */
	protected int retirementCost;
	
	protected boolean forceTrigger = false;
	protected float triggerAfterDelay = 0f;
	
	public RetirementScript() {
		float min = Global.getSettings().getFloat("ext_retirementMinCycles");
		float max = Global.getSettings().getFloat("ext_retirementMaxCycles");
		
		// A random value from min up to max cycles; only its whole part is added to the current
		// cycle, together with random month and day values from nextInt(12) and nextInt(28).
		float cycles = min + (max - min) * StarSystemGenerator.random.nextFloat();
		retirementCost = Global.getSettings().getInt("ext_retirementDelayCostBase");
		
		CampaignClockAPI clock = Global.getSector().getClock().createClock(Global.getSector().getClock().getTimestamp());
		clock.set(clock.getCycle() + (int) cycles, StarSystemGenerator.random.nextInt(12), StarSystemGenerator.random.nextInt(28));
		retirementTimestamp = clock.getTimestamp();
		
		Global.getSector().getListenerManager().addListener(this);
		
		Global.getSector().getMemoryWithoutUpdate().set(KEY, this);
	}
	
	
	/**
	 * The delay is in days; advance converts the frame time to days before counting it down.
	 */
	public void showAfterDelay(float delay) {
		this.triggerAfterDelay = delay;
		this.forceTrigger = true;
	}
	
	public static boolean isPostponedRetirement() {
		return Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean(PLAYER_POSTPONED_RETIREMENT);
	}
	
	public static boolean isEnabled() {
		float min = Global.getSettings().getFloat("ext_retirementMinCycles");
		if (min <= 0) return false;
		
		boolean extOnly = Global.getSettings().getBoolean("retirementEnabledExtModeOnly");
		if (extOnly && !Misc.isExtended()) return false;
		
		return true;
	}
	
	@Override
	public void advance(float amount) {
		if (isDone()) return;
		
		long ts = Global.getSector().getClock().getTimestamp();

		boolean forceShow = false;
		
		if (forceTrigger) {
			float days = Global.getSector().getClock().convertToDays(amount);
			triggerAfterDelay -= days;
			// When the delay runs out, shown is cleared so the optional dialog can open even after
			// the mandatory one has been shown.
			if (triggerAfterDelay <= 0) {
				shown = false;
				forceShow = true;
				triggerAfterDelay = 0;
			}
		}
		
		// A forced show bypasses the enabled check.
		if (!isEnabled() && !forceShow) return;
		
		if (!shown && (ts >= retirementTimestamp || forceShow)) {
			CampaignUIAPI ui = Global.getSector().getCampaignUI();
			// Nothing is marked shown here, so the attempt repeats on a later frame once the other
			// dialog closes.
			if (ui.isShowingDialog()) return;
			
			SectorEntityToken token = Global.getSector().getCurrentLocation().createToken(0, 0);
			token.getMemoryWithoutUpdate().set(MusicPlayerPluginImpl.MUSIC_SET_MEM_KEY, "music_retirement_screen");
			
			String trigger = "BeginRetirement";
			if (forceShow) {
				trigger = "BeginRetirementOptional";
			}
			shown = Misc.showRuleDialog(token, trigger);
			if (shown) {
				// After a forced dialog, shown is reset so the scheduled retirement can still
				// appear later. If the dialog fails to open, forceTrigger stays true and the next
				// frame tries again.
				if (forceTrigger) {
					shown = false;
				}
				forceTrigger = false;
			}
		}
		
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public boolean runWhilePaused() {
		return false;
	}


	@Override
	public void reportEconomyTick(int iterIndex) {
	}

	@Override
	public void reportEconomyMonthEnd() {
		if (!isEnabled()) return;
		if (!isPostponedRetirement()) return;
		
		int addCost = Global.getSettings().getInt("ext_retirementDelayCostPerMonth");
		int maxCost = Global.getSettings().getInt("ext_retirementDelayCostMax");
		
		// Bills the value from before the increase: with base 100, 50 per month and a cap of 200,
		// the charges are 100, 150, 200, 200.
		int cost = retirementCost;
		
		retirementCost += addCost;
		if (retirementCost > maxCost) retirementCost = maxCost;
		
		// The cost still grows even when nothing is billed.
		if (cost <= 0) return;
		
		MonthlyReport report = SharedData.getData().getCurrentReport();

		// Adds the charge to the postpone-retirement entry of the current monthly report, so it
		// shows up as upkeep.
		MonthlyReport.FDNode ret = report.getNode(MonthlyReport.POSTPONE_RETIREMENT);
		ret.upkeep += cost;
		ret.name = "Rejuvenation treatments & cybernetics";
		ret.custom = MonthlyReport.POSTPONE_RETIREMENT;
		ret.tooltipCreator = report.getMonthlyReportTooltip();
	}

}
