package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's listener manager: keeps listeners and hands them out by type.
 */
public class Listeners {

	protected List<Object> listeners = new ArrayList<Object>();

	public void addListener(Object listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public boolean hasListener(Object listener) {
		return listeners.contains(listener);
	}

	public boolean hasListenerOfClass(Class<?> c) {
		return !getListeners(c).isEmpty();
	}

	public <T> List<T> getListeners(Class<T> c) {
		List<T> result = new ArrayList<T>();
		for (Object l : listeners) {
			if (c.isInstance(l)) result.add(c.cast(l));
		}
		return result;
	}
}
