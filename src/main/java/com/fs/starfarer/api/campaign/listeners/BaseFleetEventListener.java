/*
 * Gives both FleetEventListener callbacks empty bodies, so a subclass overrides only the event it
 * handles and inherits no-ops for the rest.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener.FleetDespawnReason;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

/**
 * A fleet event listener that ignores every event; subclasses override the ones they need.
 */
public class BaseFleetEventListener implements FleetEventListener {

	public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param) {
	}

	public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
	}
}
