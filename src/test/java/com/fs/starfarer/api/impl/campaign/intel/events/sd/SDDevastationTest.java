/*
 * Exercises SDDevastation against a small Askonia holding Sindria, which has a High Command and a
 * fuel supply of 6, Volturn, and the four named people the event looks up. Tests create the event
 * either with its constructor or with addFactorCreateIfNecessary. They then feed it factors
 * directly, through finished battles and fleet despawns, or through SDR_CMD rule commands, and
 * read back progress, factor counts and points through count and points. Campaign messages and
 * tooltip text are captured by the CampaignUI and Tooltip helpers so the wording can be compared.
 * Several tests also create SDResolution, because battles and rule commands move both bars.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin.ListInfoMode;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.econ.RecentUnrest;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.intel.events.BaseOneTimeFactor;
import com.fs.starfarer.api.impl.campaign.intel.events.EventFactor;
import com.fs.starfarer.api.impl.campaign.rulecmd.SDR_CMD;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import standin.Battle;
import standin.CampaignUI;
import standin.Dialog;
import standin.Entity;
import standin.Fleet;
import standin.Host;
import standin.Market;
import standin.Memory;
import standin.Person;
import standin.StandIn;
import standin.Tooltip;

public class SDDevastationTest {

	protected StarSystemAPI askonia;
	protected MarketAPI sindria, volturn;
	protected PersonAPI caden, hyder;

	@Before
	public void sector() {
		Dialog.PRINT = false;
		Host.start();
		Host.faction("sindrian_diktat", "Sindrian Diktat");
		Host.faction("diktat_achilles", "Achilles");
		askonia = Host.system("Askonia", 0, 0);
		Host.playerFleet(askonia, 0, 0);
		sindria = market("sindria");
		sindria.addIndustry("highcommand");
		// Sindria's fuel supply starts at 6, the level at which the fuel factor adds nothing; the
		// monthly test restores this value to zero that factor.
		StandIn.with(sindria.getCommodityData("fuel"), "MaxSupply", 6f);
		volturn = market("volturn");
		caden = person(People.CADEN);
		hyder = person(People.HYDER);
		person(People.ACHILLES);
		person(People.HECTOR);
	}

	/**
	 * Each market sits on its own planet in Askonia, has size 6 and belongs to the Diktat, and its
	 * id doubles as its name.
	 */
	protected MarketAPI market(String id) {
		PlanetAPI planet = Entity.make(PlanetAPI.class, id, id);
		askonia.addEntity(planet);
		return Market.make(id, id, 6, "sindrian_diktat", planet);
	}

	protected PersonAPI person(String id) {
		PersonAPI p = Person.make(id, "sindrian_diktat", id, "");
		Global.getSector().getImportantPeople().addPerson(p);
		return p;
	}

	protected CampaignFleetAPI fleet(String faction, String name, PersonAPI commander, String... variants) {
		CampaignFleetAPI f = Fleet.make(faction, name);
		// A fleet without a named commander gets a fresh unnamed officer of the same faction, so
		// only fleets given caden or hyder carry a known person.
		f.setCommander(commander == null ? Person.make(null, faction, "Officer", "") : commander);
		for (String v : variants) f.getFleetData().addFleetMember(v);
		askonia.addEntity(f);
		return f;
	}

	/**
	 * Counts the factors currently on the event that are instances of the class, subclasses
	 * included.
	 */
	protected int count(Class<?> c) {
		int n = 0;
		for (EventFactor f : SDDevastation.get().getFactors()) if (c.isInstance(f)) n++;
		return n;
	}

	/**
	 * Sums getProgress over the matching factors, so a factor that stacks repeated updates reports
	 * their total.
	 */
	protected int points(Class<?> c) {
		int n = 0;
		for (EventFactor f : SDDevastation.get().getFactors()) if (c.isInstance(f)) n += f.getProgress(SDDevastation.get());
		return n;
	}

	/**
	 * Returns the newest campaign message as its list of text parts, or null when none has been
	 * posted.
	 */
	protected List<String> lastMessage() {
		List<List<String>> all = CampaignUI.messages(Global.getSector().getCampaignUI());
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Test
	public void createdOnceWithFactorsOfLiveMarketsAndEndedUnregisters() {
		volturn.addCondition("decivilized");
		SDDevastation.addFactorCreateIfNecessary(new SDDTestDevastationFactor(), null);
		SDDevastation sdd = SDDevastation.get();
		// The second call must find the event created by the first and add to it instead of making
		// another.
		SDDevastation.addFactorCreateIfNecessary(new SDDTestDevastationFactor(), null);

		assertSame(sdd, SDDevastation.get());
		assertTrue(Global.getSector().getIntelManager().getIntel(SDDevastation.class).contains(sdd));
		assertTrue(Host.sector.listeners().hasListener(sdd));
		// Only markets that exist and are not decivilized get an instability factor.
		assertEquals("sindria only: volturn decivilized, cruor missing", 1, count(SDDInstabilityFactor.class));
		assertEquals(1, count(SDDFuelFactor.class));
		assertEquals(1, count(SDDHighCommandFactor.class));
		// Two test factors of 100 each give 200, exactly the LEVEL_2 threshold, so that stage
		// counts as reached while LEVEL_3 does not.
		assertEquals(200, sdd.getProgress());
		assertEquals(6, sdd.getStages().size());
		assertTrue(sdd.getDataFor(SDDevastation.Stage.LEVEL_2).wasEverReached);
		assertFalse(sdd.getDataFor(SDDevastation.Stage.LEVEL_3).wasEverReached);

		// Ending takes effect only once time advances; only then does the event leave the intel
		// manager and the listener list.
		sdd.endImmediately();
		Host.advanceDays(1);
		assertNull(SDDevastation.get());
		assertFalse(Global.getSector().getIntelManager().getIntel(SDDevastation.class).contains(sdd));
		assertFalse(Host.sector.listeners().hasListener(sdd));
	}

	@Test
	public void monthlyFactorsMoveProgressOverAMonth() {
		new SDDevastation(null, false);
		// A stability of 3.4 counts as 3, two below 5, for 2 × 10 = 20 points; fuel at 3.6 gives 4
		// and a disrupted High Command gives 10, for 34 a month.
		sindria.getStability().setBaseValue(3.4f);
		StandIn.with(sindria.getCommodityData("fuel"), "MaxSupply", 3.6f);
		StandIn.with(sindria.getIndustry("highcommand"), "Disrupted", true);
		SDDevastation sdd = SDDevastation.get();
		assertEquals("20 instability + 4 fuel + 10 high command", 34, sdd.getMonthlyProgress());

		// The monthly rate of 34 accrues over 30 days into about 34 points, allowing one point of
		// drift.
		Host.advanceDays(30);
		assertEquals(34, sdd.getProgress(), 1);
		// Restoring stability and fuel zeroes those two factors, while removing the High Command
		// is scored the same as disrupting it.
		sindria.getStability().setBaseValue(7);
		StandIn.with(sindria.getCommodityData("fuel"), "MaxSupply", 6f);
		sindria.removeIndustry("highcommand", null, false);
		assertEquals("a missing High Command counts as disrupted", 10, sdd.getMonthlyProgress());
	}

	@Test
	public void oneTimeFactorsReachStagesOnTheWayUpAndClampAtTheMaximum() {
		SDDevastation sdd = new SDDevastation(null, false);
		// 150 points passes the first stage, so the stage message is posted before the factor's
		// own message.
		sdd.addFactor(new SDShipsDestroyedFactor(150, SDShipsDestroyedFactor.ShipsDestroyedType.GENERAL), null);
		List<List<String>> messages = CampaignUI.messages(Global.getSector().getCampaignUI());
		assertEquals("the stage update, then the factor update", 2, messages.size());
		assertTrue(messages.get(0).get(1).endsWith("\u8f9b\u8fbe\u5f3a\u6743\u5f00\u59cb\u627f\u53d7\u5185\u6218\u7684\u540e\u679c\u3002"));
		assertTrue(lastMessage().get(1).endsWith("+150 Sindrian Diktat fleet elements destroyed"));

		// The sub factor takes 100 away, so 150 becomes 50.
		sdd.addFactor(new SDDTestDevastationSubFactor(), null);
		assertEquals(50, sdd.getProgress());
		// Six more factors of 100 would reach 650, but progress clamps at the maximum of 500,
		// where FINAL is the active stage.
		for (int i = 0; i < 6; i++) sdd.addFactor(new SDDTestDevastationFactor(), null);
		assertEquals(500, sdd.getProgress());
		assertTrue(sdd.isStageActiveAndLast(SDDevastation.Stage.FINAL));

		// Once the show duration has passed, one-time factors disappear from the factor list.
		Host.advanceDays(BaseOneTimeFactor.SHOW_DURATION_DAYS + 1);
		assertEquals("expired one-time factors are dropped", 0, count(SDDTestDevastationFactor.class));
	}

	@Test
	public void battleInAskoniaScoredBySideWithAPersonalDefeatOnce() {
		SDDevastation sdd = new SDDevastation(null, false);
		SDResolution sdr = new SDResolution(null, false);
		int sdrStart = sdr.getProgress();
		// Each Diktat fleet stands for one scoring category: a plain patrol, a Lion's Guard
		// detachment, a fleet marked trade through $fleetType, a station and Caden's personal
		// fleet.
		CampaignFleetAPI diktat = fleet("sindrian_diktat", "Diktat Patrol", null, "dominator_Support", "condor_Attack");
		CampaignFleetAPI achilles = fleet("diktat_achilles", "Reformer Patrol", null, "condor_Attack", "condor_Attack");
		CampaignFleetAPI lg = fleet("sindrian_diktat", "Lion's Guard Detachment", null, "condor_Attack");
		CampaignFleetAPI trade = fleet("sindrian_diktat", "Trade Fleet", null, "condor_Attack");
		trade.getMemoryWithoutUpdate().set("$fleetType", "trade");
		CampaignFleetAPI station = fleet("sindrian_diktat", "Sindria Station", null, "condor_Attack");
		StandIn.with(station, "StationMode", true);
		CampaignFleetAPI cadenFleet = fleet("sindrian_diktat", "Caden's Fleet", caden, "dominator_Support", "condor_Attack");

		// The Diktat fleets form one side and the reformer patrol the other. Each lose call below
		// removes one ship before the battle ends with the reformers as winners.
		BattleAPI battle = Battle.make(Arrays.asList(diktat, lg, trade, station, cadenFleet), Arrays.asList(achilles));
		lose(diktat, 0);
		lose(achilles, 0);
		lose(achilles, 0);
		lose(lg, 0);
		lose(trade, 0);
		lose(station, 0);
		lose(cadenFleet, 0);
		Battle.end(battle, achilles);

		assertEquals(SDDPoints.STATION_DESTROYED, points(SDStationDestroyedFactor.class));
		// At one point per 10 FP with any remainder rounded up, 46 FP gives 5 points. The same
		// rule turns 15 Lion's Guard FP into 2 and 20 trade FP into 2.
		assertEquals("16 + 10 (station) + 20 FP of both sides, one point per 10", 5, points(SDShipsDestroyedFactor.class));
		assertEquals("10 FP times 1.5", 2, points(SDLGShipsDestroyedFactor.class));
		assertEquals("10 FP times 2", 2, points(SDDTradeShipsDestroyedFactor.class));
		assertEquals(SDDPoints.CADEN_FLEET, points(CadenFleetFactor.class));
		assertTrue(Global.getSector().getMemoryWithoutUpdate().getBoolean("$cadenDefeatedDuringStandoff"));
		// The total adds the station and Caden constants asserted above to the 5 + 2 + 2 from ship
		// losses.
		assertEquals(40 + 5 + 2 + 2 + 25, sdd.getProgress());

		// On the resolution bar, Diktat-side losses and reformer losses are converted separately
		// with SDRPoints.FP_PER_POINT and then subtracted, so they push in opposite directions.
		int resolution = SDRPoints.STATION_DESTROYED + SDRPoints.CADEN_FLEET
				+ SDDevastation.computeProgressPoints(26 + 15, SDRPoints.FP_PER_POINT)
				- SDDevastation.computeProgressPoints(20, SDRPoints.FP_PER_POINT);
		assertEquals(sdrStart + resolution, sdr.getProgress());

		// Caden's fleet was already scored by the battle, so despawning it as destroyed afterwards
		// must not add a second factor.
		cadenFleet.despawn(FleetDespawnReason.DESTROYED_BY_BATTLE, null);
		assertEquals("Caden's defeat counts once", 1, count(CadenFleetFactor.class));
	}

	/**
	 * Removes the member at the index in the fleet's current list; calling it again with 0 removes
	 * the next ship.
	 */
	protected void lose(CampaignFleetAPI fleet, int index) {
		FleetMemberAPI m = fleet.getFleetData().getMembersListCopy().get(index);
		fleet.getFleetData().removeFleetMember(m);
	}

	@Test
	public void battlesOutsideAskoniaOrOfOtherFactionsScoreNothing() {
		SDDevastation sdd = new SDDevastation(null, false);
		// A battle with no Diktat or reformer fleet scores nothing, even inside Askonia.
		CampaignFleetAPI pirates = fleet("pirates", "Raiders", null, "condor_Attack");
		BattleAPI battle = Battle.make(Arrays.asList(pirates), new ArrayList<CampaignFleetAPI>());
		lose(pirates, 0);
		Battle.end(battle, Global.getSector().getPlayerFleet());
		assertEquals(0, sdd.getProgress());

		SDResolution sdr = new SDResolution(null, false);
		// These fleets keep their factions but are moved to another system, so neither side's
		// losses count for devastation.
		StarSystemAPI elsewhere = Host.system("Elsewhere", 1000, 0);
		CampaignFleetAPI station = fleet("sindrian_diktat", "Far Station", null);
		StandIn.with(station, "StationMode", true);
		CampaignFleetAPI cadenFleet = fleet("sindrian_diktat", "Caden's Fleet", caden, "condor_Attack");
		CampaignFleetAPI achilles = fleet("diktat_achilles", "Reformer Patrol", null, "condor_Attack");
		for (CampaignFleetAPI f : Arrays.asList(station, cadenFleet, achilles)) elsewhere.addEntity(f);
		battle = Battle.make(Arrays.asList(station, cadenFleet), Arrays.asList(achilles));
		lose(achilles, 0);
		Battle.end(battle, cadenFleet);
		assertEquals("no ship losses nor personal defeats outside Askonia", 0, sdd.getProgress());
		assertEquals(100, sdr.getProgress());
		// Zero FP gives zero points, while any positive FP gives at least one: 3 FP at 10 per
		// point gives 1.
		assertEquals(0, SDDevastation.computeProgressPoints(0, 10));
		assertEquals(1, SDDevastation.computeProgressPoints(3, 10));
	}

	@Test
	public void despawnScoresPersonalFleetsDestroyedOrEmptied() {
		SDDevastation sdd = new SDDevastation(null, false);
		CampaignFleetAPI hyderFleet = fleet("sindrian_diktat", "Hyder's Fleet", hyder, "condor_Attack");
		CampaignFleetAPI cadenFleet = fleet("sindrian_diktat", "Caden's Fleet", caden, "condor_Attack");
		// Reaching a destination is not a defeat, so Caden's despawn scores nothing.
		cadenFleet.despawn(FleetDespawnReason.REACHED_DESTINATION, null);
		assertEquals(0, sdd.getProgress());

		// NO_MEMBERS counts as a defeat, just like destruction in battle.
		hyderFleet.despawn(FleetDespawnReason.NO_MEMBERS, null);
		assertEquals(SDDPoints.HYDER_FLEET, sdd.getProgress());
		assertTrue(Global.getSector().getMemoryWithoutUpdate().getBoolean("$hyderDefeatedDuringStandoff"));
		assertFalse("the same commander again records nothing", sdd.doSpecialFleetCheck(hyderFleet));
	}

	@Test
	public void intelTextListsStagesFactorsAndTooltips() {
		SDDevastation sdd = new SDDevastation(null, false);
		sdd.addFactor(new SDDTestDevastationFactor(), null);
		// Stability 4 is one below 5, which the instability row shows as +10.
		sindria.getStability().setBaseValue(4);

		TooltipMakerAPI desc = Tooltip.make();
		sdd.createSmallDescription(desc, 400, 400);
		List<String> text = Tooltip.text(desc);
		assertTrue(text.contains("Event progress: 100 / 500"));
		assertTrue("only the last reached stage is described", text.get(1).startsWith("\u8f9b\u8fbe\u5f3a\u6743\u7684\u519b\u670d"));
		assertTrue(text.contains("Instability on sindria: +10"));
		assertTrue(text.contains("Devastation test factor: +100"));

		TooltipMakerAPI tip = Tooltip.make();
		sdd.getStageTooltip(SDDevastation.Stage.LEVEL_2).createTooltip(tip, false, null);
		assertEquals("Faltering", Tooltip.text(tip).get(0));
		// The third tooltip line states the LEVEL_2 threshold.
		assertEquals("Requires 200 points of event progress.", Tooltip.text(tip).get(2));
		// An unknown stage id gives no tooltip at all.
		assertNull(sdd.getStageTooltip("other"));

		TooltipMakerAPI row = Tooltip.make();
		new SDDInstabilityFactor(sindria).getMainRowTooltip(sdd).createTooltip(row, false, null);
		assertEquals("Instability on sindria: 10 points of event progress per point of stability below 5.", Tooltip.text(row).get(0));
		TooltipMakerAPI hc = Tooltip.make();
		sdd.getFactorOfClass(SDDHighCommandFactor.class).getMainRowTooltip(sdd).createTooltip(hc, false, null);
		assertEquals("If the operations of the High Command on sindria are disrupted.", Tooltip.text(hc).get(0));
		// Knowing about the intervention alone leaves the Rao row at one line. The detail line
		// appears only once $sdr_horusBacksHegemony is set in sector memory.
		Global.getSector().getPlayerMemoryWithoutUpdate().set("$sdr_knowsAboutHegIntervention", true);
		TooltipMakerAPI rao = Tooltip.make();
		new SDDRaoBacksAntisFactor().getMainRowTooltip(sdd).createTooltip(rao, false, null);
		assertEquals("no Yaribay support counted, none told", 1, Tooltip.text(rao).size());
		Global.getSector().getMemoryWithoutUpdate().set("$sdr_horusBacksHegemony", true);
		rao = Tooltip.make();
		new SDDRaoBacksAntisFactor().getMainRowTooltip(sdd).createTooltip(rao, false, null);
		assertTrue("the known wording", Tooltip.text(rao).get(1).contains("Orcus Rao"));

		TooltipMakerAPI list = Tooltip.make();
		sdd.createIntelInfo(list, ListInfoMode.LIST);
		assertEquals(Arrays.asList("Sindrian Diktat Devastation"), Tooltip.text(list));
		assertTrue(sdd.getStageIcon(SDDevastation.Stage.LEVEL_4).endsWith("sd_devastation_LEVEL_4.png"));
		assertTrue(sdd.getIntelTags(null).containsAll(Arrays.asList("Events", "Story", "sindrian_diktat")));
	}

	/**
	 * Runs one SDR_CMD action the way a rule would, from a dialog on Sindria's planet with only a
	 * local memory. execute must return false for every action used here.
	 */
	protected void cmd(String... params) {
		Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();
		memoryMap.put("local", new Memory());
		InteractionDialogAPI dialog = Dialog.make(sindria.getPrimaryEntity(), null);
		assertFalse(new SDR_CMD().execute("rule", dialog, Host.tokens(params), memoryMap));
	}

	@Test
	public void sdrCmdDevastationActionsNeedBothEvents() {
		SDDevastation sdd = new SDDevastation(null, false);
		cmd("testDevastation100");
		assertEquals("no resolution event, nothing runs", 0, sdd.getProgress());

		SDResolution sdr = new SDResolution(null, false);
		cmd("testDevastation100");
		assertEquals(100, sdd.getProgress());
		// The sub action removes the 100 again.
		cmd("testDevastationSub100");
		assertEquals(0, sdd.getProgress());

		// Each call adds a new factor rather than updating the old one.
		cmd("updateRaoSupportRebels");
		cmd("updateRaoSupportRebels");
		assertEquals("added, not replaced", 2, count(SDDRaoBacksAntisFactor.class));

		Global.getSector().getMemoryWithoutUpdate().set("$sdse_playerGaveWeaponsVSDC", true);
		cmd("updateVSDCeffects");
		cmd("updateVSDCeffects");
		cmd("updateARCeffects");
		cmd("updateACAeffects");
		cmd("updateACAeffects");
		// Repeated VSDC and ACA calls stack into one factor each, so two VSDC calls give one
		// factor worth twice SDDPoints.VSDC_EFFECT. These actions also add matching factors to the
		// resolution event.
		assertEquals(1, count(SDDInsurgentVSDCFactor.class));
		assertEquals(1, count(SDDInsurgentARCFactor.class));
		assertEquals(1, count(SDDInsurgentACAFactor.class));
		assertEquals(2 * SDDPoints.VSDC_EFFECT, points(SDDInsurgentVSDCFactor.class));
		assertTrue(sdr.getFactorOfClass(SDRVolturnVSDCFactor.class) != null);
		assertTrue(sdr.getFactorOfClass(SDRInsurgentACAFactor.class) != null);
		// Once Volturn leaves the Diktat, the VSDC factor is worth nothing.
		volturn.setFactionId("hegemony");
		assertEquals("Volturn lost to the Diktat", 0, points(SDDInsurgentVSDCFactor.class));
	}

	@Test
	public void sdrCmdUnrestAndRagnarCheck() {
		new SDDevastation(null, false);
		new SDResolution(null, false);
		Global.getSector().getMemoryWithoutUpdate().set("$sdse_playerGaveWeaponsVSDC", true);
		cmd("addVSDCunrest");
		// The VSDC unrest action gives Volturn 2 points of recent unrest and leaves Sindria at
		// stability 3.
		assertEquals(2, RecentUnrest.get(volturn).getPenalty());
		assertEquals(3f, sindria.getStabilityValue(), 0f);
		Global.getSector().getPlayerMemoryWithoutUpdate().set("$imoinuCalledComrade", true);
		cmd("addARCunrest");
		cmd("addSDInsurgentActivity", "3", "riots");
		// Sindria collects 2 from the VSDC action, 2 from ARC and 3 from the insurgent action.
		// Each call appends its own reason, so the riots reason is the third.
		assertEquals(2 + 2 + 3, RecentUnrest.get(sindria).getPenalty());
		assertEquals("riots", RecentUnrest.get(sindria).getReasons().get(2).reason);

		// Without a ragnar_complex market, the check writes false.
		cmd("hectorCheckRagnar");
		assertFalse(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hitRagnarForHector"));
		MarketAPI ragnar = market("ragnar_complex");
		ragnar.addIndustry("spaceport");
		ragnar.addIndustry("militarybase");
		// With its spaceport disrupted, the check writes true. A later check with nothing
		// disrupted writes false over it.
		StandIn.with(ragnar.getIndustry("spaceport"), "Disrupted", true);
		cmd("hectorCheckRagnar");
		assertTrue(Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hitRagnarForHector"));
		StandIn.with(ragnar.getIndustry("spaceport"), "Disrupted", false);
		cmd("hectorCheckRagnar");
		assertFalse("an earlier true is written back to false", Global.getSector().getMemoryWithoutUpdate().getBoolean("$sdr_hitRagnarForHector"));
	}
}
