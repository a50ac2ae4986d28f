/*
 * Supplies the progress row for Macario's influence. getProgress starts from a negative base and
 * adds offsets from Inesis and Caden memory flags, while the tooltip adds text for the same flags.
 * getDescColor reuses getProgress and grays the row when the sum is exactly zero.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDRMacarioFactor extends BaseEventFactor {

	public SDRMacarioFactor() {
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

				tooltip.addPara("Dolos Macario 的算计正缓慢而切实地推动 Hector 在辛达强权控制权之争中走向胜利。", 0, h, "Dolos Macario");

				if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHectorNoMac")) {
					tooltip.addPara("在你的授意下，Faro Inesis 正在展开反情报行动，挫败 Dolos Macario 的阴谋。", 8, h, "Faro Inesis");
				} else if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario") &&
						Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackInesis")) {
					tooltip.addPara("在你的授意下，Faro Inesis 正在展开反情报行动，专门阻挠 Macario 并败坏他的名声。", 8, h, "Faro Inesis");
				}
				if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenAntiMacario")) {
					tooltip.addPara("有报告称，狮心卫队与辛达强权内部安全部之间出现了不同寻常的摩擦。逮捕与反清洗已经发生，而 Askonia 的民众却要忍受彼此矛盾的执法行动。", 8, h, "不同寻常的摩擦");
				}
			}
		};
	}

	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}


	public int getProgress(BaseEventIntel intel) {
		int _points = SDRPoints.MACARIO;
		// This flag is read from player memory, unlike the others, which come from sector memory.
		if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) {
			_points = SDRPoints.MACARIO_PRO_HECTOR;
		}
		// The two Inesis flags are exclusive here, and the Hector-without-Macario flag takes
		// precedence. Example: base -15 with anti-Macario, the hack and Caden gives -15 + 12 + 2 =
		// -1. The pro-Hector base of -6 with the Hector-without-Macario flag gives 0 and a gray
		// row.
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHectorNoMac")) {
			_points += SDRPoints.INESIS;
		} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario")){
			int _mult = 1;
			if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackInesis")) {
				_mult = 2;
			}
			_points += SDRPoints.INESIS * _mult;
		}
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_gotCadenAntiMacario")) {
			_points += SDRPoints.CADEN_RESENTMENT;
		}
		return _points;
	}


	public String getDesc(BaseEventIntel intel) {
		return "The machinations of Dolos Macario";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) != 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
