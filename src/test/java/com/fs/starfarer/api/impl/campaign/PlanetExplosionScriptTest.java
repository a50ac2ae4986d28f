/*
 * Drives a planet explosion through its timeline. Constructing the script alone registers it,
 * makes the planet unclickable, lays lava shield textures and strips a colony market. Advancing
 * days then plays the windup and loop sounds, turns the planet to lava while spawning the blast,
 * damages nearby fleets, clears the shields and finally drops the script from the sector. A second
 * case checks what is skipped for an uncolonized planet far from the player.
 */
package com.fs.starfarer.api.impl.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ExplosionEntityPlugin.ExplosionFleetDamage;
import com.fs.starfarer.api.impl.campaign.ExplosionEntityPlugin.ExplosionParams;
import com.fs.starfarer.api.impl.campaign.ids.Factions;

import standin.CampaignUI;
import standin.Entity;
import standin.Fleet;
import standin.Host;
import standin.Market;
import standin.Planet;
import standin.SoundPlayer;
import standin.StandIn;

public class PlanetExplosionScriptTest {

	protected StarSystemAPI askonia;
	protected PlanetAPI planet;
	protected MarketAPI market;
	protected SectorEntityToken station;

	@Before
	public void setUp() {
		Host.start();
		Host.faction(Factions.NEUTRAL, "Neutral");
		Host.faction(Factions.DIKTAT, "Sindrian Diktat");
		askonia = Host.system("Askonia", 0, 0);
		// Puts the player fleet in the same system, about 1530 units from the planet. The second
		// test contrasts this with a player in another system, where no windup plays.
		Host.playerFleet(askonia, 2000, 0);
		planet = Planet.make("sindria", "Sindria", "terran", 200f);
		askonia.addEntity(planet);
		planet.setLocation(500, 300);
		// Tilt and pitch are set so the test can check that the lava conversion keeps them.
		planet.getSpec().setTilt(12f);
		planet.getSpec().setPitch(-30f);
		market = Market.make("sindria", "Sindria", 6, Factions.DIKTAT, planet);
		market.addIndustry("population");
		market.addPerson(StandIn.make(PersonAPI.class));
		station = Entity.make(SectorEntityToken.class, "sindria_station", "Station");
		askonia.addEntity(station);
		// Links the station to the market, so decivilizing carries it to the neutral faction and
		// the explosion later removes it.
		StandIn.of(market).getSet("ConnectedEntity").add(station);
	}

	protected Object shield(String name) {
		// Reads the raw spec value, so null means a shield texture was cleared.
		return StandIn.of(planet.getSpec()).getValues().get(name);
	}

	protected int played(String id) {
		return Collections.frequency(SoundPlayer.played(), id);
	}

	protected List<SectorEntityToken> explosions() {
		List<SectorEntityToken> result = new java.util.ArrayList<SectorEntityToken>();
		for (SectorEntityToken e : askonia.getAllEntities()) {
			if ("explosion".equals(StandIn.of(e).getValues().get("CustomEntityType"))) result.add(e);
		}
		return result;
	}

	@Test
	public void colonyPlanetTurnsToLavaAndExplodesAtThreeQuarters() {
		CampaignFleetAPI nearby = Fleet.make(Factions.NEUTRAL, "Nearby");
		askonia.addEntity(nearby);
		// Placed 300 units from the planet with full CR, so the blast's CR damage can be seen.
		nearby.setLocation(800, 300);
		FleetMemberAPI member = nearby.getFleetData().addFleetMember("mercury_Standard");
		StandIn.with(member.getRepairTracker(), "CR", 1f);
		StandIn.with(member.getRepairTracker(), "MaxCR", 1f);
		PlanetExplosionScript script = new PlanetExplosionScript(planet);
		assertTrue(Host.sector.getScripts().contains(script));
		assertTrue(planet.hasTag("non_clickable"));
		assertEquals("graphics/planets/lava.jpg", shield("ShieldTexture"));
		assertEquals("graphics/planets/lava_minor.jpg", shield("ShieldTexture2"));
		assertEquals(0, ((java.awt.Color) shield("ShieldColor")).getAlpha());
		// Decivilizing happens in the constructor: a neutral owner, removal from the economy, no
		// industries or people, a neutral station, the old owner hidden from intel, and one
		// message.
		assertEquals(Factions.NEUTRAL, market.getFactionId());
		assertNull(Global.getSector().getEconomy().getMarket("sindria"));
		assertTrue(market.getIndustries().isEmpty() && market.getPeopleCopy().isEmpty());
		assertEquals(Factions.NEUTRAL, station.getFaction().getId());
		assertEquals(false, StandIn.of(Global.getSector().getFaction(Factions.DIKTAT)).getValues().get("ShowInIntelTab"));
		assertEquals(1, CampaignUI.messages(Global.getSector().getCampaignUI()).size());

		// At 1.75 days the planet is still terran and no blast exists. The change comes within the
		// next 0.1 day.
		Host.advanceDays(1.75f);
		assertEquals("terran", planet.getSpec().getPlanetType());
		assertEquals(1, played("planet_explosion_windup"));
		assertEquals(18, played("planet_explosion_loop"));
		assertTrue(planet.hasTag("non_clickable"));
		assertTrue(askonia.getAllEntities().contains(station));
		assertTrue(explosions().isEmpty());

		Host.advanceDays(0.1f);
		assertEquals("lava", planet.getSpec().getPlanetType());
		assertEquals(12f, planet.getSpec().getTilt(), 0f);
		assertEquals(-30f, planet.getSpec().getPitch(), 0f);
		assertFalse(askonia.getAllEntities().contains(station));
		assertTrue(askonia.getAllEntities().contains(planet));
		assertFalse(planet.hasTag("non_clickable"));
		assertEquals("planet_sindria_exploded", StandIn.of(planet).getValues().get("CustomDescriptionId"));
		assertFalse(script.windup.isPlaying());
		SectorEntityToken explosion = explosions().get(0);
		assertEquals(planet.getLocation(), explosion.getLocation());
		ExplosionParams params = (ExplosionParams) StandIn.of(explosion).getValues().get("PluginParams");
		assertEquals(ExplosionFleetDamage.EXTREME, params.damage);
		assertEquals(450f, params.radius, 0f);
		assertSame(askonia, params.where);
		assertEquals("planet_explosion", params.explosionSoundId);

		Host.advanceDays(0.6f);
		// At 2.45 days the blast has already removed itself and the nearby fleet has lost 0.8 CR,
		// while the script still runs. It reports done by 2.65 days.
		assertFalse(script.isDone());
		assertTrue("the blast is over and removed itself", explosions().isEmpty());
		assertEquals(0.2f, member.getRepairTracker().getCR(), 0.001f);
		assertEquals(19, played("planet_explosion_loop"));
		Host.advanceDays(0.2f);
		assertTrue(script.isDone());
		assertNull(shield("ShieldTexture"));
		assertNull(shield("ShieldTexture2"));
		assertEquals("lava", planet.getSpec().getPlanetType());
		// The script is dropped from the sector only on an advance after it reports done.
		Host.advanceDays(0.1f);
		assertFalse(Host.sector.getScripts().contains(script));
	}

	@Test
	public void uncolonizedPlanetAwayFromThePlayerKeepsItsEntitiesAndPlaysNoWindup() {
		// Marking the market as condition-only keeps it in the economy and sends no message.
		StandIn.with(market, "PlanetConditionMarketOnly", true);
		// Moves the player to another system 9000 units away, so no windup is played.
		Host.playerFleet(Host.system("Elsewhere", 9000, 0), 0, 0);
		new PlanetExplosionScript(planet);
		assertSame(market, Global.getSector().getEconomy().getMarket("sindria"));
		assertTrue(CampaignUI.messages(Global.getSector().getCampaignUI()).isEmpty());

		Host.advanceDays(2f);
		assertEquals(0, played("planet_explosion_windup"));
		assertEquals("lava", planet.getSpec().getPlanetType());
		assertTrue(askonia.getAllEntities().contains(station));
		assertEquals(1, explosions().size());
	}
}
