/*
 * One-time event factor recorded when Achilles Andrada's fleet is defeated. It supplies the row
 * label and a tooltip that highlights his name. Its point value is the negation of
 * SDRPoints.PRETENDER_FLEET, the opposite sign to HectorFleetFactor.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class AchillesFleetFactor extends BaseOneTimeFactor {

	public AchillesFleetFactor() {
		// Negated, so this defeat moves event progress the other way from a Hector defeat.
		super(-SDRPoints.PRETENDER_FLEET);
	}
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Achilles' fleet defeated";
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				tooltip.addPara("Achilles Andrada 统率的舰队已被摧毁。这对他就任下一任最高元首的前景是一次沉重打击。", 
						0f, Misc.getHighlightColor(), "Achilles Andrada");
			}
		};
	}
}
