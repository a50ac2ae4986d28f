/*
 * Passed to Industry.setSpecialItem to install an item; the constructor is the only place that
 * sets the two fields.
 */
package com.fs.starfarer.api.campaign;

/**
 * A special item: its spec id and the optional data string that goes with it.
 */
public class SpecialItemData {

	protected String id;
	protected String data;

	public SpecialItemData(String id, String data) {
		this.id = id;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getData() {
		return data;
	}
}
