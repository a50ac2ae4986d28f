/*
 * Exercises MiscCMD's support-fleet commands in a small built sector: a player market on a station
 * in Home, a jump-point in Target, a hidden system and a far one. Each test rebuilds the sector in
 * sector(). It opens a dialog whose memory map holds a fresh local memory plus the entity's own
 * memory, then drives MiscCMD by command name through run(). Picking a destination writes cost,
 * ETA and a trigger into local memory. A confirm command then creates a SupportFleetIntel, which
 * tests advance with Host.advanceDays while checking its state, the fleet's assignments and posted
 * messages. Tests that talk to a fleet first call open(fleet), so commands act on that fleet.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.SDCampaignPlugin;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.RouteManager;
import com.fs.starfarer.api.impl.campaign.fleets.SupportFleetAssignmentAI;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.impl.campaign.intel.misc.SupportFleetIntel;
import com.fs.starfarer.api.impl.campaign.missions.hub.TriggerFleetAssignmentAI;
import com.fs.starfarer.api.ui.MarkerData;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import standin.CampaignUI;
import standin.Dialog;
import standin.Entity;
import standin.Host;
import standin.Market;
import standin.Memory;
import standin.StandIn;
import standin.Tooltip;

public class MiscCMDSupportFleetTest {

	/**
	 * Target lies 6000 units from Home and is treated as 3 light-years away, Hidden 4000 and Far
	 * 30000; the pick tests rely on these distances for range.
	 */
	protected StarSystemAPI home, target, hidden, far;
	protected SectorEntityToken station;
	protected JumpPointAPI jumpPoint;
	protected MarketAPI market;
	protected CampaignFleetAPI player;
	protected InteractionDialogAPI dialog;
	protected Memory local;
	protected Map<String, MemoryAPI> memoryMap;

	@Before
	public void sector() {
		Dialog.PRINT = false;
		Host.start();
		home = Host.system("Home", 0, 0);
		target = Host.system("Target", 6000, 0);
		hidden = Host.system("Hidden", 4000, 0);
		// The theme_hidden tag is what keeps Hidden out of the picker even though it sits closer
		// to Home than Target.
		StandIn.of(hidden).getSet("Tag").add("theme_hidden");
		far = Host.system("Far", 0, 30000);
		station = Entity.make(SectorEntityToken.class, "home_station", "Home Station");
		home.addEntity(station);
		station.setLocation(1000, 0);
		jumpPoint = Entity.make(JumpPointAPI.class, "target_jp", "Target Jump-point");
		target.addEntity(jumpPoint);
		jumpPoint.setLocation(2000, 0);
		market = playerMarket("home_market", station);
		player = Host.playerFleet(home, 0, 0);
		// A million credits covers any fleet cost; the cost test later drains this down to one
		// credit short.
		player.getCargo().getCredits().add(1000000);
		new SDCampaignPlugin().onGameLoad(true);
		open(station);
	}

	protected MarketAPI playerMarket(String id, SectorEntityToken primary) {
		// Size 5, faction player; the PlayerOwned flag is what the base queries look for, so a
		// market made without it counts for nothing.
		MarketAPI m = Market.make(id, id, 5, "player", primary);
		StandIn.with(m, "PlayerOwned", true);
		return m;
	}

	/**
	 * Replaces the dialog and both memory entries, so anything left in the old local memory is
	 * lost, while flags set in the entity's own memory stay with it.
	 */
	protected void open(SectorEntityToken with) {
		dialog = Dialog.make(with, null);
		local = new Memory();
		memoryMap = new LinkedHashMap<String, MemoryAPI>();
		memoryMap.put("local", local);
		memoryMap.put("entity", with.getMemoryWithoutUpdate());
	}

	protected boolean run(String command) {
		// The command name is the only token and the rule id is null; the returned boolean serves
		// as a query's answer or as success.
		return new MiscCMD().execute(null, dialog, Arrays.asList(new Misc.Token(command)), memoryMap);
	}

	/**
	 * Packs the four base queries into one string, one T or F each in this order; a patrol HQ
	 * alone gives FTTF.
	 */
	protected String queries() {
		String result = "";
		for (String q : new String[] {"playerHasMilitaryBases", "playerHasMilitaryBasesOrHQ", "playerOnlyHasPatrolHQ", "playerHasHighCommand"}) {
			result += run(q) ? "T" : "F";
		}
		return result;
	}

	@Test
	public void baseQueriesReadTheIndustryTagsOfPlayerMarkets() {
		MarketAPI other = Market.make("other", "Other", 5, "player", null);
		other.addIndustry("highcommand");
		market.addIndustry("spaceport");
		assertEquals("a market the player does not own counts for nothing", "FFFF", queries());
		market.addIndustry("patrolhq");
		assertEquals("FTTF", queries());
		market.addIndustry("militarybase");
		// Adding a military base beside the patrol HQ turns the third query false, since the
		// patrol HQ is no longer the only one.
		assertEquals("TTFF", queries());
		market.removeIndustry("militarybase", null, false);
		// The patrol HQ is still there, so TTFT shows high command counts toward the first two
		// queries and answers the fourth.
		market.addIndustry("highcommand");
		assertEquals("TTFT", queries());
	}

	@Test
	public void sizeTablesArePrinted() {
		run("printResupplyFleetData");
		List<String> text = Dialog.text(dialog);
		assertTrue(text.containsAll(Arrays.asList("Small 补给舰队 (approximate):", "supplies 300", "fuel 750",
				"Medium 补给舰队 (approximate):", "supplies 600", "Large 补给舰队 (approximate):", "fuel 3,750")));
		assertEquals("此外，补给舰队还会带来一批挥发物、超钚元素、重型机械与船员。", text.get(text.size() - 1));
		run("printTaskForceData");
		assertTrue(Dialog.text(dialog).contains("一支 small 特遣舰队有时会编入一艘主力舰，并配以相应数量的巡洋舰与更小的舰船。"));
	}

	protected CampaignEntityPickerListener pick(String type, String size) {
		// pickFleetDestination reads the type and size from local memory; the listener it hands
		// the dialog is fetched afterward, and the offered entities are read separately by
		// offered().
		local.set("$fleetType", type);
		local.set("$fleetSize", size);
		assertTrue(run("pickFleetDestination"));
		return (CampaignEntityPickerListener) StandIn.of(dialog).getValues().get("PickerListener");
	}

	@SuppressWarnings("unchecked")
	protected List<SectorEntityToken> offered() {
		return (List<SectorEntityToken>) StandIn.of(dialog).getValues().get("PickerEntities");
	}

	@Test
	public void pickerOffersSystemsInRangeOfABase() {
		market.addIndustry("militarybase");
		pick("RESUPPLY", "SMALL");
		assertEquals("hidden and out-of-range systems are left out",
				Arrays.asList(home.getHyperspaceAnchor(), target.getHyperspaceAnchor()), offered());

		market.removeIndustry("militarybase", null, false);
		market.addIndustry("highcommand");
		List<MarkerData> markers = pick("RESUPPLY", "SMALL").getMarkers();
		assertTrue("high command reaches 20 light-years", offered().contains(far.getHyperspaceAnchor()));
		assertFalse(offered().contains(hidden.getHyperspaceAnchor()));
		assertEquals(2, markers.size());
		assertEquals(player.getLocationInHyperspace(), markers.get(0).coordinates);
		assertEquals(1.5f, markers.get(1).scale, 0f);
	}

	@Test
	public void pickingADestinationSetsCostAndEta() {
		market.addIndustry("militarybase");
		SectorEntityToken farStation = Entity.make(SectorEntityToken.class, "far_station", "Far Station");
		// A second military base in Far, well away from Target, must not change the quote: the
		// 3-day ETA comes from the nearer Home base.
		far.addEntity(farStation);
		farStation.setLocation(6000, 0);
		playerMarket("far_market", farStation).addIndustry("militarybase");
		CampaignEntityPickerListener picker = pick("RESUPPLY", "SMALL");
		SectorEntityToken anchor = target.getHyperspaceAnchor();
		assertEquals("Target", picker.getMenuItemNameOverrideFor(anchor));
		TooltipMakerAPI info = Tooltip.make();
		picker.createInfoText(info, anchor);
		// 1000 units to leave Home plus 3 light-years: 3.67 days, +3% on 50,000
		assertTrue(Tooltip.text(info).containsAll(Arrays.asList("    Estimated days to arrival: 3", "    Credits required: 51,500¢")));
		// Leaves 51,499 credits, one short of the 51,500 cost, so confirmation is refused until
		// one more credit arrives.
		player.getCargo().getCredits().subtract(1000000 - 51499);
		assertFalse(picker.canConfirmSelection(anchor));
		player.getCargo().getCredits().add(1);
		assertTrue(picker.canConfirmSelection(anchor));

		// Picking writes the display strings and the CallFleetTargetSelected trigger into local
		// memory, which the confirm step then relies on.
		picker.pickedEntity(anchor);
		assertEquals("51,500¢", local.get("$fleetCost"));
		assertSame(anchor, local.get("$fleetDest"));
		assertEquals("small 补给舰队", local.get("$fleetTypeNameInText"));
		assertEquals("3", local.get("$fleetDays"));
		assertEquals("Target", local.get("$fleetDestinationName"));
		assertEquals("CallFleetTargetSelected", local.get("$trigger"));
	}

	protected SupportFleetIntel call(String type, String size, String confirm) {
		// Each test's sector is fresh, so the intel manager holds only this call's intel and index
		// 0 is it.
		market.addIndustry("militarybase");
		pick(type, size).pickedEntity(target.getHyperspaceAnchor());
		run(confirm);
		return (SupportFleetIntel) Global.getSector().getIntelManager().getIntel(SupportFleetIntel.class).get(0);
	}

	@Test
	public void normalCallRunsTheResupplyFleetThroughItsRoute() {
		SupportFleetIntel intel = call("RESUPPLY", "SMALL", "fleetConfirmedNormal");
		assertTrue(intel.isOrganizing());
		assertNull("a day of delay before the fleet exists", intel.getFleet());

		// At 1.5 days the delay has passed: the fleet exists but is still organizing at the
		// station.
		Host.advanceDays(1.5f);
		CampaignFleetAPI fleet = intel.getFleet();
		assertNotNull(fleet);
		assertTrue(intel.isOrganizing());
		assertSame(home, fleet.getContainingLocation());
		assertEquals(station.getLocation(), fleet.getLocation());
		assertEquals("RESUPPLY", fleet.getMemoryWithoutUpdate().get("$supportFleetType"));
		// The spawn fleet points stored here are the baseline that giveResupply divides the
		// fleet's current points by.
		assertEquals(fleet.getFleetPoints(), fleet.getMemoryWithoutUpdate().getInt("$supportFleetSpawnFP"));
		assertTrue(fleet.getFleetPoints() > 0);
		assertTrue(fleet.getMemoryWithoutUpdate().getBoolean("$fleetBuysStuff"));

		// By day three organizing is over and travel has begun.
		Host.advanceDays(1.5f);
		assertTrue(intel.isTraveling() && !intel.isOrganizing());
		assertEquals("补给舰队 - En Route", intel.getName());

		// By day 20 the fleet is waiting at Target's jump-point, and the first campaign message
		// announces a 120-day wait.
		Host.advanceDays(17);
		assertTrue(intel.isWaiting());
		assertEquals("补给舰队 - Waiting", intel.getName());
		assertSame("waits at the jump-point", target, fleet.getContainingLocation());
		assertEquals(jumpPoint.getLocation(), fleet.getLocation());
		List<List<String>> messages = CampaignUI.messages(Global.getSector().getCampaignUI());
		assertEquals(Arrays.asList("补给舰队 - Arrived", "    - Waiting in Target", "    - Estimated 120 days until departure"), messages.get(0));

		// By day 127 the 120-day wait, counted from arrival, has run out and the fleet heads back
		// to home_market.
		Host.advanceDays(107);
		assertTrue(intel.isReturning());
		assertTrue(intel.isEnding());
		assertEquals(Arrays.asList("补给舰队 - Returning", "    - Returning to home_market"), messages.get(1));
		// Five more days bring it home; despawning also clears its route, drops the intel and
		// removes the intel from the sector's scripts.
		Host.advanceDays(5);
		assertFalse(fleet.isAlive());
		assertTrue(RouteManager.getInstance().getRoutes().isEmpty());
		assertFalse(intel.isPlayerHasIntel());
		assertFalse(Host.sector.getScripts().contains(intel));
	}

	@Test
	public void instantTaskForceTakesOrdersUntilSentHome() {
		// An instant call skips organizing, so a fifth of a day in, the fleet is already
		// traveling.
		SupportFleetIntel intel = call("TASK_FORCE", "SMALL", "fleetConfirmedInstant");
		Host.advanceDays(0.2f);
		CampaignFleetAPI fleet = intel.getFleet();
		assertTrue(intel.isTraveling() && !intel.isOrganizing());
		assertEquals("about four days of travel left", 3.8f, intel.getETA(), 0.05f);
		assertEquals("home_market", fleet.getMemoryWithoutUpdate().get("$sourceMarket"));
		assertTrue(fleet.getMemoryWithoutUpdate().getBoolean("$isWarFleet"));
		int tugs = 0;
		for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
			if (m.getHullSpec().getHullId().equals("ox")) tugs++;
		}
		assertEquals(1, tugs);
		assertTrue(fleet.hasScriptOfClass(SupportFleetAssignmentAI.class));
		// Only SupportFleetAssignmentAI is left steering the fleet toward Target.
		assertFalse("the creator's own orders are dropped", fleet.hasScriptOfClass(TriggerFleetAssignmentAI.class));

		// Reopening on the fleet makes its memory the entity memory the task-force commands act
		// on.
		open(fleet);
		run("taskForceCheckNum");
		assertEquals(1, local.getInt("$numTaskForces"));
		assertEquals(0, local.getInt("$numResupplyFleets"));

		// Following hands control to the intel: the route is removed and the route-driven
		// assignment script is dropped.
		run("taskForceFollow");
		assertEquals(FleetAssignment.FOLLOW, fleet.getCurrentAssignment().getAssignment());
		assertSame(player, fleet.getCurrentAssignment().getTarget());
		assertTrue(intel.intelIsInControl());
		assertTrue(RouteManager.getInstance().getRoutes().isEmpty());
		assertFalse(fleet.hasScriptOfClass(SupportFleetAssignmentAI.class));

		run("taskForceStay");
		assertEquals(FleetAssignment.HOLD, fleet.getCurrentAssignment().getAssignment());
		assertFalse(intel.isFollowing());
		assertTrue(intel.isStaying());

		run("taskForceExtend");
		Host.advanceDays(100);
		assertFalse("90 days and one extension of 60", intel.isReturning());
		assertEquals(FleetAssignment.HOLD, fleet.getCurrentAssignment().getAssignment());

		// Clearing orders sends it to despawn at the home station; 30 days is ample to get there
		// from Target.
		run("fleetClearOrdersAndReturn");
		assertTrue(intel.isReturning());
		assertEquals(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, fleet.getCurrentAssignment().getAssignment());
		assertSame(station, fleet.getCurrentAssignment().getTarget());
		Host.advanceDays(30);
		assertFalse("despawned at home", fleet.isAlive());
		assertFalse(intel.isPlayerHasIntel());
	}

	@Test
	public void anInstantCallIsPostedEnRoute() {
		call("RESUPPLY", "SMALL", "fleetConfirmedInstant");
		assertTrue(Dialog.text(dialog).contains("补给舰队 - En Route"));
	}

	@Test
	public void aFleetLostInBattleEndsItsIntelWithNoUpdate() {
		// Runs the loss once with the fleet on its route and once under follow orders, rebuilding
		// the sector each pass so call() finds only the new intel.
		for (boolean underOrders : new boolean[] {false, true}) {
			sector();
			SupportFleetIntel intel = call("TASK_FORCE", "SMALL", "fleetConfirmedInstant");
			Host.advanceDays(0.2f);
			CampaignFleetAPI fleet = intel.getFleet();
			open(fleet);
			if (underOrders) run("taskForceFollow");
			// Loss in battle ends the intel without any campaign message, even 100 days later.
			fleet.despawn(FleetDespawnReason.DESTROYED_BY_BATTLE, null);
			Host.advanceDays(1f);
			run("taskForceCheckNum");
			assertEquals(0, local.getInt("$numTaskForces"));
			assertTrue(intel.isEnding());
			Host.advanceDays(100);
			assertFalse(intel.isPlayerHasIntel());
			assertTrue(CampaignUI.messages(Global.getSector().getCampaignUI()).isEmpty());
		}
	}

	@Test
	public void operationalTimeRunsOutAndSendsTheFleetHome() {
		// A medium task force under follow orders still gets 90 days of operational time, so day
		// 91 sends it back.
		SupportFleetIntel intel = call("TASK_FORCE", "MEDIUM", "fleetConfirmedInstant");
		Host.advanceDays(0.2f);
		open(intel.getFleet());
		run("taskForceFollow");
		Host.advanceDays(91);
		assertTrue(intel.isReturning());
	}

	@Test
	public void aFollowerLostInHyperspaceIsBroughtBackNearThePlayer() {
		SupportFleetIntel intel = call("TASK_FORCE", "SMALL", "fleetConfirmedInstant");
		Host.advanceDays(0.2f);
		CampaignFleetAPI fleet = intel.getFleet();
		open(fleet);
		run("taskForceFollow");
		// Moving the player into hyperspace at x 7000 leaves the follower behind in Target; after
		// 2.5 days it is placed in hyperspace on the lower-x side of the player.
		home.removeEntity(player);
		Global.getSector().getHyperspace().addEntity(player);
		player.setLocation(7000, 0);
		Host.advanceDays(2.5f);
		assertSame(Global.getSector().getHyperspace(), fleet.getContainingLocation());
		assertTrue("placed 2500 to 3000 away, on its own side", Misc.getDistance(fleet, player) <= 3000f && fleet.getLocation().x < 7000f);
	}

	@Test
	public void giveResupplyScalesCargoAndSendsTheFleetHome() {
		// A flat +2 on the market's combat fleet size multiplier feeds the 5% term of the cargo
		// multiplier.
		market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).modifyFlat("test", 2f);
		CampaignFleetAPI fleet = FleetFactoryV3.createEmptyFleet("player", "supplyFleet", market);
		for (int i = 0; i < 4; i++) fleet.getFleetData().addFleetMember("condor_Attack");
		home.addEntity(fleet);
		fleet.getMemoryWithoutUpdate().set("$supportFleetSize", "MEDIUM");
		// The expected formula counts the four condor_Attack members as 40 of these 100 spawn
		// points.
		fleet.getMemoryWithoutUpdate().set("$supportFleetSpawnFP", 100);
		// Seed 123 makes the cargo roll repeatable; the test replays it with Misc.getRandom(123L,
		// 7), drawing supplies before fuel in the same order.
		fleet.getMemoryWithoutUpdate().set(Misc.SALVAGE_SEED, 123L);
		// The player's cargo holds no crew, so the 50 personnel of room is exactly what can be
		// handed over.
		StandIn.with(player.getCargo(), "MaxPersonnel", 50f);
		open(fleet);

		run("giveResupply");
		// medium (2) plus 5% of the source's fleet size 2, times 40 of 100 FP surviving
		float mult = (2f + 2f * 0.05f) * (40f / 100f);
		Random r = Misc.getRandom(123L, 7);
		assertEquals((int) ((300 + r.nextInt(75)) * mult), (int) player.getCargo().getSupplies());
		assertEquals((int) ((750 + r.nextInt(187)) * mult), (int) player.getCargo().getFuel());
		assertEquals("crew capped by free room", 50, (int) player.getCargo().getCommodityQuantity("crew"));
		assertEquals(6, Dialog.text(dialog).size());
		// Once the cargo is given, the fleet is flagged as returning and sent to the source
		// market's station.
		assertTrue(fleet.getMemoryWithoutUpdate().getBoolean(Misc.FLEET_RETURNING_TO_DESPAWN));
		assertSame(station, fleet.getCurrentAssignment().getTarget());
	}
}
