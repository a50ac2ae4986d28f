/*
 * One-time event factor for destroyed Sindrian Diktat fleet elements; the points go to the
 * superclass and the ShipsDestroyedType chosen at construction selects both the description and
 * the tooltip text.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class SDShipsDestroyedFactor extends BaseOneTimeFactor {

	/**
	 * GENERAL is the fallback: the branches test only REFORMER and ABSOLUTIST, so GENERAL or a
	 * null type gets the general Diktat wording.
	 */
	public static enum ShipsDestroyedType {
		GENERAL,
		REFORMER,
		ABSOLUTIST
	}
	
	protected ShipsDestroyedType type;
	
	public SDShipsDestroyedFactor(int points, ShipsDestroyedType type) {
		super(points);
		this.type = type;
	}
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		if (type == ShipsDestroyedType.REFORMER) {
			return "Reformer fleet elements destroyed";
		} else if (type == ShipsDestroyedType.ABSOLUTIST) {
			return "Absolutist fleet elements destroyed";
		} else {
			return "Sindrian Diktat fleet elements destroyed";
		}
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				// These branches mirror getDesc, keeping the label and tooltip on the same type.
				if (type == ShipsDestroyedType.REFORMER) {
					tooltip.addPara("摧毁了效忠 Achilles Andrada 的辛达强权舰队单位。", 0f);
				} else if (type == ShipsDestroyedType.ABSOLUTIST) {
					tooltip.addPara("摧毁了效忠 Hector Andrada 的辛达强权舰队单位。", 0f);
				} else {
					tooltip.addPara("击毁辛达强权舰队的作战单位。", 0f);
				}
			}
		};
	}
}
