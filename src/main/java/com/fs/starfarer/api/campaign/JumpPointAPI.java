/*
 * A jump point entity that adds nothing to SectorEntityToken.
 */
package com.fs.starfarer.api.campaign;

public interface JumpPointAPI extends SectorEntityToken {
}
