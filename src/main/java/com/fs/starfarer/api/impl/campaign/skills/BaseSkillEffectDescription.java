/*
 * Static helper: getTotalOP walks a copy of the member list and sums deployment point costs,
 * skipping mothballed ships.
 */
package com.fs.starfarer.api.impl.campaign.skills;

import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * Fleet-size figures that skill and salvage descriptions are based on.
 */
public class BaseSkillEffectDescription {

	/**
	 * Total deployment points of the fleet's members that are not mothballed.
	 */
	public static float getTotalOP(FleetDataAPI data, MutableCharacterStatsAPI stats) {
		// No fleet data gives 0.
		if (data == null) return 0f;
		float total = 0f;
		for (FleetMemberAPI member : data.getMembersListCopy()) {
			// Example: active ships costing 10 and 15, plus a mothballed one costing 20, give 25.
			if (member.isMothballed()) continue;
			total += member.getDeploymentPointsCost();
		}
		return total;
	}
}
