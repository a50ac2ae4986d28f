/*
 * Tests SellToFleet, through which the player sells supplies and fuel to a fleet flagged as a
 * buyer. setUp gives the player several commodities and 1000 credits, and gives the buying fleet a
 * 25% rate and limited cargo and fuel room. selectStuff opens a cargo picker that clamps picks to
 * the remaining room. Confirming takes the goods, pays credits, records the totals in the fleet's
 * memory, adds part of the goods to the fleet's extra salvage and fires SellToFleetFinished.
 * willBuyStuff reports whether a whole unit of room is still left.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BaseSalvageSpecial;
import com.fs.starfarer.api.util.Misc.Token;

import standin.CargoPicker;
import standin.Cargo;
import standin.Dialog;
import standin.Entity;
import standin.Fleet;
import standin.Host;
import standin.Memory;
import standin.Person;
import standin.Rules;
import standin.StandIn;

public class SellToFleetTest {

	protected CargoAPI cargo;
	protected CampaignFleetAPI fleet;
	protected MemoryAPI mem;
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();

	@Before
	public void setUp() {
		Dialog.PRINT = false;
		Host.start();
		cargo = Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0).getCargo();
		// Supplies get 700, more than the 602 of cargo room, and the rest 80, more than the 50 of
		// fuel room, so picks get clamped.
		for (String id : new String[] {"supplies", "fuel", "volatiles", "crew", "parts", "survey_data"}) {
			cargo.addCommodity(id, id.equals("supplies") ? 700 : 80);
		}
		cargo.getCredits().add(1000);
		fleet = Fleet.make("player", "Scavengers");
		StandIn.with(fleet, "ActivePerson", Person.make(null, "player", "Ana", "Kato"));
		// half of the truncated capacity: 602.5 cargo and 50 fuel
		StandIn.with(fleet.getCargo(), "MaxCapacity", 1205.5f);
		StandIn.with(fleet.getCargo(), "MaxFuel", 100f);
		mem = fleet.getMemoryWithoutUpdate();
		mem.set("$fleetBuysStuffRate", 0.25f);
		mem.set("$fleetBuysStuff", true);
		dialog = Dialog.make(fleet, null);
		memoryMap.put("local", new Memory());
		memoryMap.put("entity", mem);
	}

	protected boolean run(String command) {
		// Rule id r; the boolean is the command's result, such as willBuyStuff's yes or no.
		return new SellToFleet().execute("r", dialog, Arrays.asList(new Token(command)), memoryMap);
	}

	protected CargoPicker openPicker() {
		assertTrue(run("selectStuff"));
		return CargoPicker.of(dialog);
	}

	@Test
	public void willBuyStuffNeedsRateFlagAndAWholeUnitOfRoom() {
		assertTrue(run("willBuyStuff"));
		assertTrue("other commands do nothing", run("other"));
		mem.set("$fleetBuysStuffRate", 0f);
		assertFalse(run("willBuyStuff"));
		mem.set("$fleetBuysStuffRate", 0.25f);
		mem.unset("$fleetBuysStuff");
		assertFalse(run("willBuyStuff"));
		mem.set("$fleetBuysStuff", true);
		// With 602 of 602.5 cargo room bought only half a unit is left there, yet one whole unit
		// of fuel room still makes the answer true.
		mem.set("$alreadyBoughtCargo", 602);
		mem.set("$alreadyBoughtFuel", 49);
		assertTrue("one unit of fuel room left", run("willBuyStuff"));
		mem.set("$alreadyBoughtFuel", 50);
		assertFalse("half a unit of cargo room is not enough", run("willBuyStuff"));

		// Both flags are set with a full rate, so the only thing left to refuse is that the entity
		// is not a fleet.
		SectorEntityToken station = Entity.make(SectorEntityToken.class, null, "Station");
		StandIn.with(station, "ActivePerson", Person.make(null, "player", "Ana", "Kato"));
		station.getMemoryWithoutUpdate().set("$fleetBuysStuffRate", 1f);
		station.getMemoryWithoutUpdate().set("$fleetBuysStuff", true);
		dialog = Dialog.make(station, null);
		assertFalse("only a fleet buys", run("willBuyStuff"));
	}

	@Test
	public void confirmedSaleOfTwoCommoditiesPaysAndRecordsTheTotals() {
		// Registering a rule under SellToFleetFinished lets the test count that the trigger ran it
		// once.
		RuleAPI rule = StandIn.make(RuleAPI.class);
		Rules.add("SellToFleetFinished", rule);
		CargoPicker picker = openPicker();
		// These commodities are not for sale here; each pick takes nothing.
		for (String id : new String[] {"crew", "parts", "survey_data"}) {
			assertEquals(id + " is not offered", 0f, picker.pick(id, 80), 0f);
		}
		assertEquals("clamped to the cargo room", 602f, picker.pick("supplies", 700), 0f);
		assertEquals("clamped to the fuel room", 50f, picker.pick("fuel", 80), 0f);
		List<String> panel = picker.text();
		assertTrue(panel.contains("你将获得所售商品基础价值的 25%。"));
		assertTrue(panel.contains("已选货物 602 / 602"));
		assertTrue(panel.contains("已选燃料 50 / 50"));
		// 602 × 100 + 50 × 25 = 61,450, and 25% of that is 15,362.5, shown rounded down.
		assertTrue(panel.contains("Credits:  15,362¢"));

		assertTrue(picker.confirm());

		// 700 − 602 supplies and 80 − 50 fuel remain, while crew is untouched.
		assertEquals(98f, cargo.getSupplies(), 0f);
		assertEquals(30f, cargo.getFuel(), 0f);
		assertEquals(80f, cargo.getCommodityQuantity("crew"), 0f);
		assertEquals("(602 * 100 + 50 * 25) * 0.25", 1000 + 15362.5f, cargo.getCredits().get(), 0f);
		assertEquals(602, mem.getInt("$alreadyBoughtCargo"));
		assertEquals(50, mem.getInt("$alreadyBoughtFuel"));
		// The sold goods reappear as extra salvage on the fleet, somewhere between 35% and all of
		// each amount.
		CargoAPI extra = BaseSalvageSpecial.getExtraSalvage(fleet);
		float supplies = extra.getSupplies();
		float fuel = extra.getFuel();
		assertTrue(supplies >= (int) (602 * 0.35f) && supplies <= 602);
		assertTrue(fuel >= (int) (50 * 0.35f) && fuel <= 50);
		assertEquals(Arrays.asList("失去 50 单位Fuel", "失去 602 单位Supplies", "获得 15,362¢"), Dialog.text(dialog));
		assertEquals(Collections.singletonList("SellToFleetFinished"), Dialog.triggers(dialog));
		assertEquals("SellToFleetFinished", memoryMap.get("local").getString("$trigger"));
		assertEquals(1, StandIn.of(rule).getCalls().size());
		assertFalse("the limit is used up", run("willBuyStuff"));
	}

	@Test
	public void overLimitSelectionIsRefusedUntilTheExcessGoesBack() {
		CargoPicker picker = openPicker();
		picker.pick("supplies", 700);
		// With the cargo room already full, the 80 volatiles pass unclamped, so the selection now
		// exceeds the room.
		assertEquals("no room left: the adjustor lets it all through", 80f, picker.pick("volatiles", 80), 0f);
		assertFalse(picker.canConfirm());
		assertFalse(picker.confirm());
		assertTrue(picker.text().contains("所选货物数量超出接收方的容量。"));
		// The excess is 682 − 602.5 = 79.5, rounded up to 80, so only 80 of the 602 asked for go
		// back.
		assertEquals("back goes the excess, rounded up", 80f, picker.putBack("supplies", 602), 0f);
		assertTrue(picker.canConfirm());

		picker.pick("fuel", 50);
		// The two fuel picks total 80 against 50 of room, so putting back 80 returns only the 30
		// of excess.
		picker.pick("fuel", 30);
		assertFalse("over the fuel limit", picker.canConfirm());
		assertEquals(30f, picker.putBack("fuel", 80), 0f);
		assertTrue(picker.canConfirm());
	}

	@Test
	public void emptyPickCountsAsCancel() {
		CargoPicker picker = openPicker();
		assertFalse(picker.canConfirm());
		// An empty cargo passed straight to the listener leaves credits at 1000, records nothing
		// in memory and posts no text or trigger.
		picker.listener.pickedCargo(Cargo.make());
		assertEquals(1000f, cargo.getCredits().get(), 0f);
		assertFalse(mem.contains("$alreadyBoughtCargo"));
		assertTrue(Dialog.text(dialog).isEmpty());
		assertTrue(Dialog.triggers(dialog).isEmpty());
	}
}
