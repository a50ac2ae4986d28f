/*
 * Supplies the progress row for the player's colonies. Both the tooltip and getProgress total the
 * sizes of all player markets and bucket that total with the same thresholds, so a threshold
 * change must be made in both places. A Hector pledge in player memory flips the points negative.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDRPlayerColonyFactor extends BaseEventFactor {

	public SDRPlayerColonyFactor() {
	}

	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		return true;
	}

	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				
				int _popCount = 0;
				for (MarketAPI market : Misc.getPlayerMarkets(false)) {
					_popCount += market.getSize();
				}

				// With neither pledge flag set, no pledge text appears, but the size paragraph
				// below is still added.
				if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToAchilles")) {
					tooltip.addPara("你已承诺以你的殖民地政体支持 Achilles Andrada 的事业。与核心世界相比，它虽然遥远而微不足道，却能提供急需的战争物资，以及一片可供训练与整备的安全空域。", 0, h, "Achilles Andrada");
				} else if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToHector")) {
					tooltip.addPara("你已承诺以你的殖民地政体支持 Hector Andrada 的事业。与核心世界相比，它虽然遥远而微不足道，却能提供急需的战争物资，以及一片可供训练与整备的安全空域。", 0, h, "Hector Andrada");
				}

				if (_popCount > 14) {
					tooltip.addPara("你的殖民地发展已相当可观，能提供大量设施与手段，足以对这场冲突的结局施加实质影响。", 8, h, "significant");
				} else if (_popCount > 9) {
					tooltip.addPara("你的殖民地发展已相当可观，足以对冲突的结局施加实质影响。", 8, h, "meaningful");
				} else if (_popCount > 4) {
					tooltip.addPara("你的殖民地发展有限，但仍能对冲突的结局产生虽小却不容忽视的影响。", 8, h, "appreciable");
				} else {
					tooltip.addPara("你的殖民地发展尚属初级，对冲突的结局只能产生微弱影响。", 8, h, "small");
				}
			}
		};
	}

	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}


	public int getProgress(BaseEventIntel intel) {
		int _popCount = 0;
		// Defaults to 1, so a total of 4 or less, including no markets at all, still yields 1.
		int _effect = 1;
		for (MarketAPI market : Misc.getPlayerMarkets(false)) {
			_popCount += market.getSize();
		}
		// Example: markets of sizes 6 and 5 total 11, which exceeds 9 but not 14, giving 7; if the
		// player pledged to Hector, it becomes -7.
		if (_popCount > 14) {
			_effect = 10;
		} else if (_popCount > 9) {
			_effect = 7;
		} else if (_popCount > 4) {
			_effect = 4;
		}

		// Only the Hector pledge changes the sign; an Achilles pledge or no pledge leaves the
		// value positive.
		if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$pledgedColonySupportToHector")) {
			_effect *= -1;
		}

		return _effect;
	}


	public String getDesc(BaseEventIntel intel) {
		return Global.getSector().getFaction("player").getDisplayName() + " support";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) != 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
