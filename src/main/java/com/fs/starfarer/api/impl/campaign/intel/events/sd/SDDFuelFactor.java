/*
 * Event factor that adds progress while Sindria's fuel production falls below
 * SDDPoints.FUEL_PRODUCTION_THRESHOLD, at PROGRESS_PER_MISSING_FUEL_POINT per missing unit. The
 * market is looked up by id once, when the factor is built. The factor is hidden when Sindria is
 * out of the economy or decivilized, and its row turns gray while it contributes nothing.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDDFuelFactor extends BaseEventFactor {

	protected MarketAPI market = Global.getSector().getEconomy().getMarket("sindria");

	public SDDFuelFactor() {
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
				tooltip.addPara("Reduced fuel production " +
						market.getOnOrAt() + " %s: %s points " +
						"of event progress per point of fuel production below %s.", 0f, h, 
						market.getName(), 
						"" + SDDPoints.PROGRESS_PER_MISSING_FUEL_POINT,
						"" + SDDPoints.FUEL_PRODUCTION_THRESHOLD);
			}
		};
	}
	
	@Override
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}

	@Override
	public int getProgress(BaseEventIntel intel) {
		// If the market has no fuel data, the factor gives 0.
		CommodityOnMarketAPI commodity = market.getCommodityData("fuel");
		if (commodity == null) {
			return 0;
		}
		
		// Uses the rounded maximum fuel supply. A supply two below the threshold yields 2 ×
		// PROGRESS_PER_MISSING_FUEL_POINT, while a supply at or above it gives a negative value
		// that is clamped to 0.
		int fuel = Math.round(commodity.getMaxSupply());
		int missing = SDDPoints.FUEL_PRODUCTION_THRESHOLD - fuel;
		int points = missing * SDDPoints.PROGRESS_PER_MISSING_FUEL_POINT;
		return Math.max(0, points);
	}
	
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Reduced fuel production " + market.getOnOrAt() + " " + market.getName();
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) > 0) {
			return Misc.getTextColor();
		}
		return Misc.getGrayColor();
	}
}
