/*
 * Which top-level screen the game is in, as SettingsAPI.getCurrentState reports it.
 */
package com.fs.starfarer.api;

public enum GameState {
	TITLE,
	CAMPAIGN,
}
