/*
 * Where an important person is placed; only the market can be set.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface PersonLocationAPI {

	void setMarket(MarketAPI market);
}
