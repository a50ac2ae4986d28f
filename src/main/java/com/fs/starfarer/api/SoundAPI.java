/*
 * A handle to one sound, returned by SoundPlayerAPI.playSound, for checking whether it still plays
 * and for stopping it.
 */
package com.fs.starfarer.api;

public interface SoundAPI {

	boolean isPlaying();

	void stop();
}
