/*
 * Computes the factor for the Kato family's public backing of Achilles Andrada from flags in
 * sector and player memory. getProgress starts from one of two base amounts. It adds the Hannan
 * blocking amount only when Yaribay is not backing Fortuna, then adds or subtracts the Yaribay
 * amount depending on which side Horus backs. The tooltip paragraphs are chosen from the same
 * flags. The row is always shown and grays when the total is zero.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDRGensKatoFactor extends BaseEventFactor {
	
	public SDRGensKatoFactor() {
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
				tooltip.addPara("Fortuna Kato 正动用 Kato 氏族的财富与影响力，公开支持 Achilles Andrada 及其改革派成为下一任最高元首。", 0f, h, "Fortuna Kato");
				
				// The two Hannan branches differ only in wording. When Yaribay backs Fortuna, the
				// blocking is described as an attempt, which matches getProgress skipping
				// HANNAN_BLOCKS_SUPPORT in that case.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hannanBlockingKato") &&
						!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
					tooltip.addPara("然而，Reynard Hannan 正利用大统领之职的权力，以种种官僚手段削弱 Kato 氏族对 Achilles Andrada 的支持。", 8f, h, "Reynard Hannan");
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hannanBlockingKato") &&
						Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")){
					tooltip.addPara("Reynard Hannan 正试图利用大统领之职的权力，以种种官僚手段削弱 Kato 氏族对 Achilles Andrada 的支持。", 8f, h, "Reynard Hannan");
				}
				
				// If both Horus flags are set, only the Fortuna one is used, both here and in
				// getProgress.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
					tooltip.addPara("Horus Yaribay 已将 Yaribay 氏族的支持投向 Fortuna Kato，助其将 Achilles Andrada 推上下一任最高元首之位。" +
							"Kato 与 Yaribay 两大家族的联合影响力，足以推翻大统领的否决。", 8f, h, "Horus Yaribay");
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksReynard")) {
					tooltip.addPara("Horus Yaribay 已将 Yaribay 氏族的支持转投 Reynard Hannan。凭借全联盟议会中的压倒性票数，大统领如今可合法动用特别权力，挫败 Fortuna Kato 的图谋。", 8f, h, "Horus Yaribay");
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
		int amount = SDRPoints.KATO_SUPPORT;
		// The player flag replaces the base amount rather than adding to it.
		if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdse_proHector")) amount = SDRPoints.KATO_SUPPORT_PRO_HECTOR;
		// Example: with Hannan blocking and no Yaribay backing, the total is base +
		// HANNAN_BLOCKS_SUPPORT. If Horus backs Fortuna, the blocking term drops out and
		// YARIBAY_SUPPORT is added. If Horus backs Reynard instead, the blocking term stays and
		// YARIBAY_SUPPORT is subtracted.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hannanBlockingKato") &&
				!Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) amount += SDRPoints.HANNAN_BLOCKS_SUPPORT;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksFortuna")) {
			amount += SDRPoints.YARIBAY_SUPPORT;
		} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksReynard")) {
			amount -= SDRPoints.YARIBAY_SUPPORT;
		}
		return amount;
	}

	@Override
	public String getDesc(BaseEventIntel intel) {
		return "Gens Kato openly backs Achilles Andrada";
	}

	@Override
	public Color getDescColor(BaseEventIntel intel) {
		if (getProgress(intel) != 0) return Misc.getTextColor();
		return Misc.getGrayColor();
	}
}
