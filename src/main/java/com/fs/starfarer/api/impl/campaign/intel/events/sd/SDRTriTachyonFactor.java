/*
 * Ongoing event factor that adds the fixed SDRPoints.TRITACHYON to progress, labelled by whether
 * the player memory flag $sdr_knowsAboutTTIntervention is set. Both the tooltip and getDesc write
 * the shared factorTitle field, so the label getDesc returns can depend on whether the tooltip has
 * been shown.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDRTriTachyonFactor extends BaseEventFactor {
	
	/**
	 * Null until the tooltip or getDesc sets it; getDesc substitutes the unknown-faction label
	 * while it is null.
	 */
	protected String factorTitle;
	
	public boolean shouldShow(BaseEventIntel intel) {
		return true;
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_knowsAboutTTIntervention")) {
					factorTitle = "Covert Tri-Tachyon support";
					
					
					
					tooltip.addPara("速子科技以高科技武器与监控技术支持辛达强权的专制派，这几乎是公开的秘密。就连该公司自己的高层，或许也并不清楚速子科技介入的全部范围。",
							0f, h, "Tri-Tachyon");
				} else {
					// Resets the title when the flag is off; getDesc alone never moves it back
					// from the Tri-Tachyon label.
					factorTitle = "Covert support from unknown faction";
					
					tooltip.addPara("某个外部势力正在暗中支持辛达强权的专制派。",
							0f, h, "外部势力");
					
				}
			}
		};
	}
	
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}
	
	public int getProgress(BaseEventIntel intel) {
		return SDRPoints.TRITACHYON;
	}
	
	public String getDesc(BaseEventIntel intel) {
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_knowsAboutTTIntervention")) {
			factorTitle = "Covert Tri-Tachyon support";
		}
		if (factorTitle == null) {
			return "Covert support from unknown faction";
		} else {
			return factorTitle;
		}
	}
	
	public Color getDescColor(BaseEventIntel intel) {
		// Gray text only if SDRPoints.TRITACHYON is zero, since getProgress returns nothing else.
		if (getProgress(intel) == 0) return Misc.getGrayColor();
		return Misc.getTextColor();
	}
	
	
}
