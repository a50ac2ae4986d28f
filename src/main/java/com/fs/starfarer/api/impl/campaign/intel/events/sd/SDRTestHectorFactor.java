/*
 * Counterpart to the Achilles test factor: a one-time factor whose points come from
 * $DEV_sdrHectorPoints in sector memory, with a fixed label and one tooltip line.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class SDRTestHectorFactor extends BaseOneTimeFactor {
	
	public SDRTestHectorFactor() {
		// The stored value is negated, so 20 in memory gives a factor of -20, pushing progress the
		// opposite way from the Achilles test factor.
		super(-Global.getSector().getMemoryWithoutUpdate().getInt("$DEV_sdrHectorPoints"));
	}
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Hector 测试因素";
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara("一次性测试因素，用于推进 Hector 的胜利。", 0f, Misc.getHighlightColor(), "Hector's");
			}
		};
	}
}
