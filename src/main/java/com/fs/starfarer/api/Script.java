/*
 * A no-argument callback, used for example as the onStart or onCompletion hook of a fleet
 * assignment in CampaignFleetAPI.
 */
package com.fs.starfarer.api;

public interface Script {

	void run();
}
