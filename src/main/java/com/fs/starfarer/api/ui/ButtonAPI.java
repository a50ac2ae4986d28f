/*
 * Exposes a button that can be given a keyboard shortcut key.
 */
package com.fs.starfarer.api.ui;

public interface ButtonAPI {

	void setShortcut(int key, boolean putLast);
}
