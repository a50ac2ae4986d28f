/*
 * Runs a sensor ghost through queued behaviours against a player fleet. The first entry of
 * behaviors is the one acting, and an interrupt can end it early. Once the list is empty the ghost
 * leaves and is removed from the system and the manager.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.SDCampaignPlugin;

import standin.Fleet;
import standin.Host;
import standin.StandIn;

public class BaseSensorGhostTest {

	protected StarSystemAPI system;
	protected CampaignFleetAPI player;
	protected CampaignFleetAPI other;
	protected BaseSensorGhost ghost;

	@Before
	public void setUp() {
		Host.start();
		system = Host.system("Corvus", 0, 0);
		player = Host.playerFleet(system, 0, 0);
		other = Fleet.make("pirates", "Pirates");
		system.addEntity(other);
		other.setLocation(3000, 0);
		// Radius set so that the ghost's final stop near this fleet can be checked.
		StandIn.with(other, "Radius", 50f);
		new SDCampaignPlugin().onGameLoad(true);
		ghost = new BaseSensorGhost(SensorGhostManager.get(), 20);
		ghost.initEntity(2000f, 25f);
		SensorGhostManager.get().addGhost(ghost);
	}

	protected float dist(SectorEntityToken a, SectorEntityToken b) {
		return BaseSensorGhost.getDistance(a.getLocation(), b.getLocation());
	}

	protected void heading(float vx) {
		// Positive x points at the pirate fleet, and negative x points away from it.
		StandIn.with(player, "Velocity", new Vector2f(vx, 0f));
	}

	@Test
	public void circlingEndsWhenThePlayerHeadsForTheTargetAfterTheDelayThenTheGhostLeadsAtThePlayersPace() {
		ghost.getEntity().setLocation(0, 300);
		ghost.addBehavior(new GBCircle(player, 10f, 40, 300f, 1f));
		ghost.addInterrupt(new GBITowardsEntity(1f, player, other));
		ghost.addBehavior(new GBLeadPlayerTo(20f, other, 550f, 25));

		heading(10f);
		Host.advanceDays(0.5f);
		// Heading for the target within the interrupt's delay does not end the circling, and the
		// ghost holds 300 units out.
		assertTrue("the delay holds the interrupt back", ghost.behaviors.get(0) instanceof GBCircle);
		assertEquals(300f, dist(ghost.getEntity(), player), 0.5f);
		heading(-10f);
		Host.advanceDays(1f);
		assertTrue("heading away does not interrupt", ghost.behaviors.get(0) instanceof GBCircle);
		heading(10f);
		Host.advanceDays(0.1f);
		// Heading toward the target again after the delay finishes the circle.
		assertTrue(ghost.behaviors.get(0).isDone());

		Vector2f before = new Vector2f(ghost.getEntity().getLocation());
		Host.advanceDays(0.1f);
		assertTrue(ghost.behaviors.get(0) instanceof GBLeadPlayerTo);
		// In 0.1 day the leading ghost moves 250 units.
		assertEquals(250f, BaseSensorGhost.getDistance(before, ghost.getEntity().getLocation()), 0.5f);
		Host.advanceDays(1f);
		float waiting = dist(ghost.getEntity(), player);
		// It runs ahead to between 550 and 800 units, then waits there while the player stays put.
		assertTrue(waiting > 550f && waiting <= 800f);
		Host.advanceDays(0.5f);
		assertEquals("it waits for the player", waiting, dist(ghost.getEntity(), player), 0.01f);

		// Moves the player onto the ghost each tick, at most 30 times, until the ghost is within
		// 76 units of the pirates.
		for (int i = 0; i < 30 && dist(ghost.getEntity(), other) > 76f; i++) {
			player.getLocation().set(ghost.getEntity().getLocation());
			Host.advanceDays(0.1f);
		}
		assertEquals(75f, dist(ghost.getEntity(), other), 0.5f);
		Host.advanceDays(0.5f);
		assertTrue(ghost.behaviors.isEmpty());
		// With its behaviours done the ghost still lingers, and it is removed within two more
		// days.
		assertFalse("it flees once led there", ghost.isDone());
		Host.advanceDays(2f);
		assertTrue(ghost.isDone());
		assertFalse(system.getAllEntities().contains(ghost.getEntity()));
		assertFalse(SensorGhostManager.get().getGhosts().contains(ghost));
	}

	@Test
	public void interceptStopsAtItsRangeAndTheGhostGoesWhenThePlayerLeaves() {
		ghost.getEntity().setLocation(3000, 0);
		ghost.addBehavior(new GBIntercept(player, 10f, 30, 500f, true));
		ghost.addBehavior(new GBCircle(player, 10f, 10, 500f, -1f));
		Host.advanceDays(1f);
		// The intercept stops exactly at its 500-unit range.
		assertEquals(500f, dist(ghost.getEntity(), player), 0.01f);
		assertTrue(ghost.behaviors.get(0).isDone());
		Host.advanceDays(0.1f);
		assertTrue("negative direction circles clockwise", ghost.getEntity().getLocation().y < 0);

		// Moving the player to another system ends the ghost within 0.1 day.
		Host.playerFleet(Host.system("Elsewhere", 9000, 0), 0, 0);
		Host.advanceDays(0.1f);
		assertTrue(ghost.isDone());
		assertFalse(system.getAllEntities().contains(ghost.getEntity()));
	}
}
