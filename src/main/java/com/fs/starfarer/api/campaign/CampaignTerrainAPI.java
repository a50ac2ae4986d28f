/*
 * A terrain entity whose behaviour comes from its CampaignTerrainPlugin.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainAPI extends SectorEntityToken {

	CampaignTerrainPlugin getPlugin();
}
