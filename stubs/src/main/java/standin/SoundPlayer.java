package standin;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SoundAPI;

/**
 * Stand-in for the game engine's sound player: keeps the ids of the sounds and loops played, in
 * order. A sound goes on playing until it is stopped.
 */
public class SoundPlayer {

	protected List<String> played = new ArrayList<String>();

	/** The ids played so far by the sector's sound player. */
	public static List<String> played() {
		return ((SoundPlayer) StandIn.of(Global.getSoundPlayer()).behaviour).played;
	}

	public SoundAPI playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
		played.add(id);
		return StandIn.make(SoundAPI.class, new Sound());
	}

	/**
	 * The stub only records the id and plays nothing, unlike the game, which keeps the loop
	 * sounding while it is called each frame.
	 */
	public void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel) {
		played.add(id);
	}

	/**
	 * This stub's sound reports playing until stop is called, whereas a sound in the game stops
	 * playing once it has finished.
	 */
	public static class Sound {
		protected boolean playing = true;

		public boolean isPlaying() {
			return playing;
		}

		public void stop() {
			playing = false;
		}
	}
}
