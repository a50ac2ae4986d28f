/*
 * A one-time factor whose progress is computed by the caller for destroyed Lion's Guard ships. The
 * class adds only the row description and a tooltip.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * One-time factor for Lion's Guard ships lost in Askonia; the points are taken as given.
 */
public class SDLGShipsDestroyedFactor extends BaseOneTimeFactor {

	/**
	 * Any amount, including zero or a negative one, goes to BaseOneTimeFactor unchanged, and the
	 * tooltip shows no number.
	 */
	public SDLGShipsDestroyedFactor(int points) {
		super(points);
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Lion's Guard fleet elements destroyed";
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara("Ships of the Lion's Guard, the elite of the Sindrian Diktat's fleet, destroyed in the Askonia system.", 0f);
			}
		};
	}
}
