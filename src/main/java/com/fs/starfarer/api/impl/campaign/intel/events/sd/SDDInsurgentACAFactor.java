/*
 * Monthly factor whose rate is ACA_EFFECT times a multiplier. The multiplier is counted again from
 * sector memory flags on every getProgress call, so setting or clearing a flag changes the rate at
 * once, and nothing is stored in the factor. Unlike the base factor, which hides at zero, it is
 * always listed. Its description turns grey whenever the rate is not positive.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * Devastation from Charterist (ACA) raiding. The same flags as SDRInsurgentACAFactor raise the
 * multiplier; unlike there, the raids always add devastation, whichever heir is ahead.
 */
public class SDDInsurgentACAFactor extends BaseEventFactor {

	public SDDInsurgentACAFactor() {
	}

	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		// Always listed, even when its rate is zero.
		return true;
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				tooltip.addPara("Charterist (ACA) raids strike the forces and installations of both Diktat factions: %s points of event progress per month for each measure of support they have.",
						0f, h, "" + SDDPoints.ACA_EFFECT);
			}
		};
	}

	/**
	 * Base 1 plus one per flag, so 1 to 8.
	 */
	public int getMultiplier() {
		int _multiplier = 1;
		// Each sector memory flag that is true adds one; memory is read without an update.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveFuelACA")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveCreditsACA")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesACA")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedACAfinished")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksHegemony")) _multiplier++;
		// Counts only when the mission is complete and neither handover flag is set.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_missionCompleted")
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverEveryone")
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverRobedMan")) {
			_multiplier++;
		}
		return _multiplier;
	}

	@Override
	public int getProgress(BaseEventIntel intel) {
		// Example: with two flags set the multiplier is 3, so the event gains 3 × ACA_EFFECT
		// points per month.
		return SDDPoints.ACA_EFFECT * getMultiplier();
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Charterist raiding in Askonia";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		// Grey for zero or negative rates.
		if (getProgress(intel) > 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
