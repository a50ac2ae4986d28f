/*
 * Holds the reasons that can be passed to CampaignFleetAPI.despawn to say why a fleet is removed.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignEventListener {

	public static enum FleetDespawnReason {
		DESTROYED_BY_BATTLE,
		NO_MEMBERS,
		REACHED_DESTINATION,
		PLAYER_FAR_AWAY,
		OTHER,
	}
}
