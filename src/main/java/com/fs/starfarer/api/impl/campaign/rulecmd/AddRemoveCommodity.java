/*
 * Rule command that reads a commodity id and a signed quantity from its parameters and changes the
 * player fleet's cargo or credits by that amount. It then writes one highlighted line to the
 * dialog's text panel. The sign picks the direction: a positive quantity adds, and a negative one
 * removes its absolute value. The static text helpers are public, so other code can print the same
 * gain or loss lines. addLine switches to the small insignia font for that line and back
 * afterwards.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * Adds a commodity (or credits) to the player's cargo, or removes it when the quantity is negative,
 * and reports the change in the text panel: AddRemoveCommodity supplies 20, AddRemoveCommodity credits -500.
 */
public class AddRemoveCommodity extends BaseCommandPlugin {

	/**
	 * Reserved id: this value changes the credits instead of the cargo.
	 */
	public static String CREDITS = "credits";

	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		// Fewer than two parameters, a null id or a zero quantity make the command return false
		// without changing anything.
		if (params == null || params.size() < 2) return false;

		String commodityId = params.get(0).getString(memoryMap);
		int quantity = params.get(1).getInt(memoryMap);
		if (commodityId == null || quantity == 0) return false;

		TextPanelAPI text = dialog == null ? null : dialog.getTextPanel();
		// Requires a player fleet to exist.
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();

		if (CREDITS.equals(commodityId)) {
			if (quantity > 0) {
				cargo.getCredits().add(quantity);
				if (text != null) addCreditsGainText(quantity, text);
			} else {
				// quantity is negative here, so -quantity is the positive amount: -500 subtracts
				// 500 credits and reports a loss of 500.
				cargo.getCredits().subtract(-quantity);
				if (text != null) addCreditsLossText(-quantity, text);
			}
			return true;
		}

		if (quantity > 0) {
			cargo.addCommodity(commodityId, quantity);
			if (text != null) addCommodityGainText(commodityId, quantity, text);
		} else {
			// Same sign handling as credits: supplies -20 removes 20 units and reports 20 lost.
			cargo.removeCommodity(commodityId, -quantity);
			if (text != null) addCommodityLossText(commodityId, -quantity, text);
		}
		return true;
	}

	public static void addCommodityGainText(String commodityId, int quantity, TextPanelAPI text) {
		// The amount fills the %s and takes the highlight color, and the commodity's display name
		// is appended to the format text.
		addLine("获得 %s 单位" + getCommodityName(commodityId), Misc.getPositiveHighlightColor(),
				Misc.getWithDGS(quantity), text);
	}

	public static void addCommodityLossText(String commodityId, int quantity, TextPanelAPI text) {
		addLine("失去 %s 单位" + getCommodityName(commodityId), Misc.getNegativeHighlightColor(),
				Misc.getWithDGS(quantity), text);
	}

	public static void addCreditsGainText(int credits, TextPanelAPI text) {
		addLine("获得 %s", Misc.getPositiveHighlightColor(), Misc.getDGSCredits(credits), text);
	}

	public static void addCreditsLossText(int credits, TextPanelAPI text) {
		addLine("失去 %s", Misc.getNegativeHighlightColor(), Misc.getDGSCredits(credits), text);
	}

	/**
	 * Falls back to the raw id when the spec or its name is missing, so the line still prints.
	 */
	protected static String getCommodityName(String commodityId) {
		CommoditySpecAPI spec = Global.getSettings().getCommoditySpec(commodityId);
		if (spec == null || spec.getName() == null) return commodityId;
		return spec.getName();
	}

	protected static void addLine(String format, Color hl, String amount, TextPanelAPI text) {
		// The public helpers may be called without a dialog, and a null panel prints nothing.
		if (text == null) return;
		text.setFontSmallInsignia();
		text.addPara(format, hl, amount);
		// Restores the normal font so later text in the panel is not printed small.
		text.setFontInsignia();
	}
}
