/*
 * Computes the Lion's Guard factor for the event from flags in sector and player memory.
 * getProgress scales SDRPoints.CADEN_RESENTMENT by a multiplier built from four flags. getDesc
 * switches its label once Caden is won over by either side, and the tooltip text reads the same
 * flags. The row is always shown and grays only when the product is zero.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDRCadenFactor extends BaseEventFactor {
	
	public SDRCadenFactor() {
		super();
	}
	
	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		return true;
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(final BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				Color h = Misc.getHighlightColor();
				// Only the Hector flag changes the first paragraph. The Hyder flag or the player's
				// suggestion adds a second paragraph.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHector")) {
					tooltip.addPara("由卫队最高副首长 Horacio Caden 统率的狮心卫队舰队与准军事部队求战心切、冷酷无情，尽管指挥算不上高明。", 0f, h, "Horacio Caden");
				} else {
					tooltip.addPara("由卫队最高副首长 Horacio Caden 统率的狮心卫队舰队与准军事部队，对最高元首 Hector Andrada 的战略指令并不像人们预期的那样言听计从。", 0f, h, "Horacio Caden");
				}
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHyder") ||
						Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_suggestHyderBackHector")) {
					tooltip.addPara("\nForces of the the Sindrian Diktat navy under the de-facto leadership of Oxana Hyder are working closely with the Lion's Guard. Such cooperation has not been seen for many cycles.", 8f, h, "Oxana Hyder");
				}
			}
		};
	}
	
	@Override
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}

	
	@Override
	public int getProgress(BaseEventIntel intel) {
		// The multiplier starts at 1, becomes 2 if the files were given, gains 2 if the player
		// suggested Hyder back Hector, and gains 1 if Caden backs Hyder. For example, files given
		// plus Caden backing Hyder gives 2 + 1 = 3.
		int multiplier = 1;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gaveCadenCopyOfFiles")) {
			multiplier = 2;
		}
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_suggestHyderBackHector")) multiplier += 2;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHyder")) multiplier += 1;
		// Winning Caden over for either side flips the sign, so in the example above the 3 becomes
		// -3. With no flags set, the multiplier stays at +1.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHector") ||
				Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHyder")) multiplier *= -1;
		// The multiplier's magnitude is never below 1, so this is zero only when CADEN_RESENTMENT
		// is zero.
		return SDRPoints.CADEN_RESENTMENT * multiplier;
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		// The resentment label stays until Caden backs either Hector or Hyder, after which the row
		// is labelled with the Guard itself.
		if (!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHector") && 
				!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenBackHyder")) {
			return "The resentment of Horatio Caden";
		}
		return "狮心卫队";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) != 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
