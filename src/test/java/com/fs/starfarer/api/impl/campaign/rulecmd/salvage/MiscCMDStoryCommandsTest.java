/*
 * Tests MiscCMD story actions, each run by name through execute with one dialog and one set of
 * memories. setUp builds Askonia with a player fleet and a derelict cryosleeper entity, which the
 * dialog targets and whose memory is local. Tests then check what each action leaves behind in
 * memory, intel, people, fleets and the dialog. That covers game-end screens, reward totals,
 * contact loss, intel added once, marine XP, a threat fleet spawned near nameless_rock, and a
 * Qaras agent fleet that flees to Sindria.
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

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.PlayerFleetPersonnelTracker;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.intel.bases.PirateBaseManager;
import com.fs.starfarer.api.impl.campaign.intel.contacts.ContactIntel;
import com.fs.starfarer.api.impl.campaign.intel.misc.CryosleeperIntel;
import com.fs.starfarer.api.impl.campaign.intel.misc.HypershuntIntel;
import com.fs.starfarer.api.impl.campaign.intel.misc.WormholeIntel;
import com.fs.starfarer.api.impl.campaign.missions.askonia.SDSevenSons;
import com.fs.starfarer.api.impl.combat.threat.ThreatFleetBehaviorScript;
import com.fs.starfarer.api.util.Misc;

import standin.Battle;
import standin.Dialog;
import standin.Host;
import standin.Market;
import standin.Person;
import standin.Planet;
import standin.Settings;
import standin.StandIn;

public class MiscCMDStoryCommandsTest {

	protected StarSystemAPI system;
	protected CampaignFleetAPI player;
	protected SectorEntityToken target;
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();
	protected MemoryAPI global;

	@Before
	public void setUp() {
		Dialog.PRINT = false;
		Host.start();
		Host.faction("independent", "Independent");
		Host.faction("sindrian_diktat", "Sindrian Diktat");
		system = Host.system("Askonia", 0, 0);
		// The player fleet starts 100 units from the origin of Askonia; the threat-fleet helper
		// may move it to another system.
		player = Host.playerFleet(system, 100, 0);
		// The entity type is derelict_cryosleeper, and the intel actions attach their intel to
		// this target.
		target = system.addCustomEntity("derelict", "Derelict", "derelict_cryosleeper", "neutral");
		dialog = Dialog.make(target, null);
		global = Global.getSector().getMemoryWithoutUpdate();
		memoryMap.put("local", target.getMemoryWithoutUpdate());
		memoryMap.put("global", global);
		memoryMap.put("player", Global.getSector().getPlayerMemoryWithoutUpdate());
	}

	protected boolean run(String... params) {
		return new MiscCMD().execute("rule", dialog, Host.tokens(params), memoryMap);
	}

	/**
	 * A game end must call the named show method, hide both panels, leave no options and empty the
	 * prompt.
	 */
	protected void assertGameEnd(String command, String shown) {
		assertTrue(run(command));
		List<String> calls = StandIn.of(dialog).getCalls();
		assertTrue(calls.containsAll(Arrays.asList(shown + "()", "hideTextPanel()", "hideVisualPanel()")));
		assertTrue(Dialog.options(dialog).isEmpty());
		assertEquals("", StandIn.of(dialog).getValues().get("PromptText"));
	}

	@Test
	public void retirementGameEndShowsTheEndingWithNothingToChoose() {
		assertGameEnd("retirementGameEnd", "showRetirementGameEndDialog");
	}

	@Test
	public void cryosanctumGameEndShowsTheEndingWithNothingToChoose() {
		assertGameEnd("cryosanctumGameEnd", "showCryosanctumGameEndDialog");
	}

	@Test
	public void achillesRewardCountsDevastationAndFlagsFromTheirMemories() {
		// With these four flags set, the reward totals 150000.
		global.set("$sddDevastationLevel", 1);
		global.set("$sdr_arroyoAssistAchilles", true);
		Global.getSector().getPlayerMemoryWithoutUpdate().set("$pledgedColonySupportToAchilles", true);
		global.set("$sdse_achillesWonPL", true);
		assertTrue(run("givePostSDRachillesReward"));
		assertEquals(150000, global.getInt("$postSDRachillesRewards"));

		global.unset("$sdse_achillesWonPL");
		// Swapping $sdse_achillesWonPL for $sdr_suggestedHyderHelpAchilles raises the total to
		// 250000.
		global.set("$sdr_suggestedHyderHelpAchilles", true);
		run("givePostSDRachillesReward");
		assertEquals("a player-memory flag set in sector memory does not count", 250000, global.getInt("$postSDRachillesRewards"));
	}

	@Test
	public void unsetMarketHostileTimeoutClearsTheNamedMarketOnly() {
		MarketAPI market = Market.make("jangala", "Jangala", 5, "hegemony", null);
		// The timeout is stored with a 30-day expiry and must be gone after the action. An unknown
		// market id gives false.
		market.getMemoryWithoutUpdate().set("$playerHostileTimeout", true, 30f);
		assertTrue(run("unsetMarketHostileTimeout", "jangala"));
		assertFalse(market.getMemoryWithoutUpdate().contains("$playerHostileTimeout"));
		assertFalse(run("unsetMarketHostileTimeout", "nowhere"));
	}

	@Test
	public void daysSinceStartAreSetTo1000AndKeepCounting() {
		assertTrue(run("setDaysSinceStart1000"));
		// The count is set to exactly 1000 and keeps running, reaching about 1002 two days later.
		assertEquals(1000f, PirateBaseManager.getInstance().getUnadjustedDaysSinceStart(), 0.01f);
		Host.advanceDays(2);
		assertEquals(1002f, PirateBaseManager.getInstance().getUnadjustedDaysSinceStart(), 0.2f);
	}

	@Test
	public void macarioBecomesAnIndependentPreacherOnlyWhenKnown() {
		// The action fails while dolos_macario is not among important people.
		assertFalse(run("macarioToPreacher"));
		PersonAPI macario = Person.make("dolos_macario", "sindrian_diktat", "Macario", "Dolos");
		Global.getSector().getImportantPeople().addPerson(macario);
		assertTrue(run("macarioToPreacher"));
		assertEquals("fugitive", macario.getRankId());
		assertEquals("exile", macario.getPostId());
		assertEquals("independent", macario.getFaction().getId());
		// The new portrait is the settings sprite dolos_macario2, and it must resolve to a
		// non-null name.
		assertEquals(Global.getSettings().getSpriteName("characters", "dolos_macario2"), macario.getPortraitSprite());
		assertNotNull(macario.getPortraitSprite());
	}

	@Test
	public void loseContactEndsTheContactWithARepHitUnlessDead() {
		PersonAPI active = Person.make("active", "independent", "Ana", "Ro");
		PersonAPI dead = Person.make("dead", "independent", "Ben", "Ro");
		Global.getSector().getImportantPeople().addPerson(dead);
		// Both intels are made with no market and added silently.
		ContactIntel activeIntel = new ContactIntel(active, null);
		ContactIntel deadIntel = new ContactIntel(dead, null);
		Global.getSector().getIntelManager().addIntel(activeIntel, false, null);
		Global.getSector().getIntelManager().addIntel(deadIntel, false, null);
		StandIn.with(target, "ActivePerson", active);

		// With no id the active person is used. The relation drops from 0 to −0.75, the text
		// reports a cut of 75, and the contact is lost.
		assertTrue(run("loseContact"));
		assertEquals(-0.75f, active.getRelToPlayer().getRel(), 0.001f);
		assertTrue(Dialog.text(dialog).contains("Relationship with Ana Ro reduced by 75"));
		assertEquals(ContactIntel.ContactState.LOST_CONTACT, activeIntel.getState());
		assertFalse(ContactIntel.playerHasContact(active, true));

		// The "true" parameter marks the person as dead. The contact is still lost, but the
		// relation stays at 0.
		assertTrue(run("loseContact", "dead", "true"));
		assertEquals(0f, dead.getRelToPlayer().getRel(), 0.001f);
		assertEquals(ContactIntel.ContactState.LOST_CONTACT, deadIntel.getState());
	}

	@Test
	public void loseContactFailsWithoutPersonOrContactIntel() {
		assertFalse("no active person", run("loseContact"));
		assertFalse("unknown id", run("loseContact", "nobody"));
		PersonAPI stranger = Person.make("stranger", "independent", "Cy", "Ro");
		Global.getSector().getImportantPeople().addPerson(stranger);
		// A known person with no ContactIntel gives false and leaves the relation unchanged.
		assertFalse("no contact intel", run("loseContact", "stranger"));
		assertEquals(0f, stranger.getRelToPlayer().getRel(), 0.001f);
	}

	/**
	 * Both runs must succeed, yet only one intel of the type may exist afterward.
	 */
	protected void assertAddsIntelOnce(String command, Class<?> type) {
		assertTrue(run(command));
		assertTrue(run(command));
		assertEquals(1, Global.getSector().getIntelManager().getIntel(type).size());
	}

	@Test
	public void addCryosleeperIntelOnce() {
		assertAddsIntelOnce("addCryosleeperIntel", CryosleeperIntel.class);
		assertSame(target, CryosleeperIntel.getCryosleeperIntel(target).getEntity());
	}

	@Test
	public void addHypershuntIntelOnce() {
		assertAddsIntelOnce("addHypershuntIntel", HypershuntIntel.class);
		assertSame(target, HypershuntIntel.getHypershuntIntel(target).getEntity());
	}

	@Test
	public void addWormholeIntelOncePerEntity() {
		assertAddsIntelOnce("addWormholeIntel", WormholeIntel.class);
		// The dialog now targets a second wormhole entity. The intel count per type rises to two,
		// one for each entity.
		dialog = Dialog.make(system.addCustomEntity("other", "Other", "wormhole", "neutral"), null);
		run("addWormholeIntel");
		assertEquals(2, Global.getSector().getIntelManager().getIntel(WormholeIntel.class).size());
	}

	@Test
	public void marinesGainExperienceUpToOneEachAndLosersTakeTheirShare() {
		// There are 100 marines. Adding 30 XP gives 30, and adding 500 stops at 100, which is one
		// per marine.
		player.getCargo().addCommodity("marines", 100);
		assertTrue(run("addMarineXP", "30"));
		assertEquals(30f, PlayerFleetPersonnelTracker.getInstance().getMarineData().xp, 0.001f);
		run("addMarineXP", "500");
		assertEquals(100f, PlayerFleetPersonnelTracker.getInstance().getMarineData().xp, 0.001f);
		// Removing 50 marines takes their share: 100 XP over 100 marines is 1 each, so 50 XP
		// remain. Adding 0 XP shows the new total.
		player.getCargo().removeCommodity("marines", 50);
		run("addMarineXP", "0");
		assertEquals(50f, PlayerFleetPersonnelTracker.getInstance().getMarineData().xp, 0.001f);
	}

	protected CampaignFleetAPI spawnThreatFleet() {
		// The nameless_rock system is made only once, at (5000, 5000), and the player fleet is
		// moved into it. The first fleet there that is not the player's is the spawned one.
		StarSystemAPI rock = Global.getSector().getStarSystem("nameless_rock");
		if (rock == null) {
			rock = Host.system("Nameless Rock", 5000, 5000);
			StandIn.with(rock, "Id", "nameless_rock");
			rock.addEntity(player);
		}
		assertTrue(run("mk1_spawnThreatFleet"));
		for (CampaignFleetAPI f : rock.getFleets()) {
			if (f != player) return f;
		}
		return null;
	}

	protected int count(CampaignFleetAPI fleet, String hullId) {
		int n = 0;
		for (com.fs.starfarer.api.fleet.FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
			if (m.getHullSpec().getHullId().equals(hullId)) n++;
		}
		return n;
	}

	@Test
	public void threatFleetHuntsThePlayerNearTheRock() {
		CampaignFleetAPI fleet = spawnThreatFleet();
		// The default fleet has 8 ships with one hive and no fabricator. It spawns 1000 to 1500
		// units from the player and intercepts them.
		assertEquals(8, fleet.getFleetData().getMembersListCopy().size());
		assertEquals(1, count(fleet, "threat_hive"));
		assertEquals(0, count(fleet, "threat_fabricator"));
		float dist = Misc.getDistance(fleet.getLocation(), player.getLocation());
		assertTrue(dist >= 1000f && dist <= 1500f);
		assertEquals(FleetAssignment.INTERCEPT, fleet.getCurrentAssignment().getAssignment());
		assertSame(player, fleet.getCurrentAssignment().getTarget());
		assertTrue(fleet.getMemoryWithoutUpdate().contains("$ai_lastSeenTargetLoc"));

		// With its orders cleared, the behavior script gives it the player as its target again
		// within a tenth of a day.
		fleet.clearAssignments();
		Host.advanceDays(0.1f);
		assertTrue(fleet.hasScriptOfClass(ThreatFleetBehaviorScript.class));
		assertSame("the script hunts the player it has seen", player, fleet.getCurrentAssignment().getTarget());
	}

	@Test
	public void threatFleetIsBiggerOnlyInExtendedModeWithTheSetting() {
		// extendedMode alone leaves the fleet at 8 ships. Adding ext_moreDangerousMkIThreat
		// changes the mix to 1 fabricator, 2 hives, 4 overseers and 2 destroyers.
		Settings.get().set("extendedMode", true);
		CampaignFleetAPI fleet = spawnThreatFleet();
		assertEquals(8, fleet.getFleetData().getMembersListCopy().size());

		Settings.get().set("ext_moreDangerousMkIThreat", true);
		// The old fleet is despawned so that the helper's lookup returns the new one.
		fleet.despawn(FleetDespawnReason.PLAYER_FAR_AWAY, null);
		fleet = spawnThreatFleet();
		assertEquals(1, count(fleet, "threat_fabricator"));
		assertEquals(2, count(fleet, "threat_hive"));
		assertEquals(4, count(fleet, "threat_overseer"));
		assertEquals(2, count(fleet, "threat_destroyer"));
	}

	protected CampaignFleetAPI qarasAgentFleet() {
		PlanetAPI qarasPlanet = Planet.make("qaras", "Qaras", "terran", 100);
		system.addEntity(qarasPlanet);
		// Qaras sits at (−2000, 300), and the agent fleet spawns there. The first run fails
		// because no sindria market exists yet.
		qarasPlanet.setLocation(-2000, 300);
		Market.make("qaras", "Qaras", 3, "sindrian_diktat", qarasPlanet);
		assertFalse("no Sindria", run("sd7sCreateQarasAgentAndFleet"));
		PlanetAPI sindria = Planet.make("sindria", "Sindria", "terran", 150);
		system.addEntity(sindria);
		Market.make("sindria", "Sindria", 7, "sindrian_diktat", sindria);
		assertTrue(run("sd7sCreateQarasAgentAndFleet"));
		for (CampaignFleetAPI f : system.getFleets()) {
			if (f != player) return f;
		}
		return null;
	}

	@Test
	public void qarasAgentFleesToSindria() {
		CampaignFleetAPI fleet = qarasAgentFleet();
		PersonAPI agent = Global.getSector().getImportantPeople().getPerson("sd7s_qaras_agent");
		assertEquals("agent", agent.getPostId());
		assertSame(agent, fleet.getCommander());
		assertEquals("Unidentified Ship", fleet.getName());
		assertEquals(-2000f, fleet.getLocation().x, 0.01f);
		assertEquals("mercury", fleet.getFlagship().getHullSpec().getHullId());
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		// These flags stop reputation changes and ship recovery and make the fleet flee the
		// player; $fidConifgGen holds the encounter config under that exact key.
		for (String flag : new String[] {"$noRepImpact", "$cfai_makeFleePlayer", "$noShipRecovery", "$forceTOff"}) {
			assertTrue(flag, mem.getBoolean(flag));
		}
		assertTrue(mem.get("$fidConifgGen") instanceof SDSevenSons.SD7SqarasAgentFIDConfig);
		FleetInteractionDialogPluginImpl encounter = new FleetInteractionDialogPluginImpl();
		// Starting an encounter with this fleet picks up the agent's config, and that config sets
		// alwaysPursue.
		encounter.init(Dialog.make(fleet, encounter));
		assertTrue("encounters use the agent's config", encounter.getConfig().alwaysPursue);
		assertEquals(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, fleet.getCurrentAssignment().getAssignment());
		assertSame(Global.getSector().getEconomy().getMarket("sindria").getPrimaryEntity(), fleet.getCurrentAssignment().getTarget());
		assertEquals("Fleeing to Sindria", StandIn.of(fleet.getCurrentAssignment()).getValues().get("ActionText"));

		// Five days are enough for the fleet to reach Sindria and despawn. Despawning there does
		// not count as a defeat.
		Host.advanceDays(5);
		assertFalse("despawned at Sindria", fleet.isAlive());
		assertFalse(global.getBoolean("$sd7s_qarasAgentDefeated"));
	}

	@Test
	public void qarasAgentFleetListenerSetsTheDefeatFlags() {
		CampaignFleetAPI fleet = qarasAgentFleet();
		CampaignFleetAPI other = StandIn.make(CampaignFleetAPI.class);
		// Any winner sets the global defeat flag and the fleet's $defeated. The ...ByPC flag is
		// set only when the player fleet wins.
		Battle.end(Battle.make(Arrays.asList(other), Arrays.asList(fleet)), other);
		assertTrue(global.getBoolean("$sd7s_qarasAgentDefeated"));
		assertTrue(fleet.getMemoryWithoutUpdate().getBoolean("$defeated"));
		assertFalse("another winner than the player", global.getBoolean("$sd7s_qarasAgentDefeatedByPC"));
		Battle.end(Battle.make(Arrays.asList(player), Arrays.asList(fleet)), player);
		assertTrue(global.getBoolean("$sd7s_qarasAgentDefeatedByPC"));
	}

	@Test
	public void qarasAgentDestroyedInBattleIsDefeated() {
		CampaignFleetAPI fleet = qarasAgentFleet();
		// Despawning after destruction in battle also counts as a defeat.
		fleet.despawn(FleetDespawnReason.DESTROYED_BY_BATTLE, null);
		assertTrue(global.getBoolean("$sd7s_qarasAgentDefeated"));
	}

	@Test
	public void qarasAgentNeedsQaras() {
		// Without a qaras market the action fails before any agent is created.
		assertFalse(run("sd7sCreateQarasAgentAndFleet"));
		assertNull(Global.getSector().getImportantPeople().getPerson("sd7s_qaras_agent"));
	}
}
