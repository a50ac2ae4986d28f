/*
 * The sector's markets, which can be found by id, listed or removed.
 */
package com.fs.starfarer.api.campaign.econ;

import java.util.List;

public interface EconomyAPI {

	MarketAPI getMarket(String id);

	List<MarketAPI> getMarketsCopy();

	void removeMarket(MarketAPI market);
}
