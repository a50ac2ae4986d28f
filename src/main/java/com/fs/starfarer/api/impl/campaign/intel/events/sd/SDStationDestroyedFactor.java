/*
 * One-time event factor for a destroyed station, carrying the points given at construction and a
 * display name used in both texts.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class SDStationDestroyedFactor extends BaseOneTimeFactor {
	protected String name;
	
	public SDStationDestroyedFactor(int points, String name) {
		super(points);
		this.name = name;
	}
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		// For a name X this reads "X destroyed"; the tooltip puts "orbital platform" between them.
		return name + " destroyed";
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara(name + " orbital platform destroyed.", 0f);
			}
		};
	}
}
