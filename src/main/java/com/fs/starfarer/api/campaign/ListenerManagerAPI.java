/*
 * Registers and unregisters sector listeners; any Object can be passed.
 */
package com.fs.starfarer.api.campaign;

public interface ListenerManagerAPI {

	void addListener(Object listener);

	void removeListener(Object listener);
}
