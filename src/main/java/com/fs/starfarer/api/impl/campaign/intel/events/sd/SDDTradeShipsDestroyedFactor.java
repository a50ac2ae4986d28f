/*
 * A one-time factor whose progress is whatever the caller computed for destroyed Diktat trade and
 * fuel shipping. The class only supplies the row text and the tooltip.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * One-time factor for trade ships lost in Askonia; the points are taken as given.
 */
public class SDDTradeShipsDestroyedFactor extends BaseOneTimeFactor {

	/**
	 * No scaling or range check happens here; a zero or negative amount reaches BaseOneTimeFactor
	 * unchanged.
	 */
	public SDDTradeShipsDestroyedFactor(int points) {
		super(points);
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Sindrian Diktat trade fleets destroyed";
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara("Trade and fuel shipping of the Sindrian Diktat destroyed in the Askonia system.", 0f);
			}
		};
	}
}
