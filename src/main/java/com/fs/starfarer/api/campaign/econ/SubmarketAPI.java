/*
 * Reads and changes the faction that owns a submarket.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.FactionAPI;

public interface SubmarketAPI {

	FactionAPI getFaction();

	void setFaction(FactionAPI faction);
}
