/*
 * The tactical module's current target, which can be read or replaced.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface TacticalModuleAPI {

	SectorEntityToken getTarget();

	void setTarget(SectorEntityToken target);
}
