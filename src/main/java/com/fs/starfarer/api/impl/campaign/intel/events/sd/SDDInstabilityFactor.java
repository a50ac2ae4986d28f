/*
 * Event factor that turns low stability at a given market into event progress, at
 * PROGRESS_PER_MISSING_STABILITY_POINT per point below SDDPoints.MARKET_STABILITY_THRESHOLD.
 * Unlike the Sindria factors, the market is passed in, so one instance can be made for each
 * tracked market. It is hidden when that market is out of the economy or decivilized, and grayed
 * while it contributes nothing.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDDInstabilityFactor extends BaseEventFactor {

	protected MarketAPI market;
	public SDDInstabilityFactor(MarketAPI market) {
		this.market = market;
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
				tooltip.addPara("Instability " +
						market.getOnOrAt() + " %s: %s points " +
						"of event progress per point of stability below %s.", 0f, h, 
						market.getName(), 
						"" + SDDPoints.PROGRESS_PER_MISSING_STABILITY_POINT,
						"" + SDDPoints.MARKET_STABILITY_THRESHOLD);
			}
		};
	}
	
	@Override
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}

	@Override
	public int getProgress(BaseEventIntel intel) {
		// Stability is rounded first, so 3.4 counts as 3. With the threshold three points above
		// that, the result is 3 × PROGRESS_PER_MISSING_STABILITY_POINT; stability at or above the
		// threshold clamps to 0.
		int stability = Math.round(market.getStabilityValue());
		int missing = SDDPoints.MARKET_STABILITY_THRESHOLD - stability;
		int points = missing * SDDPoints.PROGRESS_PER_MISSING_STABILITY_POINT;
		return Math.max(0, points);
	}
	
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Instability " + market.getOnOrAt() + " " + market.getName();
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) > 0) {
			return Misc.getTextColor();
		}
		return Misc.getGrayColor();
	}
}
