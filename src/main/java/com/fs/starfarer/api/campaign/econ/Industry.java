/*
 * An industry on a market, known by its id, with its spec, its disruption state and its installed
 * special item.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;

public interface Industry {

	/**
	 * Installs the item; null removes any installed item.
	 */
	void setSpecialItem(SpecialItemData special);

	IndustrySpecAPI getSpec();

	boolean isDisrupted();

	String getId();
}
