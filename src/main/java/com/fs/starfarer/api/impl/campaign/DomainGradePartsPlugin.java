/*
 * Works out how many "parts" a player's loot gets and adds tooltip sections explaining parts.
 * Parts are drawn from the supplies already in the loot, using a multiplier built from several
 * factors. These are the player fleet's size against BASE_DP, the d-mods and trader share of ships
 * lost in the battle, and a per-supply conversion setting. The same drop-rate methods feed the
 * tooltip, which shows the current rate as a multiple of the rate at a fixed 240 deployment
 * points. When parts-based d-mod repairs are off, any parts stack is stripped from the loot
 * instead.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.listeners.CommodityTooltipModifier;
import com.fs.starfarer.api.campaign.listeners.ShowLootListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.skills.BaseSkillEffectDescription;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Random;

public class DomainGradePartsPlugin implements CommodityTooltipModifier, ShowLootListener {
	
	/**
	 * These settings are read once, when the class is first loaded, so later changes to them are
	 * not seen. useModifiedDropRate, by contrast, rereads its setting on every call.
	 */
	public static float BASE_DP = Global.getSettings().getFloat("partsSalvageBaseDP");
	public static float DP_EXPONENT = Global.getSettings().getFloat("partsSalvageDPExponent");
	public static float MIN_DP_PER_SHIP = Global.getSettings().getFloat("partsSalvageMinDPPerShip");
	
	public static float DMOD_REDUCTION = Global.getSettings().getFloat("partsReductionAtFiveDmods");
	
	public static boolean useModifiedDropRate() {
		return Global.getSettings().getBoolean("partsUseModifiedDropRate");
	}
	
	/**
	 * Falls off as a power of fleet size once the fleet is past BASE_DP. For example, with BASE_DP
	 * 100 and exponent 1, a 200-DP fleet gets 100/200 = 0.5. Smaller fleets are clamped up to
	 * BASE_DP, so the factor never exceeds 1 before the dynamic stat is applied.
	 */
	public static float getPostBattleDropRateMult() {
		CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
		if (fleet == null) return 1f;
		float val = 1f;
		if (useModifiedDropRate()) {
			float dp = BaseSkillEffectDescription.getTotalOP(fleet.getFleetData(), Global.getSector().getPlayerStats());
			float ships = fleet.getNumShips();
			// Each ship counts as at least MIN_DP_PER_SHIP, so a fleet of many cheap ships still
			// counts as large.
			dp = Math.max(ships * MIN_DP_PER_SHIP, dp);
			if (dp < BASE_DP) dp = BASE_DP;
			val = (float) (Math.pow(BASE_DP, DP_EXPONENT) / Math.pow(dp, DP_EXPONENT));
		}
		// This fleet stat multiplies the result even when the modified drop rate is off.
		val *= fleet.getStats().getDynamic().getValue("domain_grade_parts_drop_rate_mult");
		return val;
	}

	/**
	 * Runs the same formula as getPostBattleDropRateMult but on a fixed 240 DP. It gives the
	 * reference rate that the tooltip compares against.
	 */
	public static float getNormalDropRateMult() {
		if (!useModifiedDropRate()) return 1f;
		
		float dp = 240;
		if (dp < BASE_DP) dp = BASE_DP;
		
		return (float) (Math.pow(BASE_DP, DP_EXPONENT) / Math.pow(dp, DP_EXPONENT));
	}
	
	/**
	 * Yields a value above 1 when the player fleet is below 240 DP and above BASE_DP. For example,
	 * 120 DP against 240 with exponent 1 gives 2.
	 */
	public static float getNormalizedDropRate() {
		float rate = getPostBattleDropRateMult();
		float normalRate = getNormalDropRateMult();
		float rateAsMultiplier = rate/normalRate;
		return rateAsMultiplier;
	}
	
	@Override
	public void addSectionAfterPrice(TooltipMakerAPI info, float width, boolean expanded, CargoStackAPI stack) {
		
		// In extended mode, personnel stacks get a single paragraph of text and nothing else.
		if (Misc.isExtended() && stack != null && stack.isPersonnelStack()) {
			
			info.addPara(""+"某个市场可供雇佣的人员数量，很大程度上取决于你与该市场所属势力的关系。", 10);
			return;
		}
		// Everything below applies only to the "parts" commodity.
		if (stack == null || !"parts".equals(stack.getCommodityId())) return;
		
		float opad = 10f;
		Color h = Misc.getHighlightColor();
		
		CommoditySpecAPI spec = Global.getSettings().getCommoditySpec("parts");
		String name = Misc.ucFirst(spec.getName().toLowerCase());
		
		if (useModifiedDropRate()) {
			LabelAPI heading = info.addSectionHeading("Post-battle salvage rate", Misc.getBasePlayerColor(), Misc.getDarkPlayerColor(), Alignment.MID, opad);
			heading.autoSizeToWidth(info.getTextWidthOverride());
			PositionAPI p = heading.getPosition();
			p.setSize(p.getWidth(), p.getHeight() + 3);
			
			float rate = getPostBattleDropRateMult();
			int ratePct = Math.round(rate * 100f);
			String rateStr = "" + ratePct + "" + "%" ;
			if (ratePct <= 0) {
				rateStr = "<1%";
			}
			
			boolean showAsMult = false;
			showAsMult = true;
			
			// Shows the rate as a multiple of the 240-DP reference rather than as a percentage.
			if (showAsMult) {
				float normalRate = getNormalDropRateMult();
				float rateAsMultiplier = rate / normalRate;
				
				rateStr = "" + Misc.getRoundedValue(rateAsMultiplier) + "\u00d7";
			}
			
			// A fleet's DP is floored at ships × MIN_DP_PER_SHIP, so any more ships than this
			// count push it past BASE_DP.
			int maxShips = Math.round(BASE_DP / MIN_DP_PER_SHIP);
			if (showAsMult) {
				info.addPara(
						"Identifying critical parts during post-battle salvage operations requires an intimate knowledge of the ships  that need repairs, and is generally most efficient for small fleets. The chance of finding "
						+ name + " is at its maximum when the fleet has %s or less total "
						+ "deployment points, and consists of %s or fewer ships.",
						opad, h, 
						"" + Math.round(BASE_DP),
						"" + maxShips);
				info.addPara(
						"Current chance of finding " + name + ": %s normal.",
						opad, h, 
						rateStr);
			} else {
				info.addPara(
						"Identifying critical parts during salvage operations requires an intimate knowledge of the ships  that need repairs, and generally becomes less and less practical as the size of a fleet grows. The rate of finding "
						+ name + " is at its maximum when the fleet has %s or less total "
						+ "deployment points, and consists of %s or fewer ships.",
						opad, h, 
						"" + Math.round(BASE_DP),
						"" + maxShips);
				info.addPara("Current rate of finding " + name + ": %s", 
						opad, h, 
						rateStr);
			}
		}
		
		LabelAPI heading = null;
		
		// The heading text differs between extended and standard mode; the body below is shared by
		// both.
		if (Misc.isExtended()) {
			heading = info.addSectionHeading("D-mod repairs & ship value", Misc.getBasePlayerColor(), Misc.getDarkPlayerColor(), Alignment.MID, opad);
		} else {
			heading = info.addSectionHeading("D-插件维修", Misc.getBasePlayerColor(), Misc.getDarkPlayerColor(), Alignment.MID, opad);
		}
		heading.autoSizeToWidth(info.getTextWidthOverride());
		PositionAPI p = heading.getPosition();
		p.setSize(p.getWidth(), p.getHeight() + 3);
		
		info.addPara(
				"舰体越大、越昂贵，修复其 D-插件通常就需要越多的零件。",
				opad);
		
		if(Misc.isExtended()) {

			// The value per part used is a setting formatted as credits. The cap of five d-mods is
			// written here as a literal.
			int perPart = Global.getSettings().getInt("ext_shipSellValueIncreasePerPartUsed");
			info.addPara(
					"A ship that had d-mods removed using " + name
					+ " will have its resale value "
					+ "increased by %s per part used, up to a maximum of %s d-mods worth of parts, less "
					+ "the number of d-mods the hull currently has.",
					opad, h, 
					Misc.getDGSCredits(perPart),
					"5");
			
			float perSMod = Global.getSettings().getFloat("ext_shipSellValueMultPerSMod");
			if (perSMod > 0) {
				info.addPara("Ships with s-mods have their resale value greatly increased, including the portion of the value that comes from " +
						name + ".",
						opad, Misc.getStoryOptionColor(), "s-mods");
			}
			
		}
	}
	
	/**
	 * Extended mode reads its conversion ratio from a separate setting key.
	 */
	public static float getPartsPerUnitOfSupplies() {
		if (Misc.isExtended()) {
			return Global.getSettings().getFloat("ext_partsPerUnitOfSupplies");
		}
		
		return Global.getSettings().getFloat("partsPerUnitOfSupplies");
	}
	
	@Override
	public void reportAboutToShowLootToPlayer(CargoAPI loot, InteractionDialogAPI dialog) {
		if (loot == null) return;
		
		// With parts-based repairs off, parts are removed from the loot rather than left at zero.
		// The loop walks the list returned by getStacksCopy while it removes from loot.
		if (!Misc.usePartsBasedDModRepairs()) {
			for (CargoStackAPI stack : loot.getStacksCopy()) {
				if ("parts".equals(stack.getCommodityId())) {
					loot.removeStack(stack);
				}
			}
			return;
		}
		if (dialog == null) return;
		
		SectorEntityToken target = dialog.getInteractionTarget();
		if (target == null) return;
		
		float mult = getPartsPerUnitOfSupplies();
		
		// Uses the target fleet's battle when it has one, and otherwise falls back to the player
		// fleet's battle.
		BattleAPI battle = null;
		if (target instanceof CampaignFleetAPI && 
				((CampaignFleetAPI)target).getBattle() != null) {
			battle = ((CampaignFleetAPI)target).getBattle();
		} else {
			battle = Global.getSector().getPlayerFleet().getBattle();
		}
		if (battle != null) {
			mult *= getPostBattleDropRateMult();
			float dmodWeight = 0f;
			float traderWeight = 0f;
			float memberWeight = 0f;
			
			// weight lost ships by deployment points
			for (CampaignFleetAPI curr : battle.getSnapshotBothSides()) {
				boolean trader = Misc.isTrader(curr);
				for (FleetMemberAPI member : Misc.getSnapshotMembersLost(curr)) {
					float weight = member.getDeploymentPointsCost();
					
					float dmods = DModManager.getNumDMods(member.getVariant());
					
					memberWeight += weight;
					dmodWeight += dmods * weight;
					if (trader) {
						traderWeight += weight;
					}
				}
			}
			
			// The floor of 1 avoids dividing by zero when nothing was lost, and the average then
			// becomes 0. Example: if the average is 2.5 d-mods, fraction is 0.5. With
			// DMOD_REDUCTION at 0.5, dModMult is 1 − 0.5×0.5 = 0.75. At five or more d-mods the
			// multiplier equals DMOD_REDUCTION.
			float averageDmods = dmodWeight / Math.max(1, memberWeight);
			float fraction = averageDmods / 5f;
			if (fraction < 0) fraction = 0;
			if (fraction > 1) fraction = 1;
			float dModMult = 1f - fraction * (1f - DMOD_REDUCTION);
			
			mult *= dModMult;
			
			if (traderWeight > 0) {
				float traderMult = Global.getSettings().getFloat("partsDropMultFromTradeFleets");
				float traderFraction = traderWeight / Math.max(1, memberWeight);
				if (traderFraction > 1f) traderFraction = 1f;
				float nonTraderFraction = 1f - traderFraction;
				if (nonTraderFraction > 1f) nonTraderFraction = 1f;
				// Blends the trader multiplier by trader share. For example, a share of 0.4 with a
				// setting of 0.5 gives 0.6 + 0.2 = 0.8. Clamping keeps the result between 0 and 1.
				traderMult = nonTraderFraction + traderFraction * traderMult;
				if (traderMult < 0) traderMult = 0;
				if (traderMult > 1) traderMult = 1;
				
				mult *= traderMult;
			}
		} else {
			// outside of battle, only salvageable targets yield parts
			if (!target.hasTag("salvageable")) return;
			mult *= getNormalDropRateMult();
		}
		
		
		float supplies = loot.getSupplies();
		
		// Parts scale with the supplies already in the loot, so loot with no supplies yields none.
		float parts = mult * supplies;
		
		// Seeding from the salvage target and the player battle seed makes repeated views of the
		// same loot roll the same result.
		Random random = Misc.getRandom(Misc.getSalvageSeed(target) * 
					Global.getSector().getPlayerBattleSeed(), 17);
		
		int partsToAdd = 0;
		// Below 1, a single part is added with chance equal to parts. From 1 up to 20, each
		// half-step from 0 to parts adds one part on a coin flip. For example, 3 gives seven
		// flips, about 3.5 parts expected. At 20 or more, the amount is scaled by a random factor
		// in [0.5, 1.5) and rounded.
		if (parts < 1f) {
			if (random.nextFloat() < parts) {
				partsToAdd++;
			}
		} else if (parts < 20f) {
			for (float f = 0f; f <= parts; f += 0.5f) {
				if (random.nextFloat() < 0.5f) partsToAdd++;
			}
		} else {
			parts *= 0.5f + random.nextFloat();
			partsToAdd += Math.round(parts);
		}
		
		loot.addCommodity("parts", partsToAdd);
	}
	
}
