/*
 * Gives the alignment choices for section headings; MID is the only one.
 */
package com.fs.starfarer.api.ui;

public enum Alignment {
	MID,
}
