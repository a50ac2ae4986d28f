/*
 * Reached through CampaignFleetAPI.getInflater; gives access only to its parameter object.
 */
package com.fs.starfarer.api.campaign;

public interface FleetInflater {

	Object getParams();
}
