/*
 * Ongoing event factor for the Volturn uprising whose progress depends on who owns the Volturn
 * market and on earlier player choices read from sector memory flags. getProgress builds a
 * multiplier from those flags and signs the result by owner; getDescColor grays the label when
 * that result is zero, and the tooltip adds lines for the Arroyo and officer flags that also raise
 * the multiplier.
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

public class SDRVolturnVSDCFactor extends BaseEventFactor {
	
	/**
	 * Looked up once when the factor is created; getProgress reads its faction on every call, so
	 * the market must exist by then.
	 */
	protected MarketAPI market = Global.getSector().getEconomy().getMarket("volturn");
	
	public boolean shouldShow(BaseEventIntel intel) {
		return true;
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				tooltip.addPara(
						"Volturn 自卫盟约的起义正不断消耗辛达强权占领者的资源与合法性。VSDC 对 Achilles 的改革派与 Hector 的专制派不加区分，一概视为蒙福和平之敌。",
						0f, h, "no distinction");
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {
					tooltip.addPara("Arroyo 的走私网络正在支持 Volturn 的起义。",	
							8f,
							h,
							"Arroyo");
				}
				// Same three-flag test as the last multiplier step in getProgress, so this tooltip
				// line appears exactly when that step adds one.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_missionCompleted") 
						&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverEveryone")
						&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverRobedMan")) {
					tooltip.addPara("VSDC 的作战谋划异常老练，仿佛其部队有经验丰富的军官在旁指点。",
							8f,
							h,
							"经验丰富的军官");
				}
			}
		};
	}
	
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}
	
	public int getProgress(BaseEventIntel intel) {
		// Starts at 1 and gains one for each of six conditions, so it ranges from 1 to 7.
		int _multiplier = 1;
		
		// each earlier choice that aided the uprising raises the multiplier
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveWeaponsVSDC")) {
			_multiplier++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveCreditsVSDC")) {
			_multiplier++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerGaveSuppliesVSDC")) {
			_multiplier++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_playerHelpedVSDCfinished")) {
			_multiplier++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {
			_multiplier++;
		}
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_missionCompleted") 
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverEveryone")
				&& !Global.getSector().getMemoryWithoutUpdate().getBoolean("$anh_handedOverRobedMan")) {
			_multiplier++;
		}
		
		// VSDC uprising factor changes based on owner
		String _owner = market.getFactionId();
		// Example: with weapons and credits given the multiplier is 3, so under sindrian_diktat
		// the result is -6 times VSDC_HINDER_ACHILLES and under diktat_achilles +6 times; any
		// other owner gives 0.
		if ("sindrian_diktat".equals(_owner)) {
			return (SDRPoints.VSDC_HINDER_ACHILLES + SDRPoints.VSDC_HINDER_ACHILLES) * -1 * _multiplier;
		} else if ("diktat_achilles".equals(_owner)) {
			return (SDRPoints.VSDC_HINDER_ACHILLES + SDRPoints.VSDC_HINDER_ACHILLES) * _multiplier;
		} else {
			return 0;
		}
	}
	
	public String getDesc(BaseEventIntel intel) {
		return "VSDC uprising on Volturn";
	}
	
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) == 0) return Misc.getGrayColor();
		return Misc.getTextColor();
	}
	
	
}
