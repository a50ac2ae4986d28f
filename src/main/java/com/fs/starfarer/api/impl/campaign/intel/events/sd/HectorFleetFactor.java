/*
 * One-time event factor recorded when Hector Andrada's fleet is defeated. It gives the row label
 * and a tooltip highlighting his name, and adds SDRPoints.PRETENDER_FLEET points, the opposite
 * sign to AchillesFleetFactor.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class HectorFleetFactor extends BaseOneTimeFactor {

	public HectorFleetFactor() {
		super(SDRPoints.PRETENDER_FLEET);
	}
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Hector's fleet defeated";
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				// The final argument names the substring within the sentence to draw in the
				// highlight colour.
				tooltip.addPara("Hector Andrada 统率的舰队已被摧毁。这对他在争夺最高元首之位的努力是一次沉重打击。", 
						0f, Misc.getHighlightColor(), "Hector Andrada");
			}
		};
	}
}
