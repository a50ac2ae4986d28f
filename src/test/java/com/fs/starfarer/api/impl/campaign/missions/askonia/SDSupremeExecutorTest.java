/*
 * Tests the SDSupremeExecutor mission in a small Askonia system that world() rebuilds before every
 * test: a star, five planets with markets, thirteen important people tied to sindria, a player
 * fleet, and a dialog at sindria. A mission is made through MissionHub.create, which stores it in
 * global memory under $sdse_ref. It is then accepted and driven through call(), the same path a
 * rule's CallEvent takes. Stage changes come from flag(), which sets a global flag and advances a
 * day. Any test that uses call() must first create a mission, because call() finds the mission
 * only through $sdse_ref.
 */
package com.fs.starfarer.api.impl.campaign.missions.askonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin.ListInfoMode;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.missions.DelayedFleetEncounter;
import com.fs.starfarer.api.impl.campaign.missions.askonia.SDSupremeExecutor.Stage;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import standin.Dialog;
import standin.Entity;
import standin.Host;
import standin.Market;
import standin.Memory;
import standin.MissionHub;
import standin.Person;
import standin.Planet;
import standin.StandIn;
import standin.Tooltip;

public class SDSupremeExecutorTest {

	/**
	 * Every id here is registered at sindria as an important person. The first test removes
	 * SIYAVONG and shows that creation is then refused, so this list is part of what create needs.
	 */
	public static String[] PEOPLE = {People.HECTOR, People.ACHILLES, People.HERCULES, People.HYDER, People.CADEN,
			People.MACARIO, People.HORUS_YARIBAY, People.REYNARD_HANNAN, People.FORTUNA_KATO, People.FARO_INESIS,
			People.ARROYO, People.RAO, People.SIYAVONG};
	/**
	 * Each entry is a market id and its owning faction. The index also sets the planet's orbit
	 * radius, 4000 plus 1000 per index, so umbra at index 4 is outermost at 8000, which the
	 * empty-system relay test builds on.
	 */
	public static String[][] MARKETS = {{"sindria", "sindrian_diktat"}, {"volturn", "sindrian_diktat"},
			{"cruor", "sindrian_diktat"}, {"nortia", "independent"}, {"umbra", "pirates"}};

	protected StarSystemAPI askonia;
	protected SectorEntityToken star;
	protected InteractionDialogAPI dialog;
	/**
	 * This is the memory map passed to every callEvent. Only "local" is filled, and tests read
	 * back what actions write there, such as $cadenPoints and $sdse_stage.
	 */
	protected Map<String, MemoryAPI> memoryMap = new HashMap<String, MemoryAPI>();

	@Before
	public void world() {
		// The sector is started before anything is registered, because every helper below reaches
		// the world through Global.getSector().
		Host.start();
		// Each faction is registered with its id as its name. The list covers diktat_achilles,
		// which makeAchillesSupremeExecutor gives to Achilles, and persean, which owns the
		// standoff markets.
		for (String f : new String[] {"sindrian_diktat", "diktat_achilles", "independent", "pirates", "hegemony", "neutral", "mercenary",
				"tritachyon", "lions_guard", "persean", "luddic_path", "luddic_church"}) {
			Host.faction(f, f);
		}
		askonia = Host.system("Askonia", 0, 0);
		star = Entity.make(SectorEntityToken.class, "askonia", "Askonia");
		askonia.addEntity(star);
		// The system reports this star as its center, and it is the focus that the planets, the
		// objectives and a newly built relay orbit.
		StandIn.with(askonia, "Center", star);
		for (int i = 0; i < MARKETS.length; i++) {
			PlanetAPI p = Planet.make(MARKETS[i][0], MARKETS[i][0], "lava", 100);
			askonia.addEntity(p);
			// All planets sit at angle 0 on rising radii: sindria 4000, volturn 5000, cruor 6000,
			// nortia 7000, umbra 8000.
			p.setCircularOrbit(star, 0, 4000 + 1000 * i, 100);
			Market.make(MARKETS[i][0], MARKETS[i][0], 6, MARKETS[i][1], p);
		}
		for (String id : PEOPLE) {
			PersonAPI p = Person.make(id, "sindrian_diktat", id, id);
			// Every person belongs to sindria's market, the same market the mission is created
			// for.
			StandIn.with(p, "Market", market("sindria"));
			Global.getSector().getImportantPeople().addPerson(p);
		}
		Host.playerFleet(askonia, 20000, 20000);
		// The dialog opens on sindria's primary entity with no plugin, and call() passes it to
		// every action.
		dialog = Dialog.make(market("sindria").getPrimaryEntity(), null);
		// Only a local memory is given; actions read global and player values straight from the
		// sector.
		memoryMap.put("local", new Memory());
	}

	protected static MarketAPI market(String id) {
		return Global.getSector().getEconomy().getMarket(id);
	}

	protected static PersonAPI person(String id) {
		return Global.getSector().getImportantPeople().getPerson(id);
	}

	protected static MemoryAPI global() {
		return Global.getSector().getMemoryWithoutUpdate();
	}

	/** The mission as the hub creates it and the rules accept it. */
	protected SDSupremeExecutor accepted() {
		// The hub stores the new mission under $sdse_ref, and call("accept") depends on finding it
		// there.
		SDSupremeExecutor mission = MissionHub.create(new SDSupremeExecutor(), market("sindria"));
		assertTrue(call("accept"));
		return mission;
	}

	/** A rule's "CallEvent $sdse_ref ..." on the mission held in global memory. */
	protected boolean call(String action) {
		// If no mission has been created, this lookup gives null and the next line throws, so
		// create or accepted() must come first.
		SDSupremeExecutor mission = (SDSupremeExecutor) global().get("$sdse_ref");
		return mission.callEvent("rule", dialog, Host.tokens(action), memoryMap);
	}

	/**
	 * Setting the flag alone does not move the stage. Advancing one day lets the mission read the
	 * flag, and every stage assertion that follows flag() relies on that step.
	 */
	protected void flag(String key) {
		global().set(key, true);
		Host.advanceDays(1);
	}

	@Test
	public void createIsRefusedForAMissingPersonAMarketInOtherHandsOrATakenReference() {
		// With SIYAVONG gone, create returns null. A replacement with no faction is added back so
		// that the later steps have all people present.
		Global.getSector().getImportantPeople().removePerson(person(People.SIYAVONG));
		assertNull(MissionHub.create(new SDSupremeExecutor(), market("sindria")));
		Global.getSector().getImportantPeople().addPerson(Person.make(People.SIYAVONG, null, "F", "S"));

		// If umbra leaves the pirates, creation is refused and no $sdse_ref is stored. Umbra is
		// handed back so the next create can succeed.
		StandIn.with(market("umbra"), "FactionId", "independent");
		assertNull(MissionHub.create(new SDSupremeExecutor(), market("sindria")));
		assertNull(global().get("$sdse_ref"));
		StandIn.with(market("umbra"), "FactionId", "pirates");

		SDSupremeExecutor first = MissionHub.create(new SDSupremeExecutor(), market("sindria"));
		assertSame(first, global().get("$sdse_ref"));
		assertTrue(global().getBoolean("$sdse_inProgress"));
		assertTrue(first.isStoryMission() && first.isRepFactionChangesNone() && first.isRepPersonChangesNone());
		assertEquals(Stage.MACARIOS_PLOT, first.getCurrentStage());
		// The $sdse_ref set by the first mission blocks a second one, and the reference keeps
		// pointing at the first.
		assertNull("a second one while the first runs", MissionHub.create(new SDSupremeExecutor(), market("sindria")));
		assertSame(first, global().get("$sdse_ref"));
	}

	@Test
	public void flagsMoveTheStageAndCompletionRunsTheTrigger() {
		SDSupremeExecutor mission = accepted();
		assertTrue(Global.getSector().getIntelManager().getIntel(SDSupremeExecutor.class).contains(mission));
		// Accepting prints the mission title once, in brackets.
		assertEquals("the title shows once", "[" + mission.getSmallDescriptionTitle() + "]", Dialog.text(dialog).toString());
		// Every market is marked for the mission's reason, and sindria is also marked for
		// SDResolution. After completion only sindria stays critical, so completion clears the
		// mission's reason but leaves the other reason.
		for (String[] m : MARKETS) Misc.makeStoryCritical(market(m[0]), mission.getReason());
		Misc.makeStoryCritical(market("sindria"), "SDResolution");
		PersonAPI achilles = person(People.ACHILLES);
		assertFalse(achilles.getMemoryWithoutUpdate().getBoolean("$sdse_talkToAchilles"));

		flag("$sdse_talkToAchilles");
		assertEquals(Stage.TALK_TO_ACHILLES, mission.getCurrentStage());
		// In the TALK_TO_ACHILLES stage, Achilles carries the stage flag and is marked important.
		// Moving to VISIT_RELAY removes the important mark.
		assertTrue(achilles.getMemoryWithoutUpdate().getBoolean("$sdse_talkToAchilles"));
		assertTrue(achilles.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));

		flag("$sdse_visitRelay");
		assertEquals(Stage.VISIT_RELAY, mission.getCurrentStage());
		assertFalse(achilles.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
		assertFalse(global().getBoolean("$sdse_missionCompleted"));

		// This last flag completes the mission. Completion sets $sdse_missionCompleted and clears
		// $sdse_inProgress.
		flag("$sdse_achillesDeclaredStageAdvance");
		assertEquals(Stage.COMPLETED, mission.getCurrentStage());
		assertTrue(mission.isSucceeded());
		assertTrue(global().getBoolean("$sdse_missionCompleted"));
		assertFalse(global().getBoolean("$sdse_inProgress"));
		for (String[] m : MARKETS) {
			assertEquals(m[0].equals("sindria"), Misc.isStoryCritical(market(m[0])));
		}
		assertEquals("Andrada 的继承人", mission.getName());
	}

	@Test
	public void simpleActionsChangePeopleAndDialog() {
		accepted();
		assertTrue(call("titleCard"));
		assertTrue(Dialog.text(dialog).contains("SUPREME EXECUTOR"));

		// The value 3 stored in player memory under sd_trueBeliever is copied into local memory as
		// $cadenPoints.
		Global.getSector().getPlayerMemoryWithoutUpdate().set("sd_trueBeliever", 3);
		assertTrue(call("setCadenPoints"));
		assertEquals(3, memoryMap.get("local").getInt("$cadenPoints"));

		PersonAPI achilles = person(People.ACHILLES);
		// fitCheckAchilles swaps the portrait and sets the last name to the sprite id.
		// makeAchillesSupremeExecutor then restores the last name and changes his faction, post
		// and importance.
		assertTrue(call("fitCheckAchilles"));
		assertEquals("graphics/portraits/achilles_andrada2.png", achilles.getPortraitSprite());
		assertEquals("achilles_andrada", achilles.getName().getLast());
		assertTrue(call("makeAchillesSupremeExecutor"));
		assertEquals("Andrada", achilles.getName().getLast());
		assertEquals("diktat_achilles", achilles.getFaction().getId());
		assertEquals(Ranks.POST_FACTION_LEADER, achilles.getPostId());
		assertEquals(PersonImportance.VERY_HIGH, achilles.getImportance());
	}

	@Test
	public void updateImportantContactMarksTheFirstFlaggedContactOnlyWhileTalkingToContacts() {
		SDSupremeExecutor mission = accepted();
		// All three contacts are flagged at once. Before the TALK_TO_CONTACT stage, the action
		// still returns true but marks no one.
		global().set("$sdse_talkFirstInesis", true);
		global().set("$sdse_talkFirstArroyo", true);
		global().set("$sdse_talkFirstReynard", true);
		assertTrue(call("updateImportantContact"));
		assertFalse(person(People.FARO_INESIS).getMemoryWithoutUpdate().getBoolean("$sdse_talkToContact"));

		flag("$sdse_talkToContact");
		assertEquals(Stage.TALK_TO_CONTACT, mission.getCurrentStage());
		// Inside the stage, only the first flagged contact is marked, here Inesis rather than
		// Arroyo. Once both of those flags are cleared, Reynard is marked instead.
		assertTrue(call("updateImportantContact"));
		assertTrue(person(People.FARO_INESIS).getMemoryWithoutUpdate().getBoolean("$sdse_talkToContact"));
		assertFalse(person(People.ARROYO).getMemoryWithoutUpdate().getBoolean("$sdse_talkToContact"));

		global().unset("$sdse_talkFirstInesis");
		global().unset("$sdse_talkFirstArroyo");
		assertTrue(call("updateImportantContact"));
		PersonAPI reynard = person(People.REYNARD_HANNAN);
		assertTrue(reynard.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
		// makeReynardUnimportant clears both the important flag and the contact flag.
		assertTrue(call("makeReynardUnimportant"));
		assertFalse(reynard.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
		assertFalse(reynard.getMemoryWithoutUpdate().getBoolean("$sdse_talkToContact"));
	}

	@Test
	public void otherActionsGoToTheSuperclass() {
		accepted();
		// updateData is not one of the mission's own actions, so it falls through to the
		// superclass, which writes the current stage into local memory. An unknown action returns
		// false.
		assertTrue(call("updateData"));
		assertEquals(Stage.MACARIOS_PLOT, memoryMap.get("local").get("$sdse_stage"));
		assertFalse(call("noSuchAction"));
	}

	/**
	 * Adds an unnamed custom entity whose type and tag are both the given tag, orbiting the star
	 * at the given angle and radius.
	 */
	protected SectorEntityToken objective(String tag, float radius, float angle) {
		SectorEntityToken e = askonia.addCustomEntity(null, null, tag, "neutral");
		e.addTag(tag);
		e.setCircularOrbit(star, angle, radius, 100);
		return e;
	}

	/**
	 * Accepts the mission, has it ensure a relay with id sindria_relay that is story critical,
	 * then moves to VISIT_RELAY so the relay carries the visit flag.
	 */
	protected SectorEntityToken relay() {
		SDSupremeExecutor mission = accepted();
		assertTrue(call("ensureAskoniaCommRelay"));
		SectorEntityToken relay = Global.getSector().getEntityById("sindria_relay");
		assertTrue(relay.hasTag("story_critical"));
		flag("$sdse_visitRelay");
		assertTrue(relay.getMemoryWithoutUpdate().getBoolean("$sdse_visitRelay"));
		assertEquals(Stage.VISIT_RELAY, mission.getCurrentStage());
		return relay;
	}

	@Test
	public void ensureRelayUsesAnExistingRelayAndMakeRelayNotStoryCriticalFindsItById() {
		// The relay at 2000 is non_clickable and is passed over. The one at 3000 is reused as-is.
		objective("comm_relay", 2000, 0).addTag("non_clickable");
		SectorEntityToken existing = objective("comm_relay", 3000, 0);
		assertSame(existing, relay());
		assertTrue(call("makeRelayNotStoryCritical"));
		assertFalse(existing.hasTag("story_critical"));
	}

	@Test
	public void ensureRelayBuildsOnTheInnermostFreeStableLocation() {
		// The stable location at 100 is fading out, so the innermost usable one is at 2000. The
		// relay takes its radius and replaces it in the system.
		objective("stable_location", 5000, 53.13f);
		SectorEntityToken inner = objective("stable_location", 2000, 90);
		objective("stable_location", 100, 0).addTag("fading_out_and_expiring");
		SectorEntityToken relay = relay();
		assertEquals("comm_relay_makeshift", StandIn.of(relay).getValues().get("CustomEntityType"));
		assertEquals("sindrian_diktat", relay.getFaction().getId());
		assertEquals(2000, relay.getCircularOrbitRadius(), 0.01f);
		assertNull(askonia.getEntityById(inner.getId()));
	}

	@Test
	public void ensureRelayConvertsTheInnermostObjectiveWhenNoStableLocationIsFree() {
		// No stable location exists, so the objective at 3000 is converted. The moon orbiting it
		// must end up orbiting the relay.
		objective("objective", 6000, 0);
		SectorEntityToken buoy = objective("objective", 3000, 45);
		SectorEntityToken moon = Entity.make(SectorEntityToken.class, null, "moon");
		askonia.addEntity(moon);
		moon.setCircularOrbit(buoy, 10, 200, 20);
		SectorEntityToken relay = relay();
		assertEquals("comm_relay_makeshift", StandIn.of(relay).getValues().get("CustomEntityType"));
		// The relay gets a new orbit object but keeps the buoy's angle 45 and radius 3000. The
		// moon keeps its radius 200 around the relay, and the buoy is removed.
		assertNotSame(buoy.getOrbit(), relay.getOrbit());
		assertEquals(45, relay.getCircularOrbitAngle(), 0.01f);
		assertEquals(3000, relay.getCircularOrbitRadius(), 0.01f);
		assertSame(relay, moon.getOrbitFocus());
		assertEquals(200, moon.getCircularOrbitRadius(), 0.01f);
		assertNull(askonia.getEntityById(buoy.getId()));
		// No other entity may be left at the relay's position.
		for (SectorEntityToken e : askonia.getAllEntities()) {
			assertFalse(e != relay && relay.getLocation().equals(e.getLocation()));
		}
	}

	@Test
	public void ensureRelayAddsAStableLocationWhenThereIsNothingToBuildOn() {
		SectorEntityToken relay = relay();
		assertSame(star, relay.getOrbitFocus());
		// With nothing to build on, a new spot is made past the outermost planet: 8000 + 1000 =
		// 9000 around the star.
		assertEquals(4000 + 1000 * (MARKETS.length - 1) + 1000, relay.getCircularOrbitRadius(), 0.01f);
		assertEquals("comm_relay_makeshift", StandIn.of(relay).getValues().get("CustomEntityType"));
	}

	@Test
	public void intelTextFollowsTheStage() {
		SDSupremeExecutor mission = accepted();
		TooltipMakerAPI info = Tooltip.make();
		mission.createIntelInfo(info, ListInfoMode.INTEL);
		assertEquals("Andrada 的继承人", Tooltip.text(info).get(0));
		assertTrue(Tooltip.text(info).get(1).endsWith("Dolos Macario 已经先出手了。"));

		// With $sdse_talkFirstRao set, the TALK_TO_CONTACT text names Rao as the contact.
		global().set("$sdse_talkFirstRao", true);
		flag("$sdse_talkToContact");
		info = Tooltip.make();
		mission.createSmallDescription(info, 400, 400);
		assertEquals("联系 Orcus Rao，询问如何扳倒 Dolos Macario。", Tooltip.text(info).get(0));
		assertTrue(Tooltip.text(info).get(1).startsWith("Go to on sindria"));

		// Once the player has agreed to help Rao, the waitForOpening bullet shows the waiting
		// text.
		global().set("$sdse_talkOrcusSecondary", true);
		global().set("$sdse_agreedToHelpRao", true);
		flag("$sdse_waitForOpening");
		info = Tooltip.make();
		mission.createIntelInfo(info, ListInfoMode.INTEL);
		assertTrue("already agreed to help Rao", Tooltip.text(info).get(1).endsWith("等待有人先出手..."));
	}

	@Test
	public void standoffActionsRunThroughTheResolutionEvent() {
		accepted();
		// The standoff needs these four markets, owned by persean at size 5.
		for (String id : new String[] {"yesod", "orthrus", "nomios", "qaras"}) {
			PlanetAPI p = Planet.make(id, id, "lava", 100);
			askonia.addEntity(p);
			Market.make(id, id, 5, "persean", p);
		}
		assertTrue(call("startConflict"));
		assertTrue(global().getBoolean("$askoniaStandoff"));
		// Each send action must add exactly one DelayedFleetEncounter script, counted before and
		// after the call.
		for (String action : new String[] {"sendDiktatSuppliedMerc", "sendCompetingTTExecutive", "sendLGKillFleet", "sendLGKillFleet2"}) {
			int before = encounters();
			assertTrue(call(action));
			assertEquals(action, before + 1, encounters());
		}
	}

	/**
	 * Counts only DelayedFleetEncounter instances among the sector's scripts.
	 */
	protected static int encounters() {
		int n = 0;
		for (Object s : Host.sector.getScripts()) {
			if (s instanceof DelayedFleetEncounter) n++;
		}
		return n;
	}
}
