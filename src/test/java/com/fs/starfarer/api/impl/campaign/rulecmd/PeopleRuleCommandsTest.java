/*
 * Tests the rule commands PersonIsDefaultMarketPost, SetPersonHidden, ShowRemainingCapacity,
 * PersonCMD and RepGTE, each run through execute with one shared dialog and memory map. setUp
 * builds a Sindria station with a market and a player fleet whose cargo the capacity command
 * reports on. person() registers someone at that market's comm directory and among important
 * people, and can also make them the station's active person. Commands target the active person
 * when given no id. They return false when the person, entry or level cannot be found.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.contacts.ContactIntel;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Misc.Token;

import standin.Dialog;
import standin.Entity;
import standin.Host;
import standin.Market;
import standin.Person;
import standin.StandIn;

public class PeopleRuleCommandsTest {

	protected SectorEntityToken station;
	protected MarketAPI market;
	protected InteractionDialogAPI dialog;
	/**
	 * The keys local, global and player let parameters such as $global.who resolve against the
	 * station, sector and player memories.
	 */
	protected Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();
	protected CargoAPI cargo;

	@Before
	public void setUp() {
		Host.start();
		// This cargo belongs to the player fleet, and the capacity tests set its limits directly.
		cargo = Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0).getCargo();
		Host.faction("sindrian_diktat", "Sindrian Diktat");
		station = Entity.make(SectorEntityToken.class, "sindria_station", "Sindria");
		market = Market.make("sindria", "Sindria", 6, "sindrian_diktat", station);
		dialog = Dialog.make(station, null);
		memoryMap.put("local", station.getMemoryWithoutUpdate());
		memoryMap.put("global", Global.getSector().getMemoryWithoutUpdate());
		memoryMap.put("player", Global.getSector().getPlayerMemoryWithoutUpdate());
	}

	protected PersonAPI person(String id, String postId, boolean active) {
		PersonAPI p = Person.make(id, "sindrian_diktat", "Ada", id);
		p.setPostId(postId);
		p.setMarket(market);
		market.getCommDirectory().addPerson(p);
		Global.getSector().getImportantPeople().addPerson(p);
		// An active person is the one the commands fall back to when no id is passed.
		if (active) StandIn.with(station, "ActivePerson", p);
		return p;
	}

	protected boolean run(BaseCommandPlugin cmd, String... params) {
		return cmd.execute("rule", dialog, Host.tokens(params), memoryMap);
	}

	@Test
	public void defaultMarketPostIsOneOfTheFivePostsOfTheActiveOrNamedPerson() {
		person("portmaster", Ranks.POST_PORTMASTER, true);
		person("chief", Ranks.POST_SECURITY_CHIEF, false);
		assertTrue(run(new PersonIsDefaultMarketPost()));
		Global.getSector().getMemoryWithoutUpdate().set("$who", "chief");
		// The id read from $global.who names the security chief. The named person is checked
		// instead of the active portmaster, so the result is false.
		assertFalse("a named person comes before the active one", run(new PersonIsDefaultMarketPost(), "$global.who"));

		// These are the five posts that count as default. The security chief's post is not among
		// them.
		String[] posts = {Ranks.POST_ADMINISTRATOR, Ranks.POST_SUPPLY_OFFICER, Ranks.POST_BASE_COMMANDER,
				Ranks.POST_STATION_COMMANDER, Ranks.POST_PORTMASTER};
		for (String post : posts) {
			person("p_" + post, post, false);
			assertTrue(post, run(new PersonIsDefaultMarketPost(), "p_" + post));
		}
	}

	@Test
	public void defaultMarketPostIsFalseWithoutPersonOrPost() {
		assertFalse("no active person", run(new PersonIsDefaultMarketPost()));
		assertFalse("unknown id", run(new PersonIsDefaultMarketPost(), "nobody"));
		// A person with no post gives false even when active.
		person("drifter", null, true);
		assertFalse("no post", run(new PersonIsDefaultMarketPost()));
	}

	@Test
	public void setPersonHiddenHidesTheActivePersonAndShowsANamedOne() {
		PersonAPI p = person("hyder", Ranks.POST_ADMINISTRATOR, true);
		// A single parameter applies to the active person. Below, an id plus a memory flag set to
		// false unhides a named person.
		assertTrue(run(new SetPersonHidden(), "true"));
		assertTrue(market.getCommDirectory().getEntryForPerson("hyder").isHidden());

		StandIn.with(station, "ActivePerson", null);
		memoryMap.get("local").set("$flag", false);
		assertTrue(run(new SetPersonHidden(), "hyder", "$flag"));
		assertFalse(market.getCommDirectory().getEntryForPerson(p).isHidden());
	}

	@Test
	public void setPersonHiddenChangesNothingWhenPersonMarketDirectoryOrEntryIsMissing() {
		assertFalse("no active person", run(new SetPersonHidden(), "true"));
		assertFalse("unknown id", run(new SetPersonHidden(), "nobody", "true"));

		PersonAPI p = person("caden", Ranks.POST_BASE_COMMANDER, false);
		// Once the person is out of the directory, the command finds no entry, returns false, and
		// does not add the person back.
		market.getCommDirectory().removePerson(p);
		assertFalse("no entry", run(new SetPersonHidden(), "caden", "true"));
		assertTrue(market.getCommDirectory().getEntriesCopy().isEmpty());

		// A market with no comm directory and then no market at all both give false.
		p.setMarket(StandIn.make(MarketAPI.class));
		assertFalse("no directory", run(new SetPersonHidden(), "caden", "true"));
		p.setMarket(null);
		assertFalse("no market", run(new SetPersonHidden(), "caden", "true"));
	}

	@Test
	public void showRemainingCapacityPrintsFreeHoldForSuppliesAndFreeQuarters() {
		// Cargo: 2000 − 700.4 leaves 1299.6, printed as 1,299. Quarters: 50 − 10 crew leaves 40.
		StandIn.with(cargo, "MaxCapacity", 2000f);
		StandIn.with(cargo, "MaxPersonnel", 50f);
		cargo.addCommodity("supplies", 700.4f);
		cargo.addCommodity("crew", 10f);
		assertTrue(run(new ShowRemainingCapacity()));
		assertTrue(run(new ShowRemainingCapacity(), "crew"));
		assertEquals("你的舰队还能储存 {1,299} 单位的货物。", Dialog.text(dialog).get(0));
		assertEquals("你的舰队船员宿舍还能容纳 {40} 名船员。", Dialog.text(dialog).get(1));
	}

	/**
	 * Fuel: 100 − 98 leaves 2, which is printed. One more unit leaves 1, which reads as full.
	 * Volatiles in a hold of 10 leave 1.8, which also reads as full. Five marines fill five
	 * berths.
	 */
	@Test
	public void showRemainingCapacityReadsFullAtOneUnitOrLess() {
		StandIn.with(cargo, "MaxFuel", 100f);
		StandIn.with(cargo, "MaxCapacity", 10f);
		cargo.addCommodity("fuel", 98f);
		run(new ShowRemainingCapacity(), "fuel");
		cargo.addCommodity("fuel", 1f);
		run(new ShowRemainingCapacity(), "fuel");
		cargo.addCommodity("volatiles", 8.2f);
		run(new ShowRemainingCapacity(), "volatiles");
		StandIn.with(cargo, "MaxPersonnel", 5f);
		cargo.addCommodity("marines", 5f);
		run(new ShowRemainingCapacity(), "marines");
		assertEquals("你的舰队还能储存 {2} 单位的燃料。", Dialog.text(dialog).get(0));
		assertEquals("你的舰队油罐已经满了。", Dialog.text(dialog).get(1));
		assertEquals("你的舰队货舱已经满了。", Dialog.text(dialog).get(2));
		assertEquals("你的舰队船员宿舍已经满了。", Dialog.text(dialog).get(3));
	}

	@Test
	public void personCmdMakesImportantAndUnimportantByReason() {
		PersonAPI active = person("macario", Ranks.POST_SECURITY_CHIEF, true);
		PersonAPI named = person("arroyo", Ranks.POST_ADMINISTRATOR, false);
		assertTrue(run(new PersonCMD(), "makeImportant"));
		assertTrue(active.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));

		// Importance is tracked per reason. Removing the "sdr" reason leaves the person important
		// for the generic reason, until that reason is removed too.
		assertTrue(run(new PersonCMD(), "makeImportant", "arroyo", "sdr"));
		assertTrue(run(new PersonCMD(), "makeImportant", "arroyo"));
		assertTrue(run(new PersonCMD(), "makeUnimportant", "arroyo", "sdr"));
		assertTrue("still important for the generic reason", named.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
		assertTrue(run(new PersonCMD(), "makeUnimportant", "arroyo"));
		assertFalse(named.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
		// Changes to the named person do not touch the active one.
		assertTrue(active.getMemoryWithoutUpdate().getBoolean(Misc.IMPORTANT_FLAG));
	}

	@Test
	public void personCmdIsContactWhileTheContactIsHeld() {
		PersonAPI p = person("inesis", Ranks.POST_ADMINISTRATOR, true);
		assertFalse(run(new PersonCMD(), "isContact"));
		// isContact holds only while a ContactIntel for the person is in the intel manager and not
		// lost.
		ContactIntel intel = new ContactIntel(p, market);
		Global.getSector().getIntelManager().addIntel(intel, false, null);
		assertTrue(run(new PersonCMD(), "isContact"));
		assertTrue(run(new PersonCMD(), "isContact", "inesis"));
		intel.loseContact(dialog);
		assertFalse(run(new PersonCMD(), "isContact"));
	}

	@Test
	public void personCmdIsFalseForUnknownPersonOrCommand() {
		assertFalse("no active person and none named", run(new PersonCMD(), "makeImportant"));
		PersonAPI p = person("kato", Ranks.POST_ADMINISTRATOR, true);
		assertFalse(run(new PersonCMD(), "makeImportant", "nobody"));
		// An unknown command gives false and leaves no important flag behind.
		assertFalse(run(new PersonCMD(), "promote"));
		assertFalse(p.getMemoryWithoutUpdate().contains(Misc.IMPORTANT_FLAG));
	}

	@Test
	public void repGteHoldsFromTheLevelUp() {
		// At 0.25 the relation reads as FAVORABLE. A level can also come from memory, as $level
		// does below.
		Global.getSector().getFaction("sindrian_diktat").setRelationship("player", 0.25f);
		assertTrue(run(new RepGTE(), "sindrian_diktat", "FAVORABLE"));
		memoryMap.get("local").set("$level", "welcoming");
		assertFalse(run(new RepGTE(), "sindrian_diktat", "$level"));
		// The relation is changed from the player's side and the Diktat check follows it. At 0.1
		// it reads as neutral, so FAVORABLE fails and NEUTRAL holds.
		Global.getSector().getPlayerFaction().setRelationship("sindrian_diktat", 0.1f);
		assertFalse("0.1 is still neutral", run(new RepGTE(), "sindrian_diktat", "FAVORABLE"));
		assertTrue(run(new RepGTE(), "sindrian_diktat", "NEUTRAL"));
	}

	@Test
	public void repGteIsFalseForMissingFactionLevelOrParameter() {
		// An unknown faction, a level not reached, or a missing level parameter each give false. A
		// missing memory key resolves to a null string.
		assertFalse(run(new RepGTE(), "nobody", "NEUTRAL"));
		assertFalse(run(new RepGTE(), "sindrian_diktat", "ADORING"));
		assertFalse(run(new RepGTE(), "sindrian_diktat"));
		assertNull(new Token("$global.missing").getString(memoryMap));
	}
}
