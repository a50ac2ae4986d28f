/*
 * Spawns a sensor ghost on top of another fleet and sends that fleet to investigate for 10 to 30
 * days. The ghost's base value is 40 when guiding and 20 otherwise. In guide mode the fleet orbits
 * a fixed token at its own current position. The ghost intercepts and circles the player, has an
 * interrupt tied to the player and the fleet, and then leads the player toward the fleet.
 * Otherwise the fleet orbits the ghost itself, and the ghost intercepts the player at one above
 * the fleet's burn level.
 */
package com.fs.starfarer.api.impl.campaign.ghosts.types;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.ghosts.BaseSensorGhost;
import com.fs.starfarer.api.impl.campaign.ghosts.GBCircle;
import com.fs.starfarer.api.impl.campaign.ghosts.GBITowardsEntity;
import com.fs.starfarer.api.impl.campaign.ghosts.GBIntercept;
import com.fs.starfarer.api.impl.campaign.ghosts.GBLeadPlayerTo;
import com.fs.starfarer.api.impl.campaign.ghosts.SensorGhostManager;

import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class EncounterTricksterGhost extends BaseSensorGhost {

	public EncounterTricksterGhost(SensorGhostManager manager, CampaignFleetAPI other, boolean guideToTarget) {
		super(manager, guideToTarget ? 40 : 20);
		
		Random random = manager.getRandom();
		
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		
		float circleRadius = genFloat(300f, 400f);
		initEntity(genLargeSensorProfile(), genSmallRadius());
		placeNearEntity(other, 0f, 0f);
		setDespawnRange(-1000f);
		
		if (guideToTarget) {
			// The token copies the fleet's location at creation, so the orbit stays fixed even as
			// the fleet moves.
			SectorEntityToken e = pf.getContainingLocation().createToken(new Vector2f(other.getLocation()));
				other.addAssignment(FleetAssignment.ORBIT_AGGRESSIVE, e, 10f + 20f * random.nextFloat(), "调查异常的读数");
			
			addBehavior(new GBIntercept(pf, 10f, 40, circleRadius + 500f, true));
			addBehavior(new GBCircle(pf, genDelay(2f), 40, circleRadius, 1f));
			addInterrupt(new GBITowardsEntity(genDelay(1.5f), pf, other));
			addBehavior(new GBLeadPlayerTo(20f, other, genFloat(500f, 600f), 25));
		} else {
			other.addAssignment(FleetAssignment.ORBIT_AGGRESSIVE, entity, 10f + 20f * random.nextFloat(), "调查传感器幽灵");
			
			// The speed argument is the fleet's burn level rounded plus one. For example, burn 8.6
			// gives 10.
			addBehavior(new GBIntercept(pf, 10f, Math.round(other.getFleetData().getBurnLevel()) + 1, 100f, true));
		}
	}

}
