/*
 * Built by the caller with its own row text and points, which the event applies once when the
 * factor is added; only the tooltip is fixed here. The factor stays listed and expires under the
 * BaseOneTimeFactor rules.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * One-time factor for the defeat of Caden's fleet. The description and the signed points are both
 * given by the caller, so one class serves the devastation and the resolution events.
 */
public class CadenFleetFactor extends BaseOneTimeFactor {

	protected String desc;

	public CadenFleetFactor(String desc, int points) {
		super(points);
		this.desc = desc;
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return desc;
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		// A new tooltip object is made on each call; it keeps no state.
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				// The last argument is the part of the sentence drawn in the highlight color.
				tooltip.addPara("The Lion's Guard fleet led by Horacio Caden has been defeated.",
						0f, Misc.getHighlightColor(), "Horacio Caden");
			}
		};
	}
}
