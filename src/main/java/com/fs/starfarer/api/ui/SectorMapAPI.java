/*
 * A handle for the sector map; it declares no methods of its own.
 */
package com.fs.starfarer.api.ui;

public interface SectorMapAPI {
}
