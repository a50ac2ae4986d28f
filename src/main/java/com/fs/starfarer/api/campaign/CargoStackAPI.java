/*
 * One stack in a CargoAPI: its item type, the data object that says what it holds, and its size,
 * with quick checks for commodity, fuel and personnel stacks.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;

public interface CargoStackAPI {

	CargoItemType getType();

	Object getData();

	float getSize();

	void setSize(float size);

	boolean isCommodityStack();

	boolean isFuelStack();

	String getCommodityId();

	CommoditySpecAPI getResourceIfResource();

	boolean isPersonnelStack();
}
