package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RuleAPI;

/**
 * Stand-in for the game engine's dialog rules: the rule that answers each trigger, as the host
 * (or a test) loads it. Each trigger asked for is recorded on its dialog.
 */
public class Rules {

	public Map<String, RuleAPI> rules = new LinkedHashMap<String, RuleAPI>();

	/** Loads a rule for the trigger into the sector's rules. */
	public static void add(String trigger, RuleAPI rule) {
		((Rules) StandIn.of(Global.getSector().getRules()).behaviour).rules.put(trigger, rule);
	}

	/**
	 * The stub checks no conditions and ignores the current rule id and the memory map, giving
	 * whatever rule was loaded for the trigger, or null. The game scores the rules whose
	 * conditions hold against the memories and returns the best one.
	 */
	public RuleAPI getBestMatching(String currentRuleId, String trigger, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
		Object d = StandIn.of(dialog).behaviour;
		if (d instanceof Dialog) ((Dialog) d).triggers.add(trigger);
		return rules.get(trigger);
	}
}
