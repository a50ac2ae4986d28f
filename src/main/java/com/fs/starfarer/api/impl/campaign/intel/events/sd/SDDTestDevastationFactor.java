/*
 * A one-time event factor that adds SDDPoints.TEST_DEVASTATION and labels itself as a test in its
 * row and tooltip.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * One-time test factor adding TEST_DEVASTATION points.
 */
public class SDDTestDevastationFactor extends BaseOneTimeFactor {

	/**
	 * The value is read when the factor is built, so changing TEST_DEVASTATION later leaves
	 * factors already made at their old amount.
	 */
	public SDDTestDevastationFactor() {
		super(SDDPoints.TEST_DEVASTATION);
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Devastation test factor";
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara("One-time test factor that adds devastation.", 0f);
			}
		};
	}
}
