package standin;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.fs.starfarer.api.combat.ShipVariantAPI;

/**
 * Stand-in for the game engine's ship variants: a clone is a new variant with the same values and
 * tags, changed without touching the original.
 */
public class Variant extends StandIn.Part {

	@Override
	public ShipVariantAPI clone() {
		ShipVariantAPI copy = StandIn.make(ShipVariantAPI.class);
		StandIn c = StandIn.of(copy);
		c.values.putAll(standIn.values);
		for (Map.Entry<String, Set<Object>> e : standIn.sets.entrySet()) c.sets.put(e.getKey(), new LinkedHashSet<Object>(e.getValue()));
		return copy;
	}
}
