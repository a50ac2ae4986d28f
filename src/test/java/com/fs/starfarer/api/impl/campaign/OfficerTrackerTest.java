/*
 * Tracks which ship an officer is bound to and checks the reassignment complaint. The complaint is
 * expected once the officer is back on the bound ship after a deployment that happened while they
 * were elsewhere. Every move of the officer advances a day so the tracker can observe it, and the
 * tests read tracker.data directly, keyed by officer id.
 */
package com.fs.starfarer.api.impl.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import standin.Battle;
import standin.FleetData;
import standin.Host;
import standin.Person;
import standin.StandIn;

public class OfficerTrackerTest {

	protected CampaignFleetAPI fleet;
	protected OfficerTracker tracker;
	protected FleetMemberAPI eagle;
	protected FleetMemberAPI mercury;
	protected PersonAPI officer;
	protected OfficerDataAPI officerData;
	protected MemoryAPI memory;

	@Before
	public void setUp() {
		Host.start();
		fleet = Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0);
		new SDCampaignPlugin().onGameLoad(true);
		tracker = OfficerTracker.get();
		eagle = fleet.getFleetData().addFleetMember("eagle_Balanced");
		// Named so the test can check that the complaint records the bound ship's name.
		StandIn.with(eagle, "ShipName", "ISS Eagle");
		mercury = fleet.getFleetData().addFleetMember("mercury_Standard");
		officer = Person.make(null, "player", "Ana", "Vega");
		officerData = FleetData.addOfficer(fleet, officer);
		memory = officer.getMemoryWithoutUpdate();
		eagle.setCaptain(officer);
		// Lets the tracker see the officer on eagle, which binds them to it.
		Host.advanceDays(1);
	}

	protected void moveOfficerTo(FleetMemberAPI to) {
		// Clears the officer from every ship first so they captain at most one. A null target
		// leaves them unassigned.
		for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
			if (m.getCaptain() == officer) m.setCaptain(null);
		}
		if (to != null) to.setCaptain(officer);
		Host.advanceDays(1);
	}

	@Test
	public void officerDeployedElsewhereThenBackOnTheirShipComplains() {
		moveOfficerTo(mercury);
		Battle.appliedPostCombatCRLoss(mercury);
		Host.advanceDays(1);
		assertFalse(memory.getBoolean(OfficerTracker.HAS_REASSIGNMENT_COMPLAINT));

		moveOfficerTo(eagle);
		assertTrue(memory.getBoolean(OfficerTracker.HAS_REASSIGNMENT_COMPLAINT));
		assertEquals("ISS Eagle", memory.getString(OfficerTracker.REASSIGNMENT_SHIP_NAME));
		// Raising the complaint also drops the officer's entry.
		assertTrue("no longer tracked", tracker.data.isEmpty());
	}

	@Test
	public void complaintOnlyAfterADeploymentWithoutTheOfficer() {
		moveOfficerTo(mercury);
		moveOfficerTo(eagle);
		Battle.appliedPostCombatCRLoss(eagle);
		assertFalse(memory.getBoolean(OfficerTracker.HAS_REASSIGNMENT_COMPLAINT));

		moveOfficerTo(mercury);
		Battle.appliedPostCombatCRLoss(eagle);
		Host.advanceDays(1);
		// While the officer sits on mercury the complaint stays off. It is only raised on return
		// to the bound ship.
		assertFalse("checked on a smaller ship, not the bound one", memory.getBoolean(OfficerTracker.HAS_REASSIGNMENT_COMPLAINT));

		moveOfficerTo(null);
		Battle.appliedPostCombatCRLoss(eagle);
		moveOfficerTo(eagle);
		assertTrue(memory.getBoolean(OfficerTracker.HAS_REASSIGNMENT_COMPLAINT));
	}

	@Test
	public void bindingMovesToALargerShipButNotToASmallerOne() {
		Battle.appliedPostCombatCRLoss(eagle);
		moveOfficerTo(mercury);
		// Mercury is smaller than eagle, so the binding stays on eagle.
		assertEquals(eagle, tracker.data.get(officer.getId()).member);

		FleetMemberAPI onslaught = fleet.getFleetData().addFleetMember("onslaught_Outdated");
		moveOfficerTo(onslaught);
		// The onslaught is larger, so the binding moves there, and a later eagle deployment
		// without the officer brings no complaint.
		assertEquals(onslaught, tracker.data.get(officer.getId()).member);
		Battle.appliedPostCombatCRLoss(eagle);
		moveOfficerTo(eagle);
		assertFalse(memory.getBoolean(OfficerTracker.HAS_REASSIGNMENT_COMPLAINT));
	}

	@Test
	public void forgetsSoldShipsDepartedOfficersAndYearOldSightings() {
		// Removing the bound ship removes the entry.
		fleet.getFleetData().removeFleetMember(eagle);
		Host.advanceDays(1);
		assertTrue(tracker.data.isEmpty());

		mercury.setCaptain(officer);
		Host.advanceDays(1);
		assertEquals(mercury, tracker.data.get(officer.getId()).member);
		FleetData.of(fleet).removeOfficer(officerData);
		Host.advanceDays(1);
		assertTrue(tracker.data.isEmpty());

		// The re-added officer is seen on mercury once more, then left unassigned. The entry
		// survives 361 days without a sighting and is gone by 367.
		FleetData.of(fleet).addOfficer(officerData);
		Host.advanceDays(1);
		moveOfficerTo(null);
		Host.advanceDays(360);
		assertEquals(1, tracker.data.size());
		Host.advanceDays(6);
		assertTrue(tracker.data.isEmpty());
	}
}
