/*
 * Supplies the progress row for Charterist raiding, whose points grow with the number of memory
 * flags recording help given to the Charterists or related outcomes. The sign of that growth
 * depends on the resolution event's current progress, read through SDResolution.get(), so the
 * value can change between calls without any flag changing. getDescColor reuses getProgress, so
 * the row is grayed whenever the result is zero.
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

public class SDRInsurgentACAFactor extends BaseEventFactor {

	protected MarketAPI market;
	
	public SDRInsurgentACAFactor() {
		market = Global.getSector().getEconomy().getMarket("nortia");
	}

	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		return true;
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();

				tooltip.addPara("The Charterists (ACA) favor neither side of the Sindrian Diktat civil war, and opportunistically attack the forces of both Hector's absolutists and Achilles' reformers.", 0, h, "Charterists");
				tooltip.addPara("宪章派的抵抗，会拖住任何一个看似正要赢下这场冲突的继承人。", 8, h, "hinder");

				// The same three-flag test appears in getProgress; both must change together, or
				// the text and the points will disagree.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_missionCompleted")
						&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverEveryone")
						&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverRobedMan"))
				{
					tooltip.addPara("A talented young pilot has led the ACA on several daring raids, freeing political prisoners from Cruor and infiltrating heavily-defended Diktat military installations. This mop-haired youth has become a hero of the uprising; his image is shown throughout the Sector as a symbol of the cause.", 8, h, "youth");
				}
			}
		};
	}

	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}


	public int getProgress(BaseEventIntel intel) {
		// Counts the set flags below, from zero to seven; each adds one ACA_EFFECT step.
		int _multiplier = 0;
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveFuelACA")) {
			_multiplier++;
		}
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveCreditsACA")) {
			_multiplier++;
		}
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesACA")) {
			_multiplier++;
		}
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedACAfinished")) {
			_multiplier++;
		}
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {
			_multiplier++;
		}
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksHegemony")) {
			_multiplier++;
		}
		// Counts only if the mission finished and neither hand-over flag is set.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_missionCompleted")
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverEveryone")
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverRobedMan")) {
			_multiplier++;
		}
		// Without a resolution event the factor contributes 0, whatever flags are set.
		if(SDResolution.get() != null) {
			// Once progress passes half of SDResolution.ACHILLES, the steps subtract instead of
			// add. With ACA_BASE 3, ACA_EFFECT 2 and two flags set, this gives 3 - 4 = -1 past the
			// midpoint and 3 + 4 = 7 otherwise. With no flags set, both branches give 3.
			if(SDResolution.get().getProgress() > SDResolution.ACHILLES / 2) {
				return SDRPoints.ACA_BASE + SDRPoints.ACA_EFFECT * -_multiplier;
			} else {
				return SDRPoints.ACA_BASE + SDRPoints.ACA_EFFECT * _multiplier;
			}
		}
		return 0;
	}


	public String getDesc(BaseEventIntel intel) {
		return "Charterist raiding in Askonia";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) != 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
