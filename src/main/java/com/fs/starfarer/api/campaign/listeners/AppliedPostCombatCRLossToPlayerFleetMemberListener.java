/*
 * Called for a player fleet member after combat readiness lost in combat has been applied.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface AppliedPostCombatCRLossToPlayerFleetMemberListener {

	void appliedPostCombatCRLossToFleetMember(FleetMemberAPI member);
}
