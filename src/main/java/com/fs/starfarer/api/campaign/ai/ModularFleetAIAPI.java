/*
 * Reached by casting the result of CampaignFleetAPI.getAI when the AI has these two modules.
 */
package com.fs.starfarer.api.campaign.ai;

/**
 * Fleet AI made of modules: a strategic one choosing what to engage and a tactical one pursuing
 * the current target.
 */
public interface ModularFleetAIAPI extends CampaignFleetAIAPI {

	StrategicModuleAPI getStrategicModule();

	TacticalModuleAPI getTacticalModule();
}
