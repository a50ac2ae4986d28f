/*
 * Reports how much a smuggler's support adds to the campaign event, chosen by three sector-memory
 * flags. getProgress and the tooltip test the flags in the same order: Hector, then Achilles, then
 * rebels. When more than one flag is set, only the first one found counts. Backing Hector
 * subtracts SDRPoints.ARROYO, backing either of the other sides adds it, and no flag gives zero.
 * The row is always shown, and getDescColor grays it when progress is zero.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDRArroyoFactor extends BaseEventFactor {
	
	public SDRArroyoFactor() {
		super();
	}
	
	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		return true;
	}
	
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(final BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				tooltip.addPara("Rayan Arroyo 的灰色市场人脉、走私商与数不清的空壳公司，让他能把敏感商品——比如武器——送过制裁与封锁。", 0f, h, "Rayan Arroyo");
				
				// These checks follow the same order as getProgress, so the added paragraph names
				// the side whose points are counted. With no flag set, only the opening paragraph
				// appears.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistHector")) {
					tooltip.addPara("他已同意支持 Hector 的专制派。", 8f, h, "Hector's");
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistAchilles")) {
					tooltip.addPara("他已同意支持 Achilles 的改革派。", 8f, h, "Achilles'");
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) {
					tooltip.addPara("他已同意支持联合阵线的反叛者，助其起义反抗辛达强权。", 8f, h, "联合阵线");
				}
			}
		};
	}
	
	@Override
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}

	@Override
	public int getProgress(BaseEventIntel intel) {
		// The result is negative for the Hector side and positive for the Achilles and rebel
		// sides, with the same magnitude for each.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistHector")) return -SDRPoints.ARROYO;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistAchilles")) return SDRPoints.ARROYO;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_arroyoAssistRebels")) return SDRPoints.ARROYO;
		return 0;
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Arroyo's smuggling operation";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) != 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
