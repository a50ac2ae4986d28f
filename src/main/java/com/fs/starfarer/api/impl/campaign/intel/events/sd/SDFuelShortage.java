/*
 * Imposes a fuel shortage on every market outside the two skipped factions for as long as the
 * object stays registered. The constructor registers the object as an economy tick listener,
 * stores it in sector memory under KEY and applies the first tick at once. get reads that stored
 * instance back, and end unregisters it and clears the key. Each tick reapplies a temporary flat
 * cut to fuel availability, and the first pass also adds unrest.
 */
package com.fs.starfarer.api.impl.campaign.intel.events.sd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.EconomyTickListener;
import com.fs.starfarer.api.impl.campaign.econ.RecentUnrest;

public class SDFuelShortage implements EconomyTickListener{

	public static String KEY = "$sindrianDiktatFuelShortage_ref";
	
	public static SDFuelShortage get() {
		return (SDFuelShortage) Global.getSector().getMemoryWithoutUpdate().get(KEY);
	}
	
	public static void end() {
		Global.getSector().getListenerManager().removeListener(get());
		Global.getSector().getMemoryWithoutUpdate().unset(KEY);
	}
	
	
	protected boolean firstTime = true;

	public SDFuelShortage() {
		Global.getSector().getListenerManager().addListener(this);
		Global.getSector().getMemoryWithoutUpdate().set(KEY, this);
		
		// Running the tick here makes the shortage and the one-time unrest take effect at creation
		// instead of waiting for the next economy tick.
		reportEconomyTick(0);
	}

	@Override
	public void reportEconomyTick(int iterIndex) {
		String id = "SDFuelShortage";
		
		for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
			if ("sindrian_diktat".equals(market.getFactionId())) continue;
			if ("diktat_achilles".equals(market.getFactionId())) continue;
			
			int size = 1;
			// Markets of size 5 or more lose 2 units of fuel availability, and smaller ones lose
			// 1.
			if (market.getSize() >= 5) size = 2;
			
			CommodityOnMarketAPI com = market.getCommodityData("fuel");
			com.getAvailableStat().addTemporaryModFlat(10f, id, "Sindrian Diktat civil war", -size);
			
			if (firstTime) {
				RecentUnrest.get(market).add(1, "Outbreak of civil war in the Sindrian Diktat");
			}
			
		}
		// This is cleared after the first full pass, so each market gets the unrest point once and
		// later ticks only renew the fuel modifier.
		firstTime = false;
	}


	@Override
	public void reportEconomyMonthEnd() {
		
	}
	
	
}
