/*
 * A fleet's AI: takes assignments with action text and a completion hook, as CampaignFleetAPI
 * does, and reports the type of assignment it is carrying out.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface CampaignFleetAIAPI {

	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);

	FleetAssignment getCurrentAssignmentType();
}
