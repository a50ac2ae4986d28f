package com.fs.starfarer.api.impl;

/**
 * Music selection keys read by the game's music player.
 */
public class MusicPlayerPluginImpl {

	/**
	 * Set in an entity's memory to pick the music set played while interacting with it.
	 */
	public static String MUSIC_SET_MEM_KEY = "$musicSetId";
}
