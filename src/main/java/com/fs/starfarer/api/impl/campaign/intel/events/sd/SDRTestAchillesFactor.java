/*
 * One-time test factor worth the integer stored in sector memory under $DEV_sdrAchillesPoints when
 * the factor is built; getDesc gives a fixed label and the main-row tooltip a single line of text.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class SDRTestAchillesFactor extends BaseOneTimeFactor {
	
	public SDRTestAchillesFactor() {
		// The memory value is read once here, so later edits to it do not change this factor's
		// points.
		super(Global.getSector().getMemoryWithoutUpdate().getInt("$DEV_sdrAchillesPoints"));
	}
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Achilles test factor";
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara("一次性测试因素，用于推进 Achilles 的胜利。", 0f, Misc.getHighlightColor(), "Achilles'");
			}
		};
	}
}
