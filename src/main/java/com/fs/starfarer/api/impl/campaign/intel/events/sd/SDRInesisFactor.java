/*
 * Supplies one progress row for the Inesis intelligence operation. getProgress turns sector memory
 * flags into a signed value built on SDRPoints.INESIS, and the tooltip writes matching text from
 * the same flags. getDescColor reuses getProgress to gray the row when it contributes nothing. The
 * support flags are tested in a fixed order and only the first one set counts, so the tooltip
 * chain and the points chain must keep the same order.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDRInesisFactor extends BaseEventFactor {

	public SDRInesisFactor() {
	}

	/**
	 * Shown even when no flag is set; the row then reads zero and getDescColor grays it.
	 */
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

				tooltip.addPara("Faro Inesis 网罗的间谍与黑科技人脉，使他能向当下的盟友输送技术与情报，向眼中的敌人输送假情报。", 0, h, "Faro Inesis");

				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAchilles")) {
					tooltip.addPara("他正为 Achilles 及其改革派提供支持，以削弱 Fortuna Kato 的影响力。", 8, h, "Achilles");
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHectorNoMac")) {
					tooltip.addPara("他一边为 Hector 及其专制派提供支援，一边专门打击 Dolos Macario 的情报机构。", 8, h, "Hector");
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector")) {
					tooltip.addPara("他正在为 Hector 及其专制派提供支援。", 8, h, "Hector");
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario")) {
					tooltip.addPara("应你之请，他正着手打击 Dolos Macario 的情报机构。这将略微削弱 Hector 的专制派——并削减 Macario 的影响力。", 8, h, "Dolos Macario");
				}

				// This check stands apart from the support chain above, so the hack note can
				// appear beside any support text, matching the doubling in getProgress.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackInesis")) {
					tooltip.addPara("在你的协助下，Inesis 已渗入 Askonia 的通讯网络，操纵各方势力的能力随之增强。", 8, h, "communications network");
				}
			}
		};
	}

	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}


	public int getProgress(BaseEventIntel intel) {
		// Doubled by the comms hack flag, but the anti-Macario branch below ignores it.
		int _mult = 1;
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_uploadedAskoniaCommsHackInesis")) {
			_mult = 2;
		}
		// Example with INESIS 6: Achilles support gives 6, or 12 with the hack. Hector without
		// Macario gives -6 or -12. Plain Hector support adds one more step, giving -12 or -18.
		// Anti-Macario stays 6 either way.
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAchilles")) {
			return SDRPoints.INESIS * _mult;
		} else if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHectorNoMac")) {
			return SDRPoints.INESIS * -_mult;
		} else if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector")) {
			_mult++;
			return SDRPoints.INESIS * -_mult;
		} else if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForAntiMacario")) {
			return SDRPoints.INESIS;
		}
		return 0;
	}


	public String getDesc(BaseEventIntel intel) {
		String _title = "Faro Inesis' intelligence operation";
		// Only the plain Hector flag switches the title; the Hector-without-Macario flag keeps the
		// default.
		if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdse_gotInesisSupportForHector")) {
			_title = "Faro Inesis' intel and logistics operation";
		}
		return _title;
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) != 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
