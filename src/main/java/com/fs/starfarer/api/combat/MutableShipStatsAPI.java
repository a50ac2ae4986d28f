/*
 * A ship's changeable stats, reached here only through their dynamic, id-keyed form.
 */
package com.fs.starfarer.api.combat;

public interface MutableShipStatsAPI {

	DynamicStatsAPI getDynamic();
}
