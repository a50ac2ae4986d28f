/*
 * One listing in a CommDirectoryAPI, which can be hidden from the list.
 */
package com.fs.starfarer.api.campaign;

public interface CommDirectoryEntryAPI {

	/**
	 * What the entry lists, such as a PersonAPI.
	 */
	Object getEntryData();

	boolean isHidden();

	void setHidden(boolean hidden);
}
