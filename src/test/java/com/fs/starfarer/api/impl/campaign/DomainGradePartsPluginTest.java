/*
 * Checks how many parts the campaign plugin adds to shown loot. It builds battles against small
 * enemy fleets, shows a large supplies haul, and compares the parts found with a plain battle
 * while varying enemy d-mods, trade fleets, no battle and player fleet size. It also checks that
 * parts are stripped when repairs do not use them, and the tooltip sections that listeners add.
 */
package com.fs.starfarer.api.impl.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.listeners.CommodityTooltipModifier;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.MemFlags;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import standin.Battle;
import standin.Cargo;
import standin.Dialog;
import standin.Fleet;
import standin.Host;
import standin.Settings;
import standin.StandIn;
import standin.Tooltip;

public class DomainGradePartsPluginTest {

	public static float SUPPLIES = 100000f;

	protected CampaignFleetAPI player;
	protected SectorEntityToken target;

	@Before
	public void setUp() {
		Dialog.PRINT = false;
		Host.start();
		player = Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0);
		player.getFleetData().addFleetMember("mercury_Standard");
		new SDCampaignPlugin().onGameLoad(true);
		target = player.getContainingLocation().createToken(100, 0);
		StandIn.with(Global.getSector(), "PlayerBattleSeed", 7L);
	}

	protected CampaignFleetAPI enemy(String type, String... variants) {
		CampaignFleetAPI fleet = Fleet.make("pirates", "Enemy");
		fleet.getMemoryWithoutUpdate().set(MemFlags.MEMORY_KEY_FLEET_TYPE, type);
		for (String v : variants) fleet.getFleetData().addFleetMember(v);
		return fleet;
	}

	/**
	 * Shows the loot in a dialog over target and reads parts from the same cargo, so whatever the
	 * plugin adds or strips is visible in it.
	 */
	protected float loot(CargoAPI loot) {
		Host.showLoot(loot, Dialog.make(target, null));
		return loot.getCommodityQuantity("parts");
	}

	protected float supplies() {
		CargoAPI loot = Cargo.make();
		loot.addCommodity("supplies", SUPPLIES);
		return loot(loot);
	}

	protected float battleLoot(CampaignFleetAPI... enemies) {
		// The battle is recorded first and the enemy fleets are emptied afterwards, so the battle
		// refers to fleets whose ships are all gone.
		StandIn.with(player, "Battle", Battle.make(Arrays.asList(player), Arrays.asList(enemies)));
		for (CampaignFleetAPI e : enemies) {
			for (FleetMemberAPI m : e.getFleetData().getMembersListCopy()) e.getFleetData().removeFleetMember(m);
		}
		return supplies();
	}

	/**
	 * Writes hull mod ids straight into the variant of the member at index.
	 */
	protected static void dmods(CampaignFleetAPI fleet, int index, String... ids) {
		FleetMemberAPI m = fleet.getFleetData().getMembersListCopy().get(index);
		StandIn.of(m.getVariant()).getSet("HullMod").addAll(Arrays.asList(ids));
	}

	@Test
	public void battleLootGetsPartsFromSuppliesScaledByDModsTradeFleetsAndNoBattle() {
		float plain = battleLoot(enemy(FleetTypes.PATROL_SMALL, "onslaught_Outdated", "onslaught_Outdated"));
		float perSupply = Global.getSettings().getFloat("partsPerUnitOfSupplies");
		// The plain haul may land anywhere within ±50% of partsPerUnitOfSupplies × SUPPLIES, so
		// later checks compare against it rather than against an absolute number.
		assertTrue(plain >= 0.5f * perSupply * SUPPLIES && plain <= 1.5f * perSupply * SUPPLIES);

		CampaignFleetAPI damaged = enemy(FleetTypes.PATROL_SMALL, "onslaught_Outdated", "onslaught_Outdated");
		// Each ship gets three ids, yet the expected average is 2.5, so one of the second ship's
		// ids is expected not to count. (3 + 2) / 2 = 2.5 maps to 0.75 of the plain haul.
		dmods(damaged, 0, "degraded_engines", "faulty_grid", "damaged_deck");
		dmods(damaged, 1, "degraded_engines", "faulty_grid", "automated");
		assertEquals("average 2.5 d-mods", 0.75f, battleLoot(damaged) / plain, 0.001f);

		float traded = battleLoot(enemy(FleetTypes.PATROL_SMALL, "onslaught_Outdated", "onslaught_Outdated"),
				enemy(FleetTypes.TRADE, "onslaught_Outdated", "tanker_light_Hull"));
		assertEquals("40% of the lost DP from traders", 0.8f, traded / plain, 0.001f);

		// With no battle, the target's salvageable tag decides the result: untagged finds nothing,
		// and tagged finds 100/240 of the plain battle haul.
		StandIn.with(player, "Battle", null);
		assertEquals("not salvageable", 0f, supplies(), 0f);
		target.addTag("salvageable");
		assertEquals(100f / 240f, supplies() / plain, 0.001f);

		// Six onslaughts, a sunder and a second mercury raise the player fleet to the 200 DP named
		// in the assertion, which halves the haul.
		for (int i = 0; i < 6; i++) player.getFleetData().addFleetMember("onslaught_Outdated");
		player.getFleetData().addFleetMember("sunder_Support");
		player.getFleetData().addFleetMember("mercury_Standard");
		float big = battleLoot(enemy(FleetTypes.PATROL_SMALL, "onslaught_Outdated", "onslaught_Outdated"));
		assertEquals("a 200 DP fleet finds half", 0.5f, big / plain, 0.001f);
	}

	@Test
	public void partsAreStrippedWhenDModRepairsDoNotUseThem() {
		// With parts-based repairs off, the parts already in the loot are taken out while the
		// supplies stay untouched.
		Settings.get().set("partsBasedDModRepairs", false);
		StandIn.with(player, "Battle", Battle.make(Arrays.asList(player), Arrays.asList(enemy(FleetTypes.TRADE))));
		CargoAPI loot = Cargo.make();
		loot.addCommodity("supplies", SUPPLIES);
		loot.addCommodity("parts", 5);
		assertEquals(0f, loot(loot), 0f);
		assertEquals(SUPPLIES, loot.getSupplies(), 0f);
	}

	protected List<String> tooltip(String commodity) {
		TooltipMakerAPI info = Tooltip.make();
		// Runs every registered CommodityTooltipModifier on a 10-unit stack and collects the lines
		// they add. An empty list means no listener wrote anything.
		for (CommodityTooltipModifier m : Host.sector.listeners().getListeners(CommodityTooltipModifier.class)) {
			m.addSectionAfterPrice(info, 400f, false, Cargo.stack(CargoItemType.RESOURCES, commodity, 10));
		}
		return Tooltip.text(info);
	}

	@Test
	public void tooltipShowsTheDropRateAndDModRepairs() {
		List<String> text = tooltip("parts");
		assertEquals("Post-battle salvage rate", text.get(0));
		assertTrue(text.get(1).endsWith("when the fleet has 100 or less total deployment points, and consists of 10 or fewer ships."));
		// This is the value expected for the starting fleet of one mercury.
		assertEquals("Current chance of finding Parts: 2.4\u00d7 normal.", text.get(2));
		assertEquals(Arrays.asList("D-插件维修", "舰体越大、越昂贵，修复其 D-插件通常就需要越多的零件。"), text.subList(3, 5));
		assertEquals(5, text.size());
		assertTrue(tooltip("crew").isEmpty());

		// Extended mode adds a crew line and expands the parts section from 5 lines to 7.
		Settings.get().set("extendedMode", true);
		assertEquals(Arrays.asList("某个市场可供雇佣的人员数量，很大程度上取决于你与该市场所属势力的关系。"), tooltip("crew"));
		text = tooltip("parts");
		assertEquals("D-mod repairs & ship value", text.get(3));
		assertTrue(text.get(5).contains("increased by 100¢ per part used, up to a maximum of 5 d-mods"));
		assertEquals(7, text.size());
	}
}
