/*
 * One assignment as CampaignFleetAPI.getCurrentAssignment reports it: its type and its target.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface FleetAssignmentDataAPI {

	FleetAssignment getAssignment();

	SectorEntityToken getTarget();
}
