/*
 * Lists the three kinds of variant source: STOCK, REFIT and HULL.
 */
package com.fs.starfarer.api.loading;

public enum VariantSource {
	STOCK,
	REFIT,
	HULL,
}
