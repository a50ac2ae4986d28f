package com.fs.starfarer.api.impl.campaign.missions.askonia;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.*;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.misc.SevenSonsIntel;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import standin.*;

public class SDSevenSonsTest {

	protected StarSystemAPI askonia, galatia, hybrasil, duzahk;
	protected CampaignFleetAPI player;
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();

	@Before
	public void setUp() {
		Host.start();
		for (String f : new String[] {"sindrian_diktat", "independent", "persean", "mercenary", "hegemony"}) Host.faction(f, f);
		askonia = system("Askonia", 0);
		galatia = system("Galatia", 10000);
		hybrasil = system("Hybrasil", 20000);
		duzahk = system("Duzahk", 30000);
		market(askonia, "sindria", "sindrian_diktat");
		market(askonia, "nomios", "independent");
		market(askonia, "yesod", "persean");
		market(askonia, "orthrus", "independent");
		market(askonia, "qaras", "independent");
		market(hybrasil, "donn", "independent");
		SectorEntityToken station = Entity.make(SectorEntityToken.class, "station_galatia_academy", "Galatia Academy");
		galatia.addEntity(station);
		Market.make("galatia_academy", "Galatia Academy", 4, "independent", station);
		JumpPointAPI jp = Entity.make(JumpPointAPI.class, "duzahk_jp", "Duzahk Jump-point");
		duzahk.addEntity(jp);
		jp.setCircularOrbit(duzahk.getCenter(), 90, 3000, 100);
		for (String id : new String[] {People.GARGOYLE, People.RAO, People.FARO_INESIS, People.ARROYO, People.HORUS_YARIBAY,
				People.REYNARD_HANNAN, People.SIYAVONG, People.CYDONIA, People.HYDER, People.CADEN, People.MACARIO, People.KO_JOVE,
				People.GALLU_BLANC}) {
			PersonAPI p = Person.make(id, "independent", id, id);
			p.setMarket(market("sindria"));
			Global.getSector().getImportantPeople().addPerson(p);
		}
		player = Host.playerFleet(askonia, 0, 0);
		player.getFleetData().addFleetMember("onslaught_Outdated");
		player.getFleetData().addFleetMember("brawler_Elite");
		dialog = Dialog.make(market("sindria").getPrimaryEntity(), null);
		memoryMap.put("local", dialog.getInteractionTarget().getMemoryWithoutUpdate());
	}

	protected StarSystemAPI system(String name, float x) {
		StarSystemAPI s = Host.system(name, x, 0);
		PlanetAPI star = Planet.make(name.toLowerCase() + "_star", name, "lava", 500);
		s.addEntity(star);
		StandIn.with(s, "Center", star);
		return s;
	}

	protected MarketAPI market(StarSystemAPI s, String id, String factionId) {
		PlanetAPI p = Planet.make(id, id, "lava", 100);
		s.addEntity(p);
		p.setCircularOrbit(s.getCenter(), 0, 2000 + 1000 * s.getAllEntities().size(), 200);
		return Market.make(id, id, 6, factionId, p);
	}

	protected MarketAPI market(String id) {
		return Global.getSector().getEconomy().getMarket(id);
	}

	protected MemoryAPI global() {
		return Global.getSector().getMemoryWithoutUpdate();
	}

	protected SDSevenSons started() {
		SDSevenSons m = MissionHub.create(new SDSevenSons(), market("sindria"));
		assertNotNull(m);
		call(m, "accept");
		return m;
	}

	protected boolean call(SDSevenSons m, String... params) {
		return m.callEvent("rule", dialog, Host.tokens(params), memoryMap);
	}

	@Test
	public void createIsRefusedWithoutAPersonAStationOrAMarketInExpectedHands() {
		global().set("$sd7s_cydoniaDate", "kept");
		Global.getSector().getImportantPeople().removePerson(People.getPerson(People.KO_JOVE));
		assertNull(MissionHub.create(new SDSevenSons(), market("sindria")));
		assertNull("a refused mission releases its reference", global().get("$sd7s_ref"));
		assertFalse(global().getBoolean("$sd7s_inProgress"));

		Global.getSector().getImportantPeople().addPerson(Person.make(People.KO_JOVE, "independent", "Ko", "Jove"));
		market("yesod").setFactionId("hegemony");
		assertNull(MissionHub.create(new SDSevenSons(), market("sindria")));
		market("yesod").setFactionId("persean");
		galatia.removeEntity(galatia.getEntityById("station_galatia_academy"));
		assertNull(MissionHub.create(new SDSevenSons(), market("sindria")));
		assertNull("nothing is registered before the checks pass", People.getPerson(People.MAEUS_MOROZ));
		galatia.addEntity(market("galatia_academy").getPrimaryEntity());
		assertNotNull(MissionHub.create(new SDSevenSons(), market("sindria")));
		assertEquals("dates are seeded only once", "kept", global().get("$sd7s_cydoniaDate"));
	}

	@Test
	public void createOnAFullWorldRegistersTheSonsSeedsTheDatesAndSetsUpTheStages() {
		SDSevenSons m = started();
		assertSame(m, global().get("$sd7s_ref"));
		assertNull("only one mission at a time", MissionHub.create(new SDSevenSons(), market("sindria")));
		for (String id : new String[] {People.ACHILLES, People.HECTOR, People.MAEUS_MOROZ, People.AUREOLIN}) assertNotNull(People.getPerson(id));
		assertTrue(market("galatia_academy").getCommDirectory().getEntryForPerson(People.HERCULES).isHidden());
		assertEquals("c205 年 12 月 11 日", global().get("$sd7s_cydoniaDate"));
		assertEquals(SDSevenSons.Stage.CRACK_FILES, m.getCurrentStage());
		assertEquals("Seven Suns", m.getName());
		global().set("$sd7s_decryptViaReynard", true);
		TooltipMakerAPI info = Tooltip.make();
		m.createIntelInfo(info, SDSevenSons.ListInfoMode.INTEL);
		assertTrue(Tooltip.text(info).get(2).endsWith("将文件交给 Kazeron 上的 Reynard Hannan。"));

		global().set("$sd7s_decryptViaGargoyle", true);
		Host.advanceDays(1);
		assertEquals(SDSevenSons.Stage.TALK_GARGOYLE, m.getCurrentStage());
		assertTrue(People.getPerson(People.GARGOYLE).getMemoryWithoutUpdate().getBoolean("$sd7s_decrypt"));
		info = Tooltip.make();
		m.createSmallDescription(info, 400, 600);
		assertTrue(Tooltip.text(info).get(1).startsWith("Gargoyle is on sindria"));

		global().set("$sd7s_decryptedAndradaFiles", true);
		Host.advanceDays(1);
		assertFalse(People.getPerson(People.GARGOYLE).getMemoryWithoutUpdate().getBoolean("$sd7s_decrypt"));
		assertTrue(market("yesod").getPlanetEntity().getMemoryWithoutUpdate().getBoolean("$sd7s_findAchilles"));
		assertNull(m.getMapLocation(null));
		call(m, "changeTitle");
		assertEquals("Seven Sons", m.getName());

		global().set("$sd7s_completed", true);
		Host.advanceDays(1);
		assertTrue(m.isSucceeded());
		assertTrue(global().getBoolean("$sd7s_missionCompleted"));
		assertEquals("a story mission shows no postfix", "Seven Sons", m.getName());
		assertFalse(market("yesod").getPlanetEntity().getMemoryWithoutUpdate().getBoolean("$sd7s_findAchilles"));
	}

	@Test
	public void foundXPGrowsWithEachRewardAndAllSonsFoundNeedsSevenFlags() {
		SDSevenSons m = started();
		call(m, "giveFoundXP");
		assertEquals(17000L, StandIn.of(Global.getSector().getPlayerStats()).getValues().get("XP"));
		call(m, "giveFoundXP");
		assertEquals(37000L, StandIn.of(Global.getSector().getPlayerStats()).getValues().get("XP"));

		String[] flags = {SDSevenSons.FOUND_PERSEUS, SDSevenSons.FOUND_HERCULES, SDSevenSons.FOUND_JASON, SDSevenSons.FOUND_HECTOR,
				SDSevenSons.FOUND_ACHILLES, SDSevenSons.FOUND_LEONIDAS, SDSevenSons.FOUND_PERICLES};
		for (int i = 0; i < flags.length; i++) {
			call(m, "checkSonsFound");
			assertFalse(global().getBoolean("$sd7s_foundAllSons"));
			global().set(flags[i], true);
		}
		call(m, "checkSonsFound");
		assertTrue(global().getBoolean("$sd7s_foundAllSons"));
		assertEquals(7, memoryMap.get("local").get("$sd7s_sonsFoundCount"));
	}

	@Test
	public void damageFleetHitsTheFleetWithFallingStrength() {
		SDSevenSons m = started();
		for (FleetMemberAPI member : player.getFleetData().getMembersListCopy()) {
			member.getStatus().setHullFraction(1f);
			member.getRepairTracker().setCR(0.7f);
		}
		call(m, "damageFleet");
		float cr = 0f;
		for (FleetMemberAPI member : player.getFleetData().getMembersListCopy()) cr += 0.7f - member.getRepairTracker().getCR();
		assertEquals("hits of 4 and 3", 7f * Misc.DAMAGE_CR_PER_MULT, cr, 0.001f);
		assertTrue(SoundPlayer.played().contains("hit_heavy"));
	}

	@Test
	public void purgeNomiosReplacesOnlyThePortmasterAndTheSupplyOfficer() {
		MarketAPI nomios = market("nomios");
		PersonAPI port = person(nomios, Ranks.POST_PORTMASTER);
		PersonAPI supply = person(nomios, Ranks.POST_SUPPLY_OFFICER);
		person(nomios, Ranks.POST_ADMINISTRATOR);
		WeightedRandomPicker<String> portraits = new WeightedRandomPicker<String>();
		portraits.add(port.getPortraitSprite());
		portraits.add("other.png");
		StandIn.with(Global.getSector().getFaction("independent"), "Portraits", portraits);
		call(started(), "purgeNomios");

		assertEquals(Ranks.POST_CITIZEN, port.getPostId());
		assertTrue(port.getMemoryWithoutUpdate().getBoolean("$former_" + Ranks.POST_PORTMASTER));
		assertEquals(Ranks.POST_CITIZEN, supply.getPostId());
		assertEquals("the admin stays", 5, nomios.getPeopleCopy().size());
		PersonAPI newPort = nomios.getPeopleCopy().get(3);
		assertEquals(Ranks.POST_PORTMASTER, newPort.getPostId());
		assertTrue(newPort.getMemoryWithoutUpdate().getBoolean("$replacement"));
		assertEquals("not the old holder's face", "other.png", newPort.getPortraitSprite());
		assertFalse(nomios.getCommDirectory().getEntryForPerson(newPort).isHidden());
		assertNotNull("the old holder stays listed", nomios.getCommDirectory().getEntryForPerson(port));
	}

	protected PersonAPI person(MarketAPI market, String post) {
		PersonAPI p = Person.make(null, "independent", post, post);
		p.setPostId(post);
		p.setPortraitSprite("graphics/portraits/" + post + ".png");
		market.addPerson(p);
		market.getCommDirectory().addPerson(p);
		return p;
	}

	@Test
	public void theOtherActionsSpawnTheirFleetsAndSetTheirMarks() {
		SDSevenSons m = started();
		for (String a : new String[] {"setupSons", "spawnIrkallaMerc", "spawnElysiumMerc", "spawnMorozFleet", "createQarasAgentAndFleet",
				"makeReynardImportant", "makeHorusImportant", "makeArroyoImportant", "makeAIColonyImportant", "shootEm", "goBoom",
				"addIntelImageIrkalla", "addIntelImageElysium", "saveTheDate", "addIntel"}) {
			assertTrue(a, call(m, a));
		}
		CampaignFleetAPI merc = duzahk.getFleets().get(0);
		assertTrue(merc.getMemoryWithoutUpdate().getBoolean("$sd7s_carrierMerc"));
		assertEquals(FleetAssignment.INTERCEPT, merc.getCurrentAssignment().getAssignment());
		assertTrue(hybrasil.getFleets().get(0).getMemoryWithoutUpdate().getBoolean("$sd7s_elysiumMerc"));
		CampaignFleetAPI moroz = askonia.getFleets().get(1);
		assertSame(People.getPerson(People.MAEUS_MOROZ), moroz.getCommander());

		assertNotNull(People.getPerson("sd7s_qaras_agent"));
		assertTrue(People.getPerson(People.REYNARD_HANNAN).getMemoryWithoutUpdate().getBoolean("$sd7s_bringFiles"));
		assertFalse("no such person", call(m, "makeDaudImportant"));
		assertFalse(call(m, "makeZGRimportant"));
		assertEquals(Global.getSector().getClock().getDateString(), global().get("$sd7s_cydoniaDate"));
		assertTrue(SoundPlayer.played().contains("storyevent_diktat_execution"));
		assertNotNull(SevenSonsIntel.getSevenSonsIntel(market("sindria").getPlanetEntity()));
		assertFalse(call(m, "noSuchAction"));

		PersonAPI admin = person(market("qaras"), Ranks.POST_ADMINISTRATOR);
		Global.getSector().getImportantPeople().addPerson(admin);
		People.getPerson(People.KO_JOVE).setPostId(Ranks.POST_ADMINISTRATOR);
		call(m, "annoyQaras");
		assertEquals("four picks of one candidate", -0.2f, admin.getRelToPlayer().getRel(), 0.001f);
		assertEquals(0f, People.getPerson(People.KO_JOVE).getRelToPlayer().getRel(), 0.001f);
		dialog = null;
		assertFalse(call(m, "annoyQaras"));
	}

	@Test
	public void leavingTheAgentFleetSendsItToTheNearestRingOrJumpPoint() {
		SDSevenSons m = started();
		call(m, "createQarasAgentAndFleet");
		CampaignFleetAPI agent = askonia.getFleets().get(1);
		JumpPointAPI far = Entity.make(JumpPointAPI.class, "far_jp", "Far");
		askonia.addEntity(far);
		far.setLocation(90000, 0);
		SectorEntityToken ring = Location.addTerrain(askonia, "ring", new BaseRingTerrain(),
				new BaseRingTerrain.RingParams(200, 1000, market("sindria").getPlanetEntity(), "Ring"));
		ring.setLocation(agent.getLocation().x + 100, agent.getLocation().y);

		Global.getSector().getCampaignUI().showInteractionDialog(new FleetInteractionDialogPluginImpl(), agent);
		InteractionDialogAPI d = CampaignUI.dialog(Global.getSector().getCampaignUI());
		InteractionDialogPlugin plugin = (InteractionDialogPlugin) StandIn.of(d).getValues().get("Plugin");
		plugin.optionSelected(null, FleetInteractionDialogPluginImpl.OptionId.ENGAGE);
		assertTrue(Dialog.options(d).containsKey("Continue"));
		plugin.optionSelected(null, FleetInteractionDialogPluginImpl.OptionId.LEAVE);
		assertSame("the dialog stays open", d, CampaignUI.dialog(Global.getSector().getCampaignUI()));
		assertSame(ring, agent.getCurrentAssignment().getTarget());
		assertEquals(FleetAssignment.ORBIT_PASSIVE, agent.getCurrentAssignment().getAssignment());
	}

	@Test
	public void sonsIntelIsAddedOncePerSonAndVisitedByEntityOrMarket() {
		SectorEntityToken qaras = market("qaras").getPlanetEntity();
		SevenSonsIntel.addSevenSonsIntelIfNeeded("qaras", null);
		SevenSonsIntel.addSevenSonsIntelIfNeeded(qaras, null);
		SevenSonsIntel.addSevenSonsIntelIfNeeded("station_galatia_academy", null);
		assertEquals(2, Global.getSector().getIntelManager().getIntel(SevenSonsIntel.class).size());
		SevenSonsIntel intel = SevenSonsIntel.getSevenSonsIntel(qaras);
		assertSame(qaras, intel.getMapLocation(null));

		TooltipMakerAPI info = Tooltip.make();
		intel.createIntelInfo(info, SevenSonsIntel.ListInfoMode.MESSAGES);
		intel.createSmallDescription(info, 400, 600);
		assertEquals("[Discovered: Andrada\u0027s Heir - qaras,     - Not Visited, Jason, the third of the seven sons.]", Tooltip.text(info).toString());

		market("qaras").getMemoryWithoutUpdate().set(SevenSonsIntel.VISITED, true);
		assertTrue(SevenSonsIntel.isVisited(qaras));
		SevenSonsIntel.setVisited(qaras, dialog.getTextPanel());
		assertTrue("already visited: nothing is shown", Dialog.text(dialog).isEmpty());
		info = Tooltip.make();
		intel.createSmallDescription(info, 400, 600);
		assertEquals("Jason was shot dead on Qaras, a bystander caught in a shooting.", Tooltip.text(info).get(0));

		SectorEntityToken academy = SevenSonsIntel.getEntity("station_galatia_academy");
		SevenSonsIntel.setVisited(academy, null);
		global().set("$sd7s_allowedHerculesAssassination", true);
		info = Tooltip.make();
		SevenSonsIntel.getSevenSonsIntel(academy).createSmallDescription(info, 400, 600);
		assertEquals("[Hercules was killed before your eyes by an unknown assassin.]", Tooltip.text(info).toString());
	}

	@Test
	public void setVisitedUnmarksTheSonAndButtonsToggleTheSonsListAndOpenTheFileDialogs() {
		SDSevenSons m = started();
		global().set("$sd7s_decryptedAndradaFiles", true);
		call(m, "updateData");
		SectorEntityToken qaras = market("qaras").getPlanetEntity();
		assertTrue(qaras.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
		call(m, "setVisited", "qaras");
		assertTrue(SevenSonsIntel.isVisited(qaras));
		assertFalse(qaras.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
		assertEquals("shown once", 1, Collections.frequency(Dialog.text(dialog), SevenSonsIntel.getSevenSonsIntel(qaras).getSmallDescriptionTitle()));
		call(m, "setVisited", "yesod");
		IntelUIAPI ui = IntelUI.make();
		TooltipMakerAPI info = Tooltip.make();
		StandIn.with(info, "IntelUI", ui);
		m.createSmallDescription(info, 400, 600);
		assertTrue(Tooltip.text(info).contains("[显示七子]"));
		assertTrue(Tooltip.text(info).contains("[Access ANDRADA files]"));

		m.buttonPressConfirmed(SevenSonsIntel.BUTTON_SHOW_SEVEN_SONS, ui);
		assertEquals(2, IntelUI.subset(ui).size());
		SevenSonsIntel first = (SevenSonsIntel) IntelUI.subset(ui).get(0);
		info = Tooltip.make();
		StandIn.with(info, "IntelUI", ui);
		first.createSmallDescription(info, 400, 600);
		assertTrue(Tooltip.text(info).contains("[Go back]"));
		first.buttonPressConfirmed(SevenSonsIntel.BUTTON_SHOW_SEVEN_SONS, ui);
		assertNull(IntelUI.subset(ui));

		first.buttonPressConfirmed(SevenSonsIntel.BUTTON_SONS_INTEL_DIALOG, ui);
		InteractionDialogAPI d = CampaignUI.dialog(Global.getSector().getCampaignUI());
		assertEquals("[SevenSonsAndradaFileBegin]", Dialog.triggers(d).toString());
		d.dismiss();

		m.buttonPressConfirmed(SevenSonsIntel.BUTTON_SONS_DECRYPT_DIALOG, ui);
		d = CampaignUI.dialog(Global.getSector().getCampaignUI());
		assertEquals("[SevenSonsAndradaDecryptBegin]", Dialog.triggers(d).toString());
		StandIn.of(ui).getCalls().clear();
		d.dismiss();
		assertEquals("[updateUIForItem(" + m + ")]", StandIn.of(ui).getCalls().toString());
	}

	@Test
	public void theAIAdminColonyIsChosenBySizeBeforeAge() {
		SDSevenSons m = started();
		colony("old_small", 5, 900000);
		colony("young_big", 6, 200);
		global().set("$sd7s_decryptViaOwnAI", true);
		call(m, "makeAIColonyImportant");
		assertEquals("young_big", memoryMap.get("local").get("$sd7s_aiColonyName"));
		assertEquals(SDSevenSons.Stage.TALK_TO_AI, m.getCurrentStage());
		assertTrue(market("young_big").getMemoryWithoutUpdate().getBoolean("$sd7s_decrypt"));
		assertFalse(market("old_small").getMemoryWithoutUpdate().getBoolean("$sd7s_decrypt"));
	}

	protected void colony(String id, int size, float days) {
		MarketAPI market = market(askonia, id, "player");
		StandIn.with(market, "Size", size);
		StandIn.with(market, "PlayerOwned", true);
		StandIn.with(market, "DaysInExistence", days);
		PersonAPI admin = Person.make(null, "player", "Alpha", "Core");
		StandIn.with(admin, "AICore", true);
		market.setAdmin(admin);
	}
}
