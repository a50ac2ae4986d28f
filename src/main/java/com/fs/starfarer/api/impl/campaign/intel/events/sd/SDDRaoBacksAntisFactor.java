/*
 * Supplies one event factor whose progress and tooltip both depend on live sector state: a player
 * knowledge flag, a sector flag for Yaribay backing, and whether three industries at the
 * ragnar_complex market are disrupted. getProgress computes the number, and getDescColor reuses it
 * to grey the row when it is zero. The tooltip repeats the same disruption test, so its text
 * matches the number. The knowledge flag switches both the row label and the tooltip wording
 * between confirmed and rumored forms.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseEventIntel;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseFactorTooltip;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class SDDRaoBacksAntisFactor extends BaseEventFactor {
	public SDDRaoBacksAntisFactor() {
		super();
	}
	@Override
	public boolean shouldShow(BaseEventIntel intel) {
		// The row is always listed, even at zero progress; getDescColor greys it out instead of
		// hiding it.
		return true;
	}
	@Override
	public TooltipMakerAPI.TooltipCreator getMainRowTooltip(BaseEventIntel intel) {
		return new BaseFactorTooltip() {
			@Override
			public void createTooltip(TooltipMakerAPI tooltip, boolean expanded, Object tooltipParam) {
				float pad = 0f;
				float opad = 8f;
				Color h = Misc.getHighlightColor();
				
				// With the knowledge flag set, the confirmed paragraph names Rao directly. Without
				// it, the rumor wording is shown, which also carries 8 padding where the confirmed
				// text uses none.
				if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_knowsAboutHegIntervention"))
				{
					tooltip.addPara("Orcus Rao 一手组织了霸主对 Askonia 抵抗联合阵线的暗中支持，为其针对辛达强权的颠覆与破坏行动提供情报、星币与武器。",pad,h,"Orcus Rao");
				}
				else
				{
					tooltip.addPara("有传闻称，霸主正暗中支持 Askonia 抵抗的联合阵线，为其针对辛达强权的颠覆与破坏行动提供情报、星币与武器。\n\n"
					+ "人们在窃窃私语中，总把 Orcus Rao 这个名字与那些秘密运送的军火、补给品和星币联系在一起。",opad,h,"Orcus Rao");
				}
				
				// The Yaribay flag is read from sector memory and the knowledge flag from player
				// memory. The Yaribay line shows only when the sector flag is set, as getProgress
				// counts it, and its wording follows the knowledge flag.
				if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksHegemony") && !Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_knowsAboutHegIntervention"))
				{
					tooltip.addPara("Horus Yaribay 正向 Askonia 的叛军输送支援，且与疑似霸主的秘密行动配合紧密。",opad,h,"Horus Yaribay");
				}
				else if(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksHegemony"))
				{
					tooltip.addPara("Horus Yaribay 正与 Orcus Rao 的秘密行动紧密配合，向 Askonia 的反叛者输送支援。",opad,h,"Horus Yaribay");
				}
				// Any one of the three industries being disrupted sets this. It mirrors the test
				// in getProgress, so this line appears exactly when progress is reduced. A missing
				// market or a missing industry counts as not disrupted.
				boolean _disruption = false;
				MarketAPI market = Global.getSector().getEconomy().getMarket("ragnar_complex");
				if (market != null)
				{
					Industry militaryBase = market.getIndustry("militarybase");
					Industry spaceport = market.getIndustry("spaceport");
					Industry battlestation = market.getIndustry("battlestation");
					if (militaryBase != null && militaryBase.isDisrupted()){_disruption = true;}
					if (spaceport != null && spaceport.isDisrupted()){_disruption = true;}
					if (battlestation != null && battlestation.isDisrupted()){_disruption = true;}
				}
				if (_disruption)
				{
					if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_knowsAboutHegIntervention"))
					{
						tooltip.addPara("近期对 Ragnar Complex 的袭击，已打乱霸主在第二次 Askonia 危机中的秘密干预行动。",opad,h,"Ragnar Complex");
					}
					else
					{
						tooltip.addPara("有传言称，近期对 Ragnar Complex 的袭击，已打乱霸主在第二次 Askonia 危机中疑似进行的秘密干预。",opad,h,"Ragnar Complex");
					}
				}
			}
		};
	}
	
	public String getProgressStr(BaseEventIntel intel) {
		return super.getProgressStr(intel);
	}
	
	public int getProgress(BaseEventIntel intel) {
		// Starts at SDDPoints.RAO_EFFECT and subtracts 2 for each disrupted industry, for a total
		// cut of at most 6. For example, a disrupted spaceport and battlestation give RAO_EFFECT -
		// 4, and the result drops below zero if RAO_EFFECT is under 6.
		int _amount = SDDPoints.RAO_EFFECT;
		MarketAPI market = Global.getSector().getEconomy().getMarket("ragnar_complex");
		if (market != null)
		{
			Industry militaryBase = market.getIndustry("militarybase");
			Industry spaceport = market.getIndustry("spaceport");
			Industry battlestation = market.getIndustry("battlestation");
			if (militaryBase != null && militaryBase.isDisrupted()){_amount -= 2;}
			if (spaceport != null && spaceport.isDisrupted()){_amount -= 2;}
			if (battlestation != null && battlestation.isDisrupted()){_amount -= 2;}
		}
		// The Yaribay bonus is added after the disruption penalty, so disruptions never cancel it
		// out.
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_horusBacksHegemony")){_amount += SDRPoints.YARIBAY_SUPPORT;}
		return _amount;
	}
	
	/**
	 * The label follows the same player flag as the tooltip, so the confirmed name appears only
	 * once the player knows.
	 */
	public String getDesc(BaseEventIntel intel) {
		if(Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sdr_knowsAboutHegIntervention"))
		{
			return "Orcus Rao's secret war";
		}
		return "Covert Hegemony? intervention";
	}
	public Color getDescColor(BaseEventIntel intel) {
		// Progress is recomputed on every call. Any nonzero value, including a negative one, is
		// drawn in normal text colour.
		if (getProgress(intel) != 0) {
			return Misc.getTextColor();
		}
		return Misc.getGrayColor();
	}
}
