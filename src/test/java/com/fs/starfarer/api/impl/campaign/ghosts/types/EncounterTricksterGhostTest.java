/*
 * Checks that EncounterTricksterGhost, spawned beside a pirate fleet in a one-system sector,
 * steers both that fleet and the player. Each test builds a ghost with spawn, which also registers
 * it with SensorGhostManager, then advances campaign time with Host.advanceDays and measures
 * positions with dist. In guided mode the fleet is parked on a fixed point while the ghost flies
 * to the player and leads them back. In lure mode the fleet chases the ghost itself. Speeds are
 * checked as distance closed in 0.1 days, where the test's numbers put burn b at 10·b units.
 */
package com.fs.starfarer.api.impl.campaign.ghosts.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.impl.campaign.SDCampaignPlugin;
import com.fs.starfarer.api.impl.campaign.ghosts.BaseSensorGhost;
import com.fs.starfarer.api.impl.campaign.ghosts.SensorGhostManager;

import standin.Fleet;
import standin.Host;
import standin.StandIn;

public class EncounterTricksterGhostTest {

	protected StarSystemAPI system;
	protected CampaignFleetAPI player;
	protected CampaignFleetAPI other;

	@Before
	public void setUp() {
		Host.start();
		system = Host.system("Corvus", 0, 0);
		player = Host.playerFleet(system, 0, 0);
		other = Fleet.make("pirates", "Pirates");
		system.addEntity(other);
		other.setLocation(5000, 0);
		StandIn.with(other, "Radius", 50f);
		other.getFleetData().addFleetMember("condor_Attack");
		new SDCampaignPlugin().onGameLoad(true);
	}

	/**
	 * The ghost is added to the manager right after construction; the guided test's final checks
	 * rely on the manager dropping it again once it is done.
	 */
	protected EncounterTricksterGhost spawn(boolean guide) {
		EncounterTricksterGhost ghost = new EncounterTricksterGhost(SensorGhostManager.get(), other, guide);
		SensorGhostManager.get().addGhost(ghost);
		return ghost;
	}

	protected static Object value(Object standIn, String name) {
		return StandIn.of(standIn).getValues().get(name);
	}

	protected static float dist(SectorEntityToken a, SectorEntityToken b) {
		return BaseSensorGhost.getDistance(a.getLocation(), b.getLocation());
	}

	protected static void assertBetween(float min, float max, float v) {
		assertTrue(v + " not in " + min + ".." + max, v >= min && v <= max);
	}

	@Test
	public void guidedGhostSendsTheFleetToAFixedPointAndFliesAtThePlayer() {
		EncounterTricksterGhost ghost = spawn(true);
		FleetAssignmentDataAPI order = other.getCurrentAssignment();
		assertEquals(FleetAssignment.ORBIT_AGGRESSIVE, order.getAssignment());
		assertNotSame(other, order.getTarget());
		assertEquals(other.getLocation(), order.getTarget().getLocation());
		assertEquals("调查异常的读数", value(order, "ActionText"));
		assertBetween(10f, 30f, (Float) value(order, "MaxDurationInDays"));

		SectorEntityToken e = ghost.getEntity();
		assertSame(system, e.getContainingLocation());
		assertBetween(1500f, 2500f, (Float) value(e, "SensorProfile"));
		assertBetween(20f, 30f, ghost.getRadius());
		// The ghost starts touching the fleet: with the fleet's radius of 50 and a ghost radius
		// of, say, 25, its center is 75 units from the fleet's.
		assertEquals(other.getRadius() + ghost.getRadius(), dist(e, other), 0.01f);

		float d0 = dist(e, player);
		Host.advanceDays(0.1f);
		// At burn 40 the ghost closes 400 units in 0.1 days, which is ten units per burn level per
		// tenth of a day.
		assertEquals("intercepts at burn 40", d0 - 400f, dist(e, player), 0.5f);
		Host.advanceDays(1.5f);
		// After 1.5 more days it has stopped closing and hangs 300 to 400 units from the player,
		// while the fleet's orbit point still sits at x = 5000.
		assertBetween(300f, 400f, dist(e, player));
		assertEquals(5000f, order.getTarget().getLocation().x, 0f);
	}

	@Test
	public void guidedGhostLeadsThePlayerToTheFleetThenFleesAndIsDropped() {
		EncounterTricksterGhost ghost = spawn(true);
		SectorEntityToken e = ghost.getEntity();
		StandIn.with(player, "Velocity", new org.lwjgl.util.vector.Vector2f(10f, 0f));
		// closest records the ghost's nearest approach to the fleet over the whole run.
		float closest = Float.MAX_VALUE;
		for (int frame = 0; frame < 300 && !ghost.isDone(); frame++) {
			Host.advanceDays(0.1f);
			closest = Math.min(closest, dist(e, other));
			float toGhost = dist(player, e);
			// Whenever the ghost is more than 300 units away, the player steps 100 units straight
			// toward it; from 500 units due east it moves 100 along x. The 300-frame cap bounds
			// the loop if the ghost never finishes.
			if (toGhost > 300f) player.getLocation().translate((e.getLocation().x - player.getLocation().x) * 100f / toGhost,
					(e.getLocation().y - player.getLocation().y) * 100f / toGhost);
		}
		// The ghost's nearest pass brings it back to touching the fleet, within one unit.
		assertEquals(other.getRadius() + ghost.getRadius(), closest, 1f);
		assertTrue(ghost.isDone());
		assertFalse(system.getAllEntities().contains(e));
		assertFalse(SensorGhostManager.get().getGhosts().contains(ghost));
	}

	@Test
	public void lureGhostDrawsTheFleetAndInterceptsOneAboveItsRoundedBurn() {
		// A max burn of 9.4 rounds to 9, so the ghost is expected to intercept at burn 10.
		StandIn.with(other.getFleetData().getMembersListCopy().get(0).getHullSpec(), "MaxBurn", 9.4f);
		EncounterTricksterGhost ghost = spawn(false);
		SectorEntityToken e = ghost.getEntity();
		FleetAssignmentDataAPI order = other.getCurrentAssignment();
		assertEquals(FleetAssignment.ORBIT_AGGRESSIVE, order.getAssignment());
		// In lure mode the order targets the ghost entity itself, not a separate fixed point as in
		// guided mode.
		assertSame(e, order.getTarget());
		assertEquals("调查传感器幽灵", value(order, "ActionText"));

		float d0 = dist(e, player);
		float f0 = dist(other, player);
		Host.advanceDays(0.1f);
		assertEquals("intercepts at burn 10", d0 - 100f, dist(e, player), 0.5f);
		assertTrue("the fleet follows the ghost", dist(other, player) < f0);
	}
}
