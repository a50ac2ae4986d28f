/*
 * Gives each ship with this hull mod a flat salvage bonus based on its hull size, and combines the
 * bonuses of all eligible player-fleet ships into one fleet salvage modifier that grows more
 * slowly as more ships stack. applyEffectsBeforeShipCreation stores each ship's value in the
 * dynamic stat "salvage_value_bonus_ship". getAdjustedGantryModifier reads that stat back from
 * every fleet member to build the fleet-wide value. The tooltip calls the same aggregator with one
 * ship skipped or one extra value added, to preview how the bonus would change. The post-combat
 * salvage figure is the same modifier scaled by BATTLE_SALVAGE_MULT.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class RepairGantry extends BaseHullMod {
	
	/**
	 * Bonus percentages for each hull size; only these four sizes have entries. They are turned
	 * into fractions (×0.01) when applied and shown as-is in the description.
	 */
	private static Map magnitudeByHullSize = new HashMap();
	static {
		magnitudeByHullSize.put(HullSize.FRIGATE, 10f);
		magnitudeByHullSize.put(HullSize.DESTROYER, 25f);
		magnitudeByHullSize.put(HullSize.CRUISER, 30f);
		magnitudeByHullSize.put(HullSize.CAPITAL_SHIP, 40f);
	}
	
	public static final float BATTLE_SALVAGE_MULT = 0.2f;
	
	/**
	 * Members whose CR is below this fraction add nothing to the fleet modifier.
	 */
	public static final float MIN_CR = 0.10f;
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// For example, a destroyer gets a flat 25 × 0.01 = 0.25 on the salvage stat, keyed by the
		// hull mod id.
		stats.getDynamic().getMod("salvage_value_bonus_ship").modifyFlat(id, (Float) magnitudeByHullSize.get(hullSize) * 0.01f);
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
	}

	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		// Indices 0 to 3 are the per-size percentages and index 4 is the post-combat multiplier
		// (0.2 × 100 gives "20%"); any other index yields null.
		if (index == 0) return "" + ((Float) magnitudeByHullSize.get(HullSize.FRIGATE)).intValue() + "%";
		if (index == 1) return "" + ((Float) magnitudeByHullSize.get(HullSize.DESTROYER)).intValue() + "%";
		if (index == 2) return "" + ((Float) magnitudeByHullSize.get(HullSize.CRUISER)).intValue() + "%";
		if (index == 3) return "" + ((Float) magnitudeByHullSize.get(HullSize.CAPITAL_SHIP)).intValue() + "%";
		if (index == 4) return "" + Math.round(BATTLE_SALVAGE_MULT * 100f) + "%";
		return null;
	}
	
	@Override
	public boolean shouldAddDescriptionToTooltip(HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
		return true;
	}
	
	@Override
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
		float pad = 3f;
		float opad = 10f;
		Color h = Misc.getHighlightColor();
		Color bad = Misc.getNegativeHighlightColor();
		
		tooltip.addPara("收益将随着安装有打捞起重机数量增多而下降。舰队中单一舰船的回收最高收益越高，收益下降的幅度就越低。", opad);
		// The fleet-specific lines need a real ship and the player fleet, so the mod-spec view and
		// the title screen show only the general note.
		if (isForModSpec || ship == null) return;
		
		if (Global.getSettings().getCurrentState() == GameState.TITLE) return;
		
		CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
		float fleetMod = getAdjustedGantryModifier(fleet, null, 0f);
		float currShipMod = (Float) magnitudeByHullSize.get(hullSize) * 0.01f;
		// Passing this hull size's bonus as the extra value previews the fleet with one more ship
		// of the same type.
		float fleetModWithOneMore = getAdjustedGantryModifier(fleet, null, currShipMod);

		// Skipping this ship by its fleet member id previews the fleet without it.
		float fleetModWithoutThisShip = getAdjustedGantryModifier(fleet, ship.getFleetMemberId(), 0f);
		tooltip.addPara("当前舰队的打捞时的物资额外回收量为 {%s}。",
				opad, h, "" + Math.round(fleetMod * 100f) + "%");

		// Uses the CR from the player fleet member with the matching id when there is one, falling
		// back to the ship's own CR.
		float cr = ship.getCurrentCR();
		for (FleetMemberAPI member : Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy()) {
			if (member.getId().equals(ship.getFleetMemberId())) {
				cr = member.getRepairTracker().getCR();
			}
		}
		
		// Below MIN_CR the aggregator ignores this ship, so the tooltip shows the value it would
		// add once its CR recovers.
		if (cr < MIN_CR) {
			LabelAPI label = tooltip.addPara("当该舰战备值 (CR) 低于 {%s} 时，打捞起重机将无法使用。当该舰的战备充足时，将提高 {%s} 的舰队打捞能力。",
					opad, h, "" + Math.round(MIN_CR * 100f) + "%",
					"" + Math.round(fleetModWithOneMore * 100f) + "%");
			label.setHighlightColors(bad, h);
			label.setHighlight("" + Math.round(MIN_CR * 100f) + "%", "" + Math.round(fleetModWithOneMore * 100f) + "%");
		} else if (fleetMod > currShipMod) {
			tooltip.addPara("移除该舰会使增益降至 {%s}。添加同类型舰船会使增益提高至 {%s}。",
					opad, h, "" + Math.round(fleetModWithoutThisShip * 100f) + "%",
					"" + Math.round(fleetModWithOneMore * 100f) + "%");
		} else {
			tooltip.addPara("如果再添加一艘同类型舰船，其增益将提高至 {%s}。",
					opad, h, "" + Math.round(fleetModWithOneMore * 100f) + "%");
		}
		tooltip.addPara("舰队战后结算时的物资额外回收量为 {%s}。",
				opad, h, "" + Math.round(getAdjustedGantryModifierForPostCombatSalvage(fleet) * 100f) + "%");
	}
	
	public static float getAdjustedGantryModifierForPostCombatSalvage(CampaignFleetAPI fleet) {
		return getAdjustedGantryModifier(fleet, null, 0f) * BATTLE_SALVAGE_MULT;
	}
	/**
	 * The largest single bonus counts as one unit, and the total is measured in units of it. For
	 * example, two destroyers give max 0.25, total 0.5 and units 2. The multiplier is log base 2.5
	 * of 2, plus 1, which is about 1.756. The result is 0.5 × 1.756 / 2 ≈ 0.439, which rounds to
	 * 0.44 rather than 0.5.
	 */
	public static float getAdjustedGantryModifier(CampaignFleetAPI fleet, String skipId, float add) {
		// logarithmic scaling with stacking
		
		float max = 0f;
		float total = 0f;
		for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			if (member.isMothballed()) continue;
			if (member.getRepairTracker().getCR() < MIN_CR) continue;
			// With a null skipId, equals is always false, so no member is skipped.
			if (member.getId().equals(skipId)) continue;
			
			float value = member.getStats().getDynamic().getMod("salvage_value_bonus_ship").computeEffective(0f);
			if (value <= 0) continue;
			if (value > max) {
				max = value;
			}
			total += value;
		}
		// The added value is treated as one more ship, so it can become the new maximum.
		if (add > max) max = add;
		total += add;
		
		if (max <= 0) return 0f;
		
		float units = total / max;
		
		// A lone contributor, or several equal to the largest, gives the plain largest bonus.
		if (units <= 1) {
			return max;
		}
		
		float mult = Misc.logOfBase(2.5f, units) + 1f;
		
		float result = (total * mult) / units;
		if (result <= 0) {
			result = 0f;
		} else {
			// Rounded to two decimals and kept at no less than 0.01, so any positive result shows
			// at least 1%.
			result = Math.round(result * 100f) / 100f;
			result = Math.max(result, 0.01f);
		}
		
		return result;
	}
}
