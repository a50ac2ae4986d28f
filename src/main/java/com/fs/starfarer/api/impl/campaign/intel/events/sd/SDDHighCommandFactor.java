/*
 * Event factor that adds a flat SDDPoints.DISRUPTED_HIGH_COMMAND while Sindria's High Command is
 * disrupted. Sindria is looked up by id once, when the factor is built. The factor is hidden when
 * that market is out of the economy or decivilized, and its description is gray while it adds
 * nothing.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDDHighCommandFactor extends BaseEventFactor {

	protected MarketAPI market = Global.getSector().getEconomy().getMarket("sindria");

	public SDDHighCommandFactor() {
	}
	
	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		if (!market.isInEconomy() || market.hasCondition("decivilized")) return false;
		
		return true;
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				tooltip.addPara("If the operations of the %s " +
						market.getOnOrAt() + " %s are disrupted.", 0f, h,
						"High Command", market.getName());
			}
		};
	}
	
	@Override
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}

	@Override
	public int getProgress(BaseEventIntel intel) {
		Industry ind = market.getIndustry("highcommand");
		// A missing industry counts the same as a disrupted one, so losing the High Command also
		// gives the full points; there is no partial value.
		if (ind == null || ind.isDisrupted()) {
			return SDDPoints.DISRUPTED_HIGH_COMMAND;
		}
		return 0;
	}
	
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Disrupted High Command " + market.getOnOrAt() + " " + market.getName();
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		// Calls getProgress again, so the colour follows the industry's current state.
		if (getProgress(intel) > 0) {
			return Misc.getTextColor();
		}
		return Misc.getGrayColor();
	}
}
