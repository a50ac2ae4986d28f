/*
 * Abstract base of rule commands: subclasses implement execute, and the static helpers fetch
 * memories from the map the rules pass in, under the keys LOCAL and ENTITY. getMemory falls back
 * to local memory for any missing key. It returns null only when the map is null or also has no
 * local entry.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.CommandPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc.Token;

/**
 * Base for rule commands, with helpers to reach the memories in the memory map.
 */
public abstract class BaseCommandPlugin implements CommandPlugin {

	public static String LOCAL = "local";
	public static String ENTITY = "entity";

	public abstract boolean execute(String ruleId, InteractionDialogAPI dialog, List<Token> params, Map<String, MemoryAPI> memoryMap);

	/**
	 * The interaction target's own memory; local memory when the map holds no entity memory.
	 */
	public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap) {
		return getMemory(memoryMap, ENTITY);
	}

	/**
	 * Asking for LOCAL makes the fallback look up the same key again, so the result is null when
	 * the map lacks it.
	 */
	public static MemoryAPI getLocalMemory(Map<String, MemoryAPI> memoryMap) {
		return getMemory(memoryMap, LOCAL);
	}

	protected static MemoryAPI getMemory(Map<String, MemoryAPI> memoryMap, String key) {
		if (memoryMap == null) return null;
		MemoryAPI memory = memoryMap.get(key);
		// Because of this fallback, a caller cannot tell whether it got the memory it asked for or
		// local memory.
		if (memory == null) memory = memoryMap.get(LOCAL);
		return memory;
	}
}
