/*
 * Holds a person's name parts and gender, all of which can be changed, and joins the parts for
 * display.
 */
package com.fs.starfarer.api.characters;

/**
 * A person's first and last name and gender.
 */
public class FullName {

	public static enum Gender {
		MALE,
		FEMALE,
		/**
		 * AICoreOfficerPluginImpl gives AI cores the gender ANY.
		 */
		ANY,
	}

	protected String first;
	protected String last;
	protected Gender gender;

	public FullName(String first, String last, Gender gender) {
		this.first = first;
		this.last = last;
		this.gender = gender;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	/**
	 * First and last name joined by a space; a missing part is left out.
	 */
	public String getFullName() {
		// Example: AI cores are named ("Alpha Core", ""), so the second check returns "Alpha
		// Core". When both parts are null the result is "".
		if (first == null || first.isEmpty()) return last == null ? "" : last;
		if (last == null || last.isEmpty()) return first;
		return first + " " + last;
	}
}
