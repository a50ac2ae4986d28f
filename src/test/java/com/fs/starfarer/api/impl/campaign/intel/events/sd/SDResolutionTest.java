/*
 * Drives SDResolution, the Askonia standoff between Hector and Achilles, through its start, both
 * wins and the collapse ending. It also covers the helper routines the event uses to move markets,
 * fleets and officers. world builds a fresh Askonia for each test: nine markets on one line, four
 * of them Persean and the rest Diktat, the five people the event names, a nav buoy, and the player
 * far off at 20000, 20000. Tests start the standoff with beginStandoffInAskonia or create the
 * event directly, push the bar with test factors whose size comes from sector memory, and advance
 * time with Host.advanceDays. They then inspect markets, relationships, leashed guard fleets and
 * memory flags. SDDevastation and SDFuelShortage are checked alongside, because the standoff
 * starts and ends them.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.*;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.econ.RecentUnrest;
import com.fs.starfarer.api.impl.campaign.econ.impl.MilitaryBase;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.fleets.*;
import com.fs.starfarer.api.impl.campaign.ids.*;
import com.fs.starfarer.api.impl.campaign.intel.FactionCommissionIntel;
import com.fs.starfarer.api.impl.campaign.intel.FactionHostilityManager;
import com.fs.starfarer.api.impl.campaign.missions.DelayedFleetEncounter;
import com.fs.starfarer.api.util.Misc;

import standin.CampaignUI;
import standin.Host;
import standin.Market;
import standin.Orbit;
import standin.Person;
import standin.Planet;
import standin.StandIn;

public class SDResolutionTest {

	public static StarSystemAPI askonia;

	/** Askonia with the markets of the standoff, the people it names, a nav buoy and the player's fleet. */
	public static void world() {
		Host.start();
		// Every faction the standoff touches is registered with its id as its name.
		for (String f : "sindrian_diktat diktat_achilles lions_guard persean tritachyon pirates luddic_path independent hegemony luddic_church mercenary".split(" ")) Host.faction(f, f);
		askonia = Host.system("Askonia", 0, 0);
		// The markets are placed 1500 apart, starting at -4500, so umbra is at -4500, sindria at
		// -1500, yesod at 0, volturn at 3000 and qaras at 7500.
		int x = -6000;
		for (String m : "umbra cruor sindria yesod orthrus volturn nomios nortia qaras".split(" ")) {
			PlanetAPI p = Planet.make(m, m, "lava", 100);
			askonia.addEntity(p);
			p.setLocation(x += 1500, 0);
			// The substring test picks the four Persean markets; the other five belong to the
			// Diktat.
			Market.make(m, m, 6, "yesod orthrus nomios qaras".contains(m) ? Factions.PERSEAN : Factions.DIKTAT, p);
		}
		market("sindria").addIndustry(Industries.FUELPROD);
		market("sindria").addIndustry(Industries.HIGHCOMMAND);
		for (String id : new String[] {People.HECTOR, People.ACHILLES, People.HYDER, People.CADEN, People.MAEUS_MOROZ}) {
			Global.getSector().getImportantPeople().addPerson(Person.make(id, Factions.DIKTAT, id, id));
		}
		SectorEntityToken buoy = askonia.addCustomEntity("askonia_nav_buoy", "Askonia Navigation Buoy", "nav_buoy", Factions.DIKTAT);
		// The Diktat-owned buoy is tagged as an objective, and its owner is later checked to
		// follow Achilles' arrival and the ending.
		buoy.addTag(Tags.OBJECTIVE);
		buoy.setOrbit(Orbit.make(null, 0, 1000, 45));
		Host.playerFleet(askonia, 20000, 20000);
	}

	public static MemoryAPI mem() {
		return Global.getSector().getMemoryWithoutUpdate();
	}

	public static MarketAPI market(String id) {
		return Global.getSector().getEconomy().getMarket(id);
	}

	/**
	 * Returns the first Askonia fleet whose commander has the given id, or null when that person
	 * commands none; fleets without a commander are skipped.
	 */
	public static CampaignFleetAPI fleet(String commanderId) {
		for (CampaignFleetAPI f : askonia.getFleets()) {
			if (f.getCommander() != null && commanderId.equals(f.getCommander().getId())) return f;
		}
		return null;
	}

	protected static CampaignFleetAPI named(String name) {
		for (CampaignFleetAPI f : askonia.getFleets()) if (name.equals(f.getName())) return f;
		return null;
	}

	/**
	 * Collects fleets that carry a LeashAssignmentAI script and whose current order targets the
	 * market's planet itself. The match is by identity, so an order aimed at another token on the
	 * same spot is not counted.
	 */
	public static List<CampaignFleetAPI> leashedTo(String marketId) {
		List<CampaignFleetAPI> result = new ArrayList<CampaignFleetAPI>();
		for (CampaignFleetAPI f : askonia.getFleets()) {
			if (f.hasScriptOfClass(LeashAssignmentAI.class) && f.getCurrentAssignment() != null
					&& f.getCurrentAssignment().getTarget() == market(marketId).getPrimaryEntity()) result.add(f);
		}
		return result;
	}

	/**
	 * Asserts that the fleet's current order aims at the market's planet, then returns the kind of
	 * order so callers can compare it in one step.
	 */
	protected static FleetAssignment order(CampaignFleetAPI fleet, String targetMarketId) {
		assertSame(market(targetMarketId).getPrimaryEntity(), fleet.getCurrentAssignment().getTarget());
		return fleet.getCurrentAssignment().getAssignment();
	}

	/** Moves the bar by one test factor, as the dev rule actions do. */
	protected static void push(String key, int points) {
		// The test factor reads its size from this key, so the value must be stored before the
		// factor is added. A key naming Hector picks the Hector factor and any other key picks the
		// Achilles one.
		mem().set(key, points);
		SDResolution.get().addFactor(key.contains("Hector") ? new SDRTestHectorFactor() : new SDRTestAchillesFactor(), null);
	}

	@Before
	public void setUp() {
		world();
	}

	@Test
	public void beginSetsUpTheStandoffAndAchillesArrivesAtVolturn() {
		// With this player flag set, Moroz's fleet is sent as part of the start, which is why the
		// later spawnMorozFleet call returns false.
		Global.getSector().getPlayerMemoryWithoutUpdate().set("$sd7s_maeusWillHelpFight", true);
		assertTrue(SDResolution.beginStandoffInAskonia(null, true));
		SDResolution sdr = SDResolution.get();
		assertTrue(mem().getBoolean("$askoniaStandoff"));
		assertNotNull(SDDevastation.get());
		assertNotNull(SDFuelShortage.get());
		// The bar starts at 100, with the Achilles attack stage at 40 and the Hector attack stage
		// at 160.
		assertEquals(100, sdr.getProgress());
		assertEquals(40, sdr.getDataFor(SDResolution.Stage.ACHILLES_ATTACK).progress);
		assertEquals(160, sdr.getDataFor(SDResolution.Stage.HECTOR_ATTACK).progress);
		assertNotNull(sdr.getFactorOfClass(SDRMacarioFactor.class));
		for (String id : SDResolution.INVOLVED_MARKETS) assertTrue(id, Misc.isStoryCritical(market(id)));
		// Sindria's combat fleet spawn rate is multiplied by 0, and military responses in the
		// system are suspended.
		assertEquals(0f, market("sindria").getStats().getDynamic().getValue(Stats.COMBAT_FLEET_SPAWN_RATE_MULT), 0f);
		assertTrue(askonia.getMemoryWithoutUpdate().getBoolean("$suspendMilitaryResponse"));
		// 5 Diktat and 3 Lion's Guard patrols, Hyder, Caden and Hector guard Sindria
		assertEquals(11, leashedTo("sindria").size());
		FactionAPI diktat = Global.getSector().getFaction(Factions.DIKTAT);
		// Diktat relations with Tri-Tachyon are set to 0.25 at the start; an Achilles win later
		// rewrites them.
		assertEquals(0.25f, diktat.getRelationship(Factions.TRITACHYON), 0f);
		assertFalse("Moroz is sent once", SDResolution.spawnMorozFleet(false));

		CampaignFleetAPI achilles = fleet(People.ACHILLES);
		int sent = 0;
		// Six fleets sourced from the Persean market Yesod are counted among Askonia's fleets.
		for (CampaignFleetAPI f : askonia.getFleets()) if (Misc.getSourceMarket(f) == market("yesod")) sent++;
		assertEquals(6, sent);
		// Forty days is enough for Achilles to reach Volturn. His arrival gives Volturn and the
		// nav buoy to his faction, sets the Diktat at -1 with it and leashes his fleet to Volturn.
		Host.advanceDays(40);
		assertTrue(sdr.isAchillesArrived());
		assertEquals("diktat_achilles", market("volturn").getFactionId());
		assertEquals(-1f, diktat.getRelationship("diktat_achilles"), 0f);
		assertEquals("diktat_achilles", Global.getSector().getEntityById("askonia_nav_buoy").getFaction().getId());
		assertTrue(leashedTo("volturn").contains(achilles));
	}

	@Test
	public void beginRefusedWithAMarketMissingOrDecivilized() {
		market("cruor").addCondition(Conditions.DECIVILIZED);
		assertFalse(SDResolution.beginStandoffInAskonia(null, true));
		Host.sector.markets().remove("cruor");
		assertFalse(SDResolution.beginStandoffInAskonia(null, true));
		assertFalse(mem().getBoolean("$askoniaStandoff"));
		assertNull(SDResolution.get());
	}

	@Test
	public void hectorWinIsLatchedAtZeroAndEndsTheStandoffForHector() {
		// Imoinu Kato is placed at Nortia and marked as met, so the end of the standoff leaves her
		// comm entry visible.
		PersonAPI imoinu = Person.make(People.IMOINU_KATO, Factions.INDEPENDENT, "Imoinu", "Kato");
		imoinu.setMarket(market("nortia"));
		market("nortia").getCommDirectory().addPerson(imoinu);
		Global.getSector().getImportantPeople().addPerson(imoinu);
		Global.getSector().getPlayerMemoryWithoutUpdate().set("$metImoinuKato", true);
		SDResolution.beginStandoffInAskonia(null, true);
		SDResolution sdr = SDResolution.get();
		// Hector's test factor of 130 would take the bar from 100 to -30. It stops at 0, which
		// latches Hector's win.
		push("$DEV_sdrHectorPoints", 130);
		assertEquals(0, sdr.getProgress());
		// The win is carried out on the next advance, not when the factor is added.
		Host.advanceDays(1);
		assertTrue(sdr.isEnded());
		assertNull(SDResolution.get());
		assertTrue(mem().getBoolean("$sdse_hectorWon"));
		assertTrue(SDResolution.isAskoniaStandoffCompleted());
		assertNull(SDFuelShortage.get());
		assertFalse(Misc.isStoryCritical(market("sindria")));
		assertSame(People.getPerson(People.HECTOR), market("sindria").getAdmin());
		assertEquals(Factions.DIKTAT, market("volturn").getFactionId());
		assertNull("Hector's fleet gets a generic commander", fleet(People.HECTOR));
		assertTrue(FactionHostilityManager.getInstance().isExcluded(Factions.DIKTAT));
		assertFalse("met, so she stays listed", market("nortia").getCommDirectory().getEntryForPerson(imoinu.getId()).isHidden());
		// The Diktat is excluded from faction hostilities for 30 days after the ending.
		Host.advanceDays(30);
		assertFalse("hostilities resume 30 days later", FactionHostilityManager.getInstance().isExcluded(Factions.DIKTAT));
	}

	@Test
	public void achillesWinIsLatchedAtTheTopAndEndsTheStandoffForAchilles() {
		SDResolution.beginStandoffInAskonia(null, true);
		// Achilles is marked as arrived first. Pushing 100 from the starting 100 then reaches the
		// top of the bar.
		SDResolution.achillesArrivedAtVolturn();
		push("$DEV_sdrAchillesPoints", 100);
		Host.advanceDays(1);
		assertTrue(mem().getBoolean("$sdse_achillesWon"));
		FactionAPI diktat = Global.getSector().getFaction(Factions.DIKTAT);
		assertEquals("relations copied from the reformers", -0.25f, diktat.getRelationship(Factions.TRITACHYON), 0f);
		assertTrue(mem().getBoolean("$sdse_achillesWonNotClient"));
		assertSame(People.getPerson(People.ACHILLES), market("sindria").getAdmin());
		assertEquals(Factions.DIKTAT, market("volturn").getFactionId());
		// No fleet in Askonia keeps the reformer faction after Achilles wins.
		for (CampaignFleetAPI f : askonia.getFleets()) assertNotEquals("diktat_achilles", f.getFaction().getId());
		assertEquals(Factions.DIKTAT, Global.getSector().getEntityById("askonia_nav_buoy").getFaction().getId());
	}

	@Test
	public void leagueClientAchillesWinNamesVolturnsActualAdministrator() {
		SDResolution.beginStandoffInAskonia(null, true);
		SDResolution.achillesArrivedAtVolturn();
		// At devastation PROGRESS_2, an Achilles win hands Volturn to the Persean League with an
		// administrator surnamed Kato.
		SDDevastation.get().setProgress(SDDevastation.PROGRESS_2);
		SDResolution.endStandoffInAskonia(SDResolution.StandoffWinner.ACHILLES);
		assertEquals(Factions.PERSEAN, market("volturn").getFactionId());
		assertEquals("Kato", market("volturn").getAdmin().getName().getLast());
	}

	@Test
	public void lostPersonalFleetIsNotRespawnedDuringTheStandoff() {
		SDResolution.beginStandoffInAskonia(null, true);
		fleet(People.CADEN).despawn(CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE, null);
		// Waiting past PersonalFleetScript.RESPAWN_DAYS shows that the standoff holds back the
		// usual respawn. strengthenAndGetPersonalFleet with true still builds a fleet on demand.
		Host.advanceDays(PersonalFleetScript.RESPAWN_DAYS + 1);
		assertNull(fleet(People.CADEN));
		assertNotNull(SDResolution.strengthenAndGetPersonalFleet(PersonalFleetHoracioCaden.class, true));
	}

	@Test
	public void collapseAtTheLastDevastationLevelBreaksUpTheDiktat() {
		SDResolution.beginStandoffInAskonia(null, true);
		MarketAPI sindria = market("sindria"), cruor = market("cruor");
		// Maximum devastation forces the collapse ending. Level 5 is stored, Sindria goes
		// independent and swaps its High Command for a military base, Cruor is decivilized and
		// Volturn also goes independent.
		SDDevastation.get().setProgress(SDDevastation.PROGRESS_MAX);
		SDResolution.endStandoffInAskonia(SDResolution.StandoffWinner.HECTOR);
		assertEquals(5, mem().getInt("$sddDevastationLevel"));
		assertTrue(mem().getBoolean("$sindrianDiktatCollapsed"));
		assertEquals(Factions.INDEPENDENT, sindria.getFactionId());
		assertNull(sindria.getIndustry(Industries.HIGHCOMMAND));
		assertNotNull(sindria.getIndustry(Industries.MILITARYBASE));
		assertTrue(cruor.hasCondition(Conditions.DECIVILIZED));
		assertEquals(Factions.INDEPENDENT, market("volturn").getFactionId());
	}

	@Test
	public void achillesLastDitchAttackComesOnceAfterHeArrives() {
		SDResolution.beginStandoffInAskonia(null, true);
		// A Hector push of 70 takes the bar from 100 to 30, below the Achilles attack stage at 40.
		// The attack still waits for Achilles to arrive.
		push("$DEV_sdrHectorPoints", 70);
		Host.advanceDays(1);
		assertEquals("no attack before Achilles arrives", 11, leashedTo("sindria").size());
		SDResolution.achillesArrivedAtVolturn();
		// Half a day after his arrival the attack runs: Achilles loses his leash and is ordered to
		// Volturn.
		Host.advanceDays(0.5f);
		CampaignFleetAPI achilles = fleet(People.ACHILLES);
		assertFalse(achilles.hasScriptOfClass(LeashAssignmentAI.class));
		assertEquals(FleetAssignment.ORBIT_PASSIVE, order(achilles, "volturn"));
		// Clearing his orders shows that the attack is launched only once.
		achilles.clearAssignments();
		Host.advanceDays(1);
		assertNull("the attack is not repeated", achilles.getCurrentAssignment());
	}

	@Test
	public void hectorsLastDitchAttackAlsoFinishesADefection() {
		SDResolution.beginStandoffInAskonia(null, true);
		SDResolution.get().setAchillesArrived(true);
		// The third guard leashed to Sindria is marked as mid-defection through $sdrChangingSides.
		CampaignFleetAPI defector = leashedTo("sindria").get(2);
		defector.getMemoryWithoutUpdate().set("$sdrChangingSides", true);
		// An Achilles push of 65 takes the bar from 100 to 165, past the Hector attack stage at
		// 160. That attack also completes the pending defection.
		push("$DEV_sdrAchillesPoints", 65);
		Host.advanceDays(0.5f);
		assertEquals("diktat_achilles", defector.getFaction().getId());
		CampaignFleetAPI hyder = fleet(People.HYDER);
		assertEquals(FleetAssignment.ORBIT_PASSIVE, order(hyder, "sindria"));
		// After three days, Hyder moves on from orbiting Sindria to patrolling with Volturn as the
		// target.
		Host.advanceDays(3);
		assertEquals(FleetAssignment.PATROL_SYSTEM, order(hyder, "volturn"));
	}

	@Test
	public void leashPullsAStrayGuardBackToItsPost() {
		SDResolution.beginStandoffInAskonia(null, true);
		CampaignFleetAPI guard = leashedTo("sindria").get(0);
		// Sindria sits at (-1500, 0), so this puts the guard about 2060 units away. The leash
		// first orders it back in a passive orbit, then switches to aggressive once it has
		// returned.
		guard.setLocation(-1000, 2000);
		Host.advanceDays(0.1f);
		assertEquals(FleetAssignment.ORBIT_PASSIVE, order(guard, "sindria"));
		Host.advanceDays(5);
		assertEquals(FleetAssignment.ORBIT_AGGRESSIVE, order(guard, "sindria"));
	}

	@Test
	public void readResolveRedoesSetupOnlyWhenTheAttackStagesAreMissing() {
		SDResolution sdr = new SDResolution(null, false);
		sdr.setProgress(180);
		// With both attack stages present, readResolve leaves progress as it was.
		sdr.readResolve();
		assertEquals(180, sdr.getProgress());
		// Once the Achilles attack stage is missing, readResolve redoes the setup: progress resets
		// to 100 and the factor list holds a single factor.
		sdr.getStages().remove(sdr.getDataFor(SDResolution.Stage.ACHILLES_ATTACK));
		sdr.readResolve();
		assertEquals(100, sdr.getProgress());
		assertEquals(1, sdr.getFactors().size());
	}

	@Test
	public void addFactorCreatesTheEventOnceAndItsFirstAdvanceTheShortage() {
		// Each test Achilles factor reads 10 from this key, so the two calls give 100 + 10 + 10 =
		// 120.
		mem().set("$DEV_sdrAchillesPoints", 10);
		SDResolution.addFactorCreateIfNecessary(new SDRTestAchillesFactor(), null);
		SDResolution sdr = SDResolution.get();
		SDResolution.addFactorCreateIfNecessary(new SDRTestAchillesFactor(), null);
		assertSame(sdr, SDResolution.get());
		assertEquals(120, sdr.getProgress());
		// The fuel shortage is not created with the event but on its first advance, and later
		// advances reuse it.
		assertNull(SDFuelShortage.get());
		Host.advanceDays(0.1f);
		SDFuelShortage shortage = SDFuelShortage.get();
		assertNotNull(shortage);
		Host.advanceDays(0.1f);
		assertSame(shortage, SDFuelShortage.get());
	}

	@Test
	public void fuelShortageCutsFuelOutsideTheDiktatEachTickAddsUnrestOnceAndLapsesAfterItsEnd() {
		// Creating the shortage cuts fuel at once, leaving the Persean market Yesod at -2
		// available.
		new SDFuelShortage();
		assertEquals(-2f, market("yesod").getCommodityData("fuel").getAvailableStat().getModifiedValue(), 0f);
		// Two days of ticks keep the cut at -2 rather than stacking it, add one point of unrest to
		// Yesod only once, and leave Diktat Sindria untouched.
		Host.advanceDays(2);
		assertEquals(-2f, market("yesod").getCommodityData("fuel").getAvailableStat().getModifiedValue(), 0f);
		assertEquals(1, RecentUnrest.get(market("yesod")).getPenalty());
		assertEquals(0, RecentUnrest.get(market("sindria")).getPenalty());
		// Ending the shortage clears it and unregisters its listener, but the last cut stays until
		// its 10-day duration runs out.
		SDFuelShortage.end();
		assertNull(SDFuelShortage.get());
		assertFalse(Host.sector.listeners().hasListenerOfClass(SDFuelShortage.class));
		Host.advanceDays(10);
		assertEquals("the cut lapses 10 days after the last tick", 0f, market("yesod").getCommodityData("fuel").getAvailableStat().getModifiedValue(), 0f);
	}

	@Test
	public void endingScriptWaitsForAnOpenDialogToClose() {
		// A one-element array lets the anonymous plugin hand its dialog back to the test.
		final InteractionDialogAPI[] open = new InteractionDialogAPI[1];
		Global.getSector().getCampaignUI().showInteractionDialog(new RuleBasedInteractionDialogPluginImpl("x") {
			public void init(InteractionDialogAPI dialog) {
				open[0] = dialog;
			}
		}, market("sindria").getPrimaryEntity());
		// The ending script is queued while the dialog is open, and five days pass without it
		// acting.
		Host.sector.addScript(new SDRShowEndingScript(SDResolution.StandoffWinner.ACHILLES, SDDevastation.Stage.LEVEL_2, null, 1000f));
		Host.advanceDays(5);
		assertFalse(mem().contains("$supremeExecutorWinner"));
		open[0].dismiss();
		// Once the dialog is dismissed, the script runs within 0.2 days. It stores the winner's
		// enum name and sets Sindria's trigger.
		Host.advanceDays(0.2f);
		assertEquals("ACHILLES", mem().getString("$supremeExecutorWinner"));
		assertEquals("SupremeExecutorFinished", market("sindria").getPrimaryEntity().getMemoryWithoutUpdate().getString("$trigger"));
	}

	@Test
	public void encountersSpawnTheirHandBuiltFleetsAfterTheirDelayAndChaseUntilOnlyCiviliansAreLeft() {
		market("qaras").setFactionId(Factions.TRITACHYON);
		SDResolution.sendLGKillFleet2();
		SDResolution.sendLGKillFleet();
		SDResolution.sendDiktatSuppliedMerc();
		SDResolution.sendCompetingTTExecutive();
		// Half a day in, only the first encounter has spawned; it belongs to the Diktat and
		// targets the player.
		Host.advanceDays(0.5f);
		CampaignFleetAPI shield = named("狮心之盾");
		assertEquals(Factions.DIKTAT, shield.getFaction().getId());
		assertSame(Global.getSector().getPlayerFleet(), shield.getCurrentAssignment().getTarget());
		// Leaving only a mercury, which the assertion treats as civilian, ends the chase. The
		// timeout key is cleared so the next delayed encounter is not held back.
		for (FleetMemberAPI m : shield.getFleetData().getMembersListCopy()) shield.getFleetData().removeFleetMember(m);
		shield.getFleetData().addFleetMember("mercury_Standard");
		mem().unset(DelayedFleetEncounter.TIMEOUT_KEY);
		Host.advanceDays(29);
		assertNotEquals("the chase ends once only civilian ships are left", FleetAssignment.INTERCEPT, shield.getCurrentAssignment().getAssignment());
		// After 0.5 + 29 = 29.5 days, the encounters that wait 30 days have not yet appeared.
		assertNull("the others wait 30 days", named("狮心之剑"));
		// Three steps of 1.5 days reach 34 days, and the timeout is cleared before each step so no
		// spawn is held back by the previous one.
		for (int i = 0; i < 3; i++) {
			mem().unset(DelayedFleetEncounter.TIMEOUT_KEY);
			Host.advanceDays(1.5f);
		}
		assertTrue(((DefaultFleetInflaterParams) named("狮心之剑").getInflater().getParams()).allWeapons);
		CampaignFleetAPI merc = named("佣兵部队");
		assertEquals("kite_s", merc.getFlagship().getHullSpec().getHullId());
		int civ = 0;
		for (FleetMemberAPI m : merc.getFleetData().getMembersListCopy()) if (m.isCivilian()) civ++;
		assertEquals("20 warships added by hand; the generated civilian ships stay", 20, merc.getNumShips() - civ);
		FleetMemberAPI exec = named("元首舰队").getFlagship();
		assertTrue(exec.getId().startsWith("paragon_Executive_"));
		assertTrue(StandIn.of(exec.getVariant()).getSet("Tag").contains(Tags.NO_AUTOFIT));
	}

	@Test
	public void changeFactionMovesTheMarketItsStaffAndStationAndShoosPiratesFromUmbra() {
		MarketAPI nortia = market("nortia");
		PersonAPI portmaster = Person.make("pm", Factions.DIKTAT, "Port", "Master");
		portmaster.setPostId(Ranks.POST_PORTMASTER);
		nortia.getCommDirectory().addPerson(portmaster);
		nortia.addPerson(portmaster);
		// This Diktat station is linked to Nortia through its connected entities and must change
		// faction with the market.
		CampaignFleetAPI station = standin.Fleet.make(Factions.DIKTAT, "station");
		StandIn.with(station, "StationMode", true);
		StandIn.of(nortia).getSet("ConnectedEntity").add(station);
		RecentUnrest.get(nortia).add(1, "x");

		// Passing null as the admin gives Nortia a new admin of high importance. The Diktat
		// portmaster is replaced with a new one, and unrest is raised to 3.
		SDResolution.changeFaction(nortia, Factions.PERSEAN, null, 3);
		assertEquals(Factions.PERSEAN, station.getFaction().getId());
		assertNull(nortia.getCommDirectory().getEntryForPerson(portmaster));
		assertFalse(nortia.getPeopleCopy().contains(portmaster));
		PersonAPI replacement = (PersonAPI) nortia.getCommDirectory().getEntriesCopy().get(0).getEntryData();
		assertEquals(Ranks.POST_PORTMASTER, replacement.getPostId());
		assertEquals(PersonImportance.HIGH, nortia.getAdmin().getImportance());
		assertEquals(3, RecentUnrest.get(nortia).getPenalty());
		PersonAPI admin = SDResolution.createRandomAdmin(Factions.PIRATES, PersonImportance.LOW);
		// A second change with an explicit admin and unrest 2 installs that admin but leaves
		// unrest at the higher 3.
		SDResolution.changeFaction(nortia, Factions.PIRATES, admin, 2);
		assertSame(admin, nortia.getAdmin());
		assertEquals("unrest is never lowered", 3, RecentUnrest.get(nortia).getPenalty());

		CampaignFleetAPI raider = standin.Fleet.make(Factions.PIRATES, "raiders");
		askonia.addEntity(raider);
		// Changing Umbra's owner sends Askonia's pirate fleet to Nortia, now the pirate market, to
		// despawn there.
		SDResolution.changeFaction(market("umbra"), Factions.INDEPENDENT, null, 1);
		assertSame(nortia, Misc.getSourceMarket(raider));
		assertEquals(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, order(raider, "nortia"));
	}

	@Test
	public void cleanUpSendsHomeTheFleetsOfALostFaction() {
		// The player holds a Diktat commission before every Diktat market turns independent, so
		// the faction is left with no markets.
		new FactionCommissionIntel(Global.getSector().getFaction(Factions.DIKTAT)).missionAccepted();
		for (MarketAPI m : Misc.getFactionMarkets(Factions.DIKTAT)) m.setFactionId(Factions.INDEPENDENT);
		CampaignFleetAPI patrol = MilitaryBase.createPatrol(FleetFactory.PatrolType.FAST, 0f, Factions.DIKTAT, null, null, null, null);
		askonia.addEntity(patrol);
		patrol.addScript(new PatrolAssignmentAIV4(patrol, null));
		CampaignFleetAPI trader = standin.Fleet.make(Factions.INDEPENDENT, "trader");
		askonia.addEntity(trader);
		// The trader's source market id names a market that is removed from the economy below.
		trader.getMemoryWithoutUpdate().set("$sourceMarket", "gone");
		EconomyFleetAssignmentAI.EconomyRouteData data = new EconomyFleetAssignmentAI.EconomyRouteData();
		data.from = market("yesod");
		// The route's destination market is made and then removed from the economy, so the route
		// leads nowhere.
		data.to = Market.make("gone", "gone", 3, Factions.INDEPENDENT, null);
		Host.sector.markets().remove("gone");
		RouteManager.getInstance().addRoute("econ", market("yesod"), 1L, null, null, data);

		SDResolution.cleanUpFleetsAffectedByPlanetOrFactionDestruction();
		assertNull(Global.getSector().getPlayerMemoryWithoutUpdate().get("$fcm_faction"));
		assertTrue(CampaignUI.messages(Global.getSector().getCampaignUI()).toString().contains("辛达强权已不复存在。"));
		assertFalse(patrol.hasScriptOfClass(PatrolAssignmentAIV4.class));
		assertEquals(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, patrol.getCurrentAssignment().getAssignment());
		assertEquals(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, trader.getCurrentAssignment().getAssignment());
		assertTrue(RouteManager.getInstance().getRoutes().isEmpty());
	}

	@Test
	public void strengthenRespawnsAPersonalFleetBelow65PercentAndCommandersAreReplaced() {
		// With false no fleet is created, so null comes back while none exists.
		assertNull(SDResolution.strengthenAndGetPersonalFleet(PersonalFleetOxanaHyder.class, false));
		CampaignFleetAPI hyder = SDResolution.strengthenAndGetPersonalFleet(PersonalFleetOxanaHyder.class, true);
		assertSame(People.getPerson(People.HYDER), hyder.getCommander());
		float cutoff = 0.65f * PersonalFleetScript.getScript(PersonalFleetOxanaHyder.class).getOrigFP();
		// Non-flagship members are removed while fleet points are at or above 65% of the original;
		// once a check finds the fleet under the cutoff, no more are removed.
		for (FleetMemberAPI m : hyder.getFleetData().getMembersListCopy()) {
			if (hyder.getFleetPoints() >= cutoff && m != hyder.getFlagship()) hyder.getFleetData().removeFleetMember(m);
		}
		// Below the cutoff, strengthen replaces the fleet with a fresh one, and the old fleet is
		// no longer alive.
		CampaignFleetAPI fresh = SDResolution.strengthenAndGetPersonalFleet(PersonalFleetOxanaHyder.class, true);
		assertNotSame(hyder, fresh);
		assertFalse(hyder.isAlive());
		// After its commander is removed, the fresh fleet's commander is its flagship's captain.
		SDResolution.removeFleetCommander(fresh);
		assertSame(fresh.getCommander(), fresh.getFlagship().getCaptain());
		// createOfficer is checked for the requested level 7 and personality.
		PersonAPI officer = SDResolution.createOfficer(fresh, 7, 2, OfficerManagerEvent.SkillPickPreference.ANY, "reckless", new Random());
		assertEquals(7, officer.getStats().getLevel());
		assertEquals("reckless", StandIn.of(officer).getValues().get("Personality"));
	}

	@Test
	public void rogueMorozTurnsOnTheDiktatWhenHeReachesSindria() {
		// With true, Moroz's fleet goes rogue. Thirty days is enough for it to reach Sindria, turn
		// hostile to the Diktat and stop ignoring other fleets.
		assertTrue(SDResolution.spawnMorozFleet(true));
		CampaignFleetAPI moroz = fleet(People.MAEUS_MOROZ);
		Host.advanceDays(30);
		assertTrue(moroz.getMemoryWithoutUpdate().getBoolean(Misc.MAKE_HOSTILE_TO_FACTION_PREFIX + Factions.DIKTAT));
		assertFalse(moroz.getMemoryWithoutUpdate().contains("$cfai_ignoreOtherFleets"));
	}
}
