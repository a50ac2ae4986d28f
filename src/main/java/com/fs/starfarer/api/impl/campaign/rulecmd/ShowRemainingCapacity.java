/*
 * Prints to the interaction dialog how much room the player fleet has left for one commodity,
 * which defaults to supplies. Fuel uses free fuel space, personnel use free crew space, and
 * anything else uses free cargo space; a "full" message replaces the number when at most one unit
 * is free.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

public class ShowRemainingCapacity extends BaseCommandPlugin {

	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// Without a dialog there is no text panel to write to, so the command reports failure.
		if (dialog == null) return false;
		
		String cid = "supplies";
		// The first parameter is an optional commodity id, resolved against memory.
		if (params.size() >= 1) {
			cid = params.get(0).getString(memoryMap);
		}
		
		CommoditySpecAPI spec = Global.getSettings().getCommoditySpec(cid);
		
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
		
		String str = "";
		int cap = 0;
		
		if (spec.isFuel()) {
			cap = cargo.getFreeFuelSpace();
			// Only more than one free unit gets a count; with exactly one unit left the full
			// message is shown.
			if (cap > 1) {
				str += "你的舰队还能储存 {%s} 单位的燃料。";
			} else {
				str += "你的舰队油罐已经满了。";
			}
		} else if (spec.isPersonnel()) {
			cap = cargo.getFreeCrewSpace(); 
			if (cap > 1) {
				str += "你的舰队船员宿舍还能容纳 {%s} 名船员。";
			} else {
				str += "你的舰队船员宿舍已经满了。";
			}
		} else {
			// Cargo space is fractional, so the cast drops the fraction, e.g. 12.7 free shows as
			// 12.
			cap = (int) cargo.getSpaceLeft();
			if (cap > 1) {
				str += "你的舰队还能储存 {%s} 单位的货物。";
			} else {
				str += "你的舰队货舱已经满了。";
			}
		}
		
		// For the full messages there is no placeholder, so the grouped number is passed but not
		// shown.
		dialog.getTextPanel().addPara(str,
				Misc.getHighlightColor(), Misc.getWithDGS(cap));
		
		return true;
	}

}
