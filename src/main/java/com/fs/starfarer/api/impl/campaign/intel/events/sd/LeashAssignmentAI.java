/*
 * Keeps a fleet guarding one entity by clearing its orders and having it orbit that entity
 * aggressively. Each advance pulls the fleet back if a chase has carried it more than 700 units
 * away. The constructor issues the first orders itself, and the fleet stays flagged busy while the
 * script runs.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseAssignmentAI;
import com.fs.starfarer.api.util.Misc;

public class LeashAssignmentAI extends BaseAssignmentAI {

	protected StarSystemAPI system;
	protected SectorEntityToken jumpPoint;
	protected float elapsed = 0f;
	protected float dur = 30f + (float) Math.random() * 20f;
	protected SectorEntityToken toGuard;
	protected String initialApproachText = null;
	
	public LeashAssignmentAI(CampaignFleetAPI fleet, StarSystemAPI system, SectorEntityToken toGuard, String initialApproachText) {
		this.fleet = fleet;
		this.system = system;
		this.toGuard = toGuard;
		this.initialApproachText = initialApproachText;
		
		giveInitialAssignments();
	}

	@Override
	protected void giveInitialAssignments() {
		pickNext();
	}
	
	@Override
	protected void pickNext() {
		fleet.clearAssignments();
		
		fleet.addAssignment(FleetAssignment.ORBIT_AGGRESSIVE, toGuard, 100f);
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		
		// The flag expires after 1, so it is renewed on every advance and lapses soon after this
		// script stops running.
		fleet.getMemoryWithoutUpdate().set("$core_fleetBusy", true, 1f);
		
		// pulled back toward the guarded entity once it strays too far while guarding
		float dist = Misc.getDistance(fleet.getLocation(), toGuard.getLocation());
		if (dist > 700f && fleet.getAI().getCurrentAssignmentType() == FleetAssignment.ORBIT_AGGRESSIVE) {
			// A short passive orbit at the front of the queue sends the fleet back. Its current
			// tactical target is put on the do-not-attack list for 1 and then dropped, so it stops
			// the chase.
			fleet.addAssignmentAtStart(FleetAssignment.ORBIT_PASSIVE, toGuard, 3f, initialApproachText, null);
			
			CampaignFleetAIAPI ai = fleet.getAI();
			if (ai instanceof ModularFleetAIAPI) {
				ModularFleetAIAPI modularAI = (ModularFleetAIAPI) ai; 
				modularAI.getStrategicModule().getDoNotAttack().add(modularAI.getTacticalModule().getTarget(), 1f);
				modularAI.getTacticalModule().setTarget(null);
			}
		}
		if (dist <= 700f) {
			// Once the fleet has come within range, later pull-backs show no approach text.
			initialApproachText = null;
		}
	}
}
