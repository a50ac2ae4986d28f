/*
 * Adds monthly devastation progress while the Volturn market exists, is not decivilized, and is
 * owned by one of the two Diktat faction ids. getProgress multiplies SDDPoints.VSDC_EFFECT by
 * getMultiplier, which reads the sector memory flags on every call, so the value follows the flags
 * as they change. shouldShow gates both the row and the progress, and getDescColor greys the row
 * whenever the product is zero.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * Devastation from the VSDC uprising on Volturn, while either Diktat faction holds Volturn. The
 * same flags as SDRVolturnVSDCFactor raise the multiplier.
 */
public class SDDInsurgentVSDCFactor extends BaseEventFactor {

	/**
	 * Looked up once when the factor is built. If no market has this id, the field stays null and
	 * the factor neither shows nor adds progress.
	 */
	protected MarketAPI market = Global.getSector().getEconomy().getMarket("volturn");

	public SDDInsurgentVSDCFactor() {
	}

	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		if (market == null || market.hasCondition("decivilized")) return false;
		return true;
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				// The tooltip states the per-measure value, not the multiplied total that
				// getProgress returns.
				tooltip.addPara("The uprising of the Volturnian Self-Defense Compact wears down the Sindrian Diktat's occupation of Volturn: %s points of event progress per month for each measure of support it has.",
						0f, h, "" + SDDPoints.VSDC_EFFECT);
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {
					tooltip.addPara("Arroyo's smuggling network is supporting the uprising.", 8f, h, "Arroyo");
				}
			}
		};
	}

	/**
	 * Base 1 plus one per flag, so 1 to 7.
	 */
	public int getMultiplier() {
		int _multiplier = 1;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveWeaponsVSDC")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveCreditsVSDC")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesVSDC")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedVSDCfinished")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) _multiplier++;
		// This last measure needs the mission completed with neither hand-over flag set; either
		// hand-over withholds it.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_missionCompleted")
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverEveryone")
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverRobedMan")) {
			_multiplier++;
		}
		return _multiplier;
	}

	/**
	 * VSDC_EFFECT times the multiplier while Volturn is held by either Diktat faction, else 0.
	 */
	@Override
	public int getProgress(BaseEventIntel intel) {
		// Example: with weapons and credits given and Volturn held by sindrian_diktat, the
		// multiplier is 3, so progress is 2 * 3 = 6 at the default VSDC_EFFECT.
		if (!shouldShow(intel)) return 0;
		String _owner = market.getFactionId();
		if ("sindrian_diktat".equals(_owner) || "diktat_achilles".equals(_owner)) {
			return SDDPoints.VSDC_EFFECT * getMultiplier();
		}
		return 0;
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "VSDC uprising on Volturn";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		// Grey whenever getProgress is zero, for example while a faction outside the Diktat holds
		// Volturn.
		if (getProgress(intel) > 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
