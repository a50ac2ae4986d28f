/*
 * Spawns the Achilles fleet and its escorts at Yesod and sends them to Volturn, and spawns
 * Hector's fleet at Sindria. Each fleet is built through a FleetCreatorMission and then has its
 * mission despawn and assignment scripts removed, so only the orders given here steer it.
 * Achilles' fleet and all five escorts get the same Volturn orders. On arrival each one is leashed
 * around Volturn and checks whether the flagged Achilles fleet is close enough to count as
 * arrived. Hector's fleet gets no travel orders and is leashed to Sindria at once.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.missions.FleetCreatorMission;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.FleetQuality;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.FleetSize;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.OfficerNum;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithTriggers.OfficerQuality;
import com.fs.starfarer.api.impl.campaign.missions.hub.MissionFleetAutoDespawn;
import com.fs.starfarer.api.impl.campaign.missions.hub.TriggerFleetAssignmentAI;
import com.fs.starfarer.api.util.Misc;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class AchillesForces {

	/**
	 * Permanent memory flag on Achilles' fleet, which the arrival check in giveGoToVolturnOrders
	 * looks for.
	 */
	public static final String ACHILLES_FLEET = "$SDR_achilles";
	public static final String HECTOR_FLEET = "$SDR_hector";
	
	/**
	 * Looks up markets by id, so 'yesod' and 'volturn' must both exist in the economy; the
	 * Achilles fleet is built first, then the escorts.
	 */
	public static void create() {
		MarketAPI yesod = Global.getSector().getEconomy().getMarket("yesod");
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		StarSystemAPI askonia = volturn.getStarSystem();
		
		Random random = new Random();
		
		FleetCreatorMission m = new FleetCreatorMission(random);
		m.beginFleet();
		
		String factionId = "persean";
		Vector2f loc = yesod.getLocationInHyperspace();
		m.triggerCreateFleet(FleetSize.MAXIMUM, FleetQuality.SMOD_1, factionId, "patrolLarge", loc);
		m.triggerSetFleetOfficers(OfficerNum.MORE, OfficerQuality.HIGHER);
		PersonAPI achilles = People.getPerson(People.ACHILLES);
		achilles.getName().setLast("Andrada");
		m.triggerSetFleetCommander(achilles);
		m.triggerMakeNonHostileToFaction("persean");
		m.triggerMakeNonHostileToFaction("pirates");
		m.triggerMakeNonHostileToFaction("luddic_path");
		m.triggerSetWarFleet();
		m.triggerSetFleetMemoryValue("$sourceMarket", yesod);
		m.triggerSetFleetFlagPermanent(ACHILLES_FLEET);
		m.triggerFleetSetNoFactionInName();
		m.triggerFleetSetName("Achilles 的舰队");
		m.triggerSetFleetFaction("diktat_achilles");
		
		CampaignFleetAPI fleet = m.createFleet();
		// Stripping these scripts leaves the orders from giveGoToVolturnOrders as the only
		// assignments the fleet follows.
		fleet.removeScriptsOfClass(MissionFleetAutoDespawn.class);
		fleet.removeScriptsOfClass(TriggerFleetAssignmentAI.class);
		
		yesod.getContainingLocation().addEntity(fleet);
		fleet.setLocation(yesod.getPlanetEntity().getLocation().x,
						  yesod.getPlanetEntity().getLocation().y);
		fleet.setFacing(random.nextFloat() * 360f);
		giveGoToVolturnOrders(fleet);

		
		// Five escorts: i = 0 and 1 use persean, while i = 2, 3 and 4 use mercenary; each has an
		// even chance of being LARGE instead of VERY_LARGE.
		for (int i = 0; i < 5; i++) {
			FleetCreatorMission m2 = new FleetCreatorMission(random);
			m2.beginFleet();
			
			factionId = "persean";
			if (i >= 2) factionId = "mercenary";
			
			FleetSize size = FleetSize.VERY_LARGE;
			if (random.nextFloat() < 0.5f) {
				size = FleetSize.LARGE;
			}
			
			loc = yesod.getLocationInHyperspace();
			m2.triggerCreateFleet(size, FleetQuality.DEFAULT, factionId, "taskForce", loc);
			m2.triggerFleetAddCommanderSkill("coordinated_maneuvers", 1);
			m2.triggerFleetAddCommanderSkill("crew_training", 1);
			m2.triggerMakeNonHostileToFaction("persean");
			m2.triggerMakeNonHostileToFaction("pirates");
			m2.triggerMakeNonHostileToFaction("luddic_path");
			m2.triggerSetWarFleet();
			m2.triggerSetFleetMemoryValue("$sourceMarket", yesod);
			m2.triggerSetFleetFaction("diktat_achilles");
			
			fleet = m2.createFleet();
			fleet.removeScriptsOfClass(MissionFleetAutoDespawn.class);
			fleet.removeScriptsOfClass(TriggerFleetAssignmentAI.class);
			
			yesod.getContainingLocation().addEntity(fleet);
			fleet.setLocation(yesod.getPlanetEntity().getLocation().x,
							  yesod.getPlanetEntity().getLocation().y);
			fleet.setFacing(random.nextFloat() * 360f);
			giveGoToVolturnOrders(fleet);
		}
	}
	
	
	/**
	 * Replaces the fleet's assignments with a passive orbit of duration 3 at Yesod, followed by
	 * travel to Volturn with a duration of 10000. The long duration leaves ample time to reach
	 * Volturn.
	 */
	public static void giveGoToVolturnOrders(final CampaignFleetAPI fleet) {
		MarketAPI yesod = Global.getSector().getEconomy().getMarket("yesod");
		MarketAPI volturn = Global.getSector().getEconomy().getMarket("volturn");
		
		
		final StarSystemAPI askonia = volturn.getStarSystem();
		
		fleet.clearAssignments();
		fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, yesod.getPrimaryEntity(), 3f, "preparing for departure", null);
		// Runs when the travel assignment completes. The fleet is leashed to Volturn, and every
		// fleet in Askonia is scanned for the Achilles flag within 2000 units.
		fleet.addAssignment(FleetAssignment.GO_TO_LOCATION, volturn.getPrimaryEntity(), 10000, new Script() {
			public void run() {
				fleet.addScript(new LeashAssignmentAI(fleet, askonia, volturn.getPrimaryEntity(), null));
			
				// if it's close enough when it reaches Volturn, that'll be called a success, 
				// even if they weren't able to stick around for long
				for (CampaignFleetAPI curr : askonia.getFleets()) {
					float dist = Misc.getDistance(curr, volturn.getPrimaryEntity());
					// Every escort carries this same script, so achillesArrivedAtVolturn can run
					// more than once: once when Achilles arrives, and again for each escort that
					// arrives while his fleet is still within 2000 units.
					if (dist < 2000f && curr.getMemoryWithoutUpdate().getBoolean(ACHILLES_FLEET)) {
						SDResolution.achillesArrivedAtVolturn();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Builds Hector's fleet from sindrian_diktat at Sindria and leaves its faction unchanged.
	 */
	public static void createHectorFleet() {
		MarketAPI sindria = Global.getSector().getEconomy().getMarket("sindria");
		StarSystemAPI askonia = sindria.getStarSystem();
		
		Random random = new Random();
		
		FleetCreatorMission m = new FleetCreatorMission(random);
		m.beginFleet();
		
		String factionId = "sindrian_diktat";
		Vector2f loc = sindria.getLocationInHyperspace();
		m.triggerCreateFleet(FleetSize.MAXIMUM, FleetQuality.SMOD_1, factionId, "patrolLarge", loc);
		m.triggerSetFleetOfficers(OfficerNum.MORE, OfficerQuality.HIGHER);
		PersonAPI hector = People.getPerson(People.HECTOR);
		hector.getName().setLast("Andrada");
		m.triggerSetFleetCommander(hector);
		m.triggerMakeNonHostileToFaction("persean");
		m.triggerMakeNonHostileToFaction("pirates");
		m.triggerMakeNonHostileToFaction("luddic_path");
		m.triggerSetWarFleet();
		m.triggerSetFleetMemoryValue("$sourceMarket", sindria);
		m.triggerSetFleetFlagPermanent(HECTOR_FLEET);
		m.triggerFleetSetNoFactionInName();
		m.triggerFleetSetName("Hector 的舰队");
		
		CampaignFleetAPI fleet = m.createFleet();
		fleet.removeScriptsOfClass(MissionFleetAutoDespawn.class);
		fleet.removeScriptsOfClass(TriggerFleetAssignmentAI.class);
		
		sindria.getContainingLocation().addEntity(fleet);
		fleet.setLocation(sindria.getPlanetEntity().getLocation().x,
						  sindria.getPlanetEntity().getLocation().y);
		fleet.setFacing(random.nextFloat() * 360f);
		
		// The LeashAssignmentAI constructor clears the fleet's assignments and orders an
		// aggressive orbit of Sindria straight away.
		fleet.addScript(new LeashAssignmentAI(fleet, askonia, sindria.getPrimaryEntity(), null));
	}
}
