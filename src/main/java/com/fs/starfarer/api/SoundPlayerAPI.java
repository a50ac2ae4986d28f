/*
 * Plays one-shot sounds at a position and velocity and returns a SoundAPI handle for each one;
 * loops are kept alive by calling playLoop every frame under the same key.
 */
package com.fs.starfarer.api;
import org.lwjgl.util.vector.Vector2f;

public interface SoundPlayerAPI {


	SoundAPI playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel);

	/**
	 * Keeps a looping sound playing for one more frame; playingEntity identifies the loop, so
	 * calling this every frame keeps a single loop going.
	 */
	void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel);

	/**
	 * The point that positioned sounds are heard from.
	 */
	Vector2f getListenerPos();
}
