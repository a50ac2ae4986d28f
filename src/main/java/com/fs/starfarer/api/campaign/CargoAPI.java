/*
 * A cargo hold: stacks of commodities, weapons, fighter chips and special items, with cargo, fuel
 * and crew limits and its credits. Items are removed by their type together with their data
 * object, while commodities are added and removed by id.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface CargoAPI {

	public static enum CargoItemType {
		RESOURCES,
		WEAPONS,
		FIGHTER_CHIP,
		SPECIAL,
		NULL,
	}

	CreditsAPI getCredits();

	float getMaxCapacity();

	float getMaxFuel();

	float getSpaceUsed();

	float getSpaceLeft();

	/**
	 * Recomputes the figure that getSpaceUsed and getSpaceLeft report.
	 */
	void updateSpaceUsed();

	float getFuel();

	int getFreeFuelSpace();

	int getFreeCrewSpace();

	boolean isEmpty();

	List<CargoStackAPI> getStacksCopy();

	void addFromStack(CargoStackAPI stack);

	void removeItems(CargoItemType itemType, Object data, float quantity);

	void sort();

	void addCommodity(String commodityId, float quantity);

	float getCommodityQuantity(String commodityId);

	void removeCommodity(String commodityId, float quantity);

	void removeStack(CargoStackAPI stack);

	float getSupplies();
}
