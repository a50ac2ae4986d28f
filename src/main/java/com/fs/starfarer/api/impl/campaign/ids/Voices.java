/*
 * Three voice id strings, compared by exact value wherever a person's voice is set or checked.
 */
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Voice ids: the manner of speech the rules pick lines by.
 */
public class Voices {

	public static String ARISTO = "aristo";
	public static String SCIENTIST = "scientist";
	public static String SOLDIER = "soldier";
}
