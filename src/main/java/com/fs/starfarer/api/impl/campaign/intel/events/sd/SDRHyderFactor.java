/*
 * Records a one-time event contribution of SDRPoints.HYDER_FLEET, which is passed to the
 * BaseOneTimeFactor constructor. The description and the tooltip both switch on the sector flag
 * for Hyder's arrest. As a result, the same factor reads as either her arrest or her defection to
 * Achilles, depending on when it is viewed. The amount given to the constructor does not depend on
 * that flag.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class SDRHyderFactor extends BaseOneTimeFactor {
	
	public SDRHyderFactor() {
		super(SDRPoints.HYDER_FLEET);
	}
	
	@Override
	public String getDesc(BaseEventIntel intel) {
		// The arrest flag is read each time the description is built, so the label changes as soon
		// as the flag is set, with no new factor needed.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderArrestDone")) return "Hyder arrested for treason against the Sindrian Diktat";
		return "Hyder pledges support for Achilles";
	}
	
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(final BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hyderArrestDone")) {
					tooltip.addPara("Oxana Hyder 奉首席高级监察长 Dolos Macario 之命被捕，并被剥夺指挥权。\n\n" +
							"她被控密谋向篡位者 Achilles 叛逃、向恐怖分子提供物资援助、盗取海军资产、走私、散布失败主义言论，以及密谋刺杀最高元首。" +
							"这对辛达强权海军的士气是一次沉重的打击。", 0f, Misc.getHighlightColor(), "Oxana Hyder'");
				} else {
					tooltip.addPara("Oxana Hyder 已转而支持 Achilles Andrada，随之而来的还有 Askonia 星系防卫舰队以及辛达强权海军的中层力量。" +
							"这对 Hector Andrada 的专制派是一次沉重的打击。", 0f, Misc.getHighlightColor(), "Oxana Hyder'");
				}
			}
		};
	}
}
