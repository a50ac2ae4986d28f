/*
 * Applies the repair gantry hull mod to ships in the player fleet and checks how the fleet salvage
 * bonus combines. It covers per-ship values, diminishing stacking, exclusions, and the tooltip
 * lines that report them.
 */
package com.fs.starfarer.api.impl.campaign;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import standin.Host;
import standin.StandIn;
import standin.Tooltip;

public class RepairGantryTest {

	protected CampaignFleetAPI fleet;
	protected RepairGantry gantry = new RepairGantry();
	protected FleetMemberAPI first;
	protected FleetMemberAPI second;

	@Before
	public void setUp() {
		Host.start();
		fleet = Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0);
		first = withGantry("sunder_Support", 0.7f);
		second = withGantry("sunder_Support", 0.7f);
	}

	protected FleetMemberAPI withGantry(String variant, float cr) {
		FleetMemberAPI m = fleet.getFleetData().addFleetMember(variant);
		m.getRepairTracker().setCR(cr);
		// The hull mod's effects are applied directly to the member's stats, as if the ship had
		// been created with it.
		gantry.applyEffectsBeforeShipCreation(m.getHullSpec().getHullSize(), m.getStats(), "repair_gantry");
		return m;
	}

	@Test
	public void twoDestroyersStackTo044() {
		// One destroyer gives 0.25, and two stack to 0.44 rather than 0.5. Post-combat salvage
		// gets 0.088, which is 0.2 × 0.44.
		assertEquals(0.25f, first.getStats().getDynamic().getMod("salvage_value_bonus_ship").computeEffective(0f), 0f);
		assertEquals(0.44f, RepairGantry.getAdjustedGantryModifier(fleet, null, 0f), 0f);
		assertEquals(0.088f, RepairGantry.getAdjustedGantryModifierForPostCombatSalvage(fleet), 0.0001f);
	}

	@Test
	public void mothballedLowCRAndSkippedShipsDoNotCountAndALargerOneLeads() {
		// A mothballed onslaught and one at 0.05 CR add nothing, so the total stays at 0.44.
		StandIn.with(withGantry("onslaught_Outdated", 0.7f), "Mothballed", true);
		withGantry("onslaught_Outdated", 0.05f);
		assertEquals(0.44f, RepairGantry.getAdjustedGantryModifier(fleet, null, 0f), 0f);
		// Passing second's id leaves that ship out. The last argument adds 0.4 more, which
		// combines to 0.61 rather than 0.65.
		assertEquals(0.25f, RepairGantry.getAdjustedGantryModifier(fleet, second.getId(), 0f), 0f);
		assertEquals(0.61f, RepairGantry.getAdjustedGantryModifier(fleet, second.getId(), 0.4f), 0f);
	}

	protected List<String> tooltip(FleetMemberAPI member, float cr) {
		ShipAPI ship = StandIn.make(ShipAPI.class);
		StandIn.with(ship, "FleetMemberId", member.getId());
		member.getRepairTracker().setCR(cr);
		TooltipMakerAPI tooltip = Tooltip.make();
		gantry.addPostDescriptionSection(tooltip, member.getHullSpec().getHullSize(), ship, 400f, false);
		// Drops the tooltip's first line and keeps the fleet figures below it.
		return Tooltip.text(tooltip).subList(1, Tooltip.text(tooltip).size());
	}

	@Test
	public void tooltipShowsTheFleetFigures() {
		assertEquals(Arrays.asList("当前舰队的打捞时的物资额外回收量为 {44%}。",
				"移除该舰会使增益降至 {25%}。添加同类型舰船会使增益提高至 {55%}。",
				"舰队战后结算时的物资额外回收量为 {9%}。"), tooltip(first, 0.7f));
		// At 0.05 CR the first ship no longer counts, so the fleet bonus falls to the second
		// ship's 25% and post-combat salvage to 5%.
		assertEquals(Arrays.asList("当前舰队的打捞时的物资额外回收量为 {25%}。",
				"当该舰战备值 (CR) 低于 {10%} 时，打捞起重机将无法使用。当该舰的战备充足时，将提高 {44%} 的舰队打捞能力。",
				"舰队战后结算时的物资额外回收量为 {5%}。"), tooltip(first, 0.05f));
		fleet.getFleetData().removeFleetMember(second);
		assertEquals(Arrays.asList("当前舰队的打捞时的物资额外回收量为 {25%}。",
				"如果再添加一艘同类型舰船，其增益将提高至 {44%}。",
				"舰队战后结算时的物资额外回收量为 {5%}。"), tooltip(first, 0.7f));
	}
}
