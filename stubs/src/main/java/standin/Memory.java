/*
 * Values live in one map and remaining days in another; set without expiry clears a key's
 * countdown, and advanceAll, over every memory not yet garbage-collected, unsets keys whose days
 * reach zero.
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/**
 * Stand-in for the game engine's memory: keyed values, some expiring after a number of days.
 * Every memory made is advanced by the campaign loop.
 */
public class Memory implements MemoryAPI {

	public static Set<Memory> all = Collections.newSetFromMap(new WeakHashMap<Memory, Boolean>());

	protected Map<String, Object> data = new LinkedHashMap<String, Object>();
	protected Map<String, Float> expire = new LinkedHashMap<String, Float>();

	public Memory() {
		all.add(this);
	}

	public void set(String key, Object value) {
		data.put(key, value);
		expire.remove(key);
	}

	public void set(String key, Object value, float expireDays) {
		data.put(key, value);
		if (expireDays > 0) expire.put(key, expireDays);
		else expire.remove(key);
	}

	public void unset(String key) {
		data.remove(key);
		expire.remove(key);
	}

	public Object get(String key) {
		return data.get(key);
	}

	public boolean contains(String key) {
		return data.containsKey(key);
	}

	public boolean getBoolean(String key) {
		Object v = data.get(key);
		if (v instanceof Boolean) return (Boolean) v;
		if (v instanceof String) return Boolean.parseBoolean((String) v);
		return false;
	}

	public float getFloat(String key) {
		Object v = data.get(key);
		if (v instanceof Number) return ((Number) v).floatValue();
		if (v instanceof String) return Float.parseFloat((String) v);
		return 0f;
	}

	public int getInt(String key) {
		return (int) getFloat(key);
	}

	public String getString(String key) {
		Object v = data.get(key);
		return v == null ? null : v.toString();
	}

	public SectorEntityToken getEntity(String key) {
		return (SectorEntityToken) data.get(key);
	}

	public void advance(float days) {
		for (String key : expire.keySet().toArray(new String[0])) {
			float left = expire.get(key) - days;
			if (left <= 0) unset(key);
			else expire.put(key, left);
		}
	}

	public static void advanceAll(float days) {
		for (Memory m : all.toArray(new Memory[0])) m.advance(days);
	}
}
