/*
 * Mirrors the adding test factor: a one-time factor carrying SDDPoints.TEST_DEVASTATION_SUB, which
 * is negative, so it lowers event progress.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * One-time test factor taking away devastation: TEST_DEVASTATION_SUB points, negative.
 */
public class SDDTestDevastationSubFactor extends BaseOneTimeFactor {

	/**
	 * Copies the static value at construction, so later edits to TEST_DEVASTATION_SUB only affect
	 * factors built afterwards.
	 */
	public SDDTestDevastationSubFactor() {
		super(SDDPoints.TEST_DEVASTATION_SUB);
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Devastation reduction test factor";
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara("One-time test factor that reduces devastation.", 0f);
			}
		};
	}
}
