/*
 * Plain data holder for one description entry: the id and Type are fixed at construction, and the
 * three text fields are never null.
 */
package com.fs.starfarer.api.loading;

/**
 * A text entry from the descriptions data, found by id and type; text1 to text3 are its
 * paragraphs (a custom description uses them for the different states of what it describes).
 */
public class Description {

	public static enum Type {
		SHIP,
		WEAPON,
		SHIP_SYSTEM,
		RESOURCE,
		PLANET,
		ASTEROID,
		FACTION,
		CUSTOM,
		ACTION_TOOLTIP,
	}

	protected String id;
	protected Type type;
	/**
	 * All three start empty, and the setters turn null into an empty string, so the getters never
	 * return null.
	 */
	protected String text1 = "";
	protected String text2 = "";
	protected String text3 = "";

	public Description(String id, Type type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public Type getType() {
		return type;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		// Passing null clears the text to an empty string instead of storing null.
		this.text1 = text1 == null ? "" : text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2 == null ? "" : text2;
	}

	public String getText3() {
		return text3;
	}

	public void setText3(String text3) {
		this.text3 = text3 == null ? "" : text3;
	}
}
