/*
 * Static holder for the game-wide services: the sector, the settings, the factory and the sound
 * player. Each getter returns whatever its setter last stored, and null before any set. Nothing
 * here creates a missing value or synchronizes access, so calls made before the host sets a value
 * get null.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;

/**
 * The project's way to the running game: the host fills these in when it starts or loads a
 * campaign.
 */
public class Global {

	protected static SectorAPI sector;
	protected static SettingsAPI settings;
	protected static FactoryAPI factory;
	protected static SoundPlayerAPI soundPlayer;

	public static SectorAPI getSector() {
		return sector;
	}

	public static void setSector(SectorAPI sector) {
		Global.sector = sector;
	}

	public static SettingsAPI getSettings() {
		return settings;
	}

	public static void setSettings(SettingsAPI settings) {
		Global.settings = settings;
	}

	public static FactoryAPI getFactory() {
		return factory;
	}

	public static void setFactory(FactoryAPI factory) {
		Global.factory = factory;
	}

	public static SoundPlayerAPI getSoundPlayer() {
		return soundPlayer;
	}

	public static void setSoundPlayer(SoundPlayerAPI soundPlayer) {
		Global.soundPlayer = soundPlayer;
	}
}
