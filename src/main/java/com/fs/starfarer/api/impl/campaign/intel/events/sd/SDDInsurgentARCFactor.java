/*
 * Monthly factor whose rate is ARC_EFFECT times a multiplier counted from memory flags on every
 * call, but only while the Sindria market exists, is in the economy and lacks the decivilized
 * condition. shouldShow holds that check, and getProgress returns zero when it fails, so the row
 * both hides and stops adding progress once Sindria is gone.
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
 * Devastation from the ARC insurgency, while Sindria is in the economy and not decivilized. The
 * flags that raise the ARC start unrest in SDR_CMD also raise the multiplier here.
 */
public class SDDInsurgentARCFactor extends BaseEventFactor {

	/**
	 * Looked up once when the factor is built; shouldShow checks it each time for null and for
	 * being out of the economy.
	 */
	protected MarketAPI market = Global.getSector().getEconomy().getMarket("sindria");

	public SDDInsurgentARCFactor() {
	}

	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		// Hidden when the market is missing, out of the economy or decivilized.
		if (market == null || !market.isInEconomy() || market.hasCondition("decivilized")) return false;
		return true;
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				tooltip.addPara("ARC insurgents sabotage the Sindrian Diktat's industry and shipping throughout the Askonia system: %s points of event progress per month for each measure of support they have.",
						0f, h, "" + SDDPoints.ARC_EFFECT);
			}
		};
	}

	/**
	 * Base 1 plus one per flag, so 1 to 7.
	 */
	public int getMultiplier() {
		int _multiplier = 1;
		// Each flag that is true adds one; memory is read without an update.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveFuelARC")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesARC")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveWeaponsARC")) _multiplier++;
		// This flag is read from the player's memory, unlike the others, which come from sector
		// memory.
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$imoinuCalledComrade")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) _multiplier++;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHack")) _multiplier++;
		return _multiplier;
	}

	@Override
	public int getProgress(BaseEventIntel intel) {
		// Returns zero while hidden, so the monthly rate drops out and getDescColor turns grey.
		if (!shouldShow(intel)) return 0;
		// Example: with three flags set the multiplier is 4, so the event gains 4 × ARC_EFFECT
		// points per month.
		return SDDPoints.ARC_EFFECT * getMultiplier();
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "ARC insurgency in Askonia";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) > 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
