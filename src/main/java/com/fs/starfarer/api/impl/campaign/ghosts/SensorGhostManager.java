/*
 * Keeps the active sensor ghosts in one list and advances each of them every frame, dropping a
 * ghost as soon as it reports done. The constructor stores the instance in sector memory under
 * KEY, which is what get() reads, so get() finds it only once it has been constructed.
 */
package com.fs.starfarer.api.impl.campaign.ghosts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;

/**
 * Advances the sensor ghosts in the sector and drops those that are done.
 */
public class SensorGhostManager implements EveryFrameScript {

	public static String KEY = "$sensorGhostManager_ref";

	public static SensorGhostManager get() {
		return (SensorGhostManager) Global.getSector().getMemoryWithoutUpdate().get(KEY);
	}

	protected Random random = new Random();
	protected List<BaseSensorGhost> ghosts = new ArrayList<BaseSensorGhost>();

	public SensorGhostManager() {
		Global.getSector().getMemoryWithoutUpdate().set(KEY, this);
	}

	public Random getRandom() {
		return random;
	}

	public void addGhost(BaseSensorGhost ghost) {
		ghosts.add(ghost);
	}

	public List<BaseSensorGhost> getGhosts() {
		return ghosts;
	}

	public void advance(float amount) {
		// Loops over a copy so that removing finished ghosts inside the loop is allowed; a ghost
		// added during this pass first advances on the next frame.
		for (BaseSensorGhost ghost : new ArrayList<BaseSensorGhost>(ghosts)) {
			ghost.advance(amount);
			if (ghost.isDone()) {
				ghosts.remove(ghost);
			}
		}
	}

	/**
	 * Never done, so the manager stays among the sector's scripts for the whole campaign.
	 */
	public boolean isDone() {
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
