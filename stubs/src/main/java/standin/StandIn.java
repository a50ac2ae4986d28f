package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Stand-in for the game engine: one plain object that can stand for any engine interface.
 * It keeps what it is given and hands it back: setX(v) stores X, getX()/isX() return it,
 * addX(v)/removeX(v)/hasX(v) keep a set of X, getXs() returns that set as a list. Members
 * whose work is more than keeping values are answered by the behaviour object registered for
 * the interface (a public method of the same name and parameters). A call that asks nothing
 * and matches no rule (visuals, sounds) is only recorded.
 */
public class StandIn implements InvocationHandler {

	/** Behaviours by interface: a fresh behaviour object for each stand-in of that interface. */
	public static Map<Class<?>, Supplier<Object>> behaviours = new LinkedHashMap<Class<?>, Supplier<Object>>();
	/** Types whose getters create a part on first use (a fleet's cargo, an entity's memory). */
	public static Map<Class<?>, Supplier<Object>> parts = new LinkedHashMap<Class<?>, Supplier<Object>>();

	protected final Class<?> type;
	protected final Object behaviour;
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected final List<String> calls = new ArrayList<String>();
	protected Object self;

	protected StandIn(Class<?> type, Object behaviour) {
		this.type = type;
		this.behaviour = behaviour;
	}

	@SuppressWarnings("unchecked")
	public static <T> T make(Class<T> type) {
		Supplier<Object> b = behaviours.get(type);
		return make(type, b == null ? null : b.get());
	}

	@SuppressWarnings("unchecked")
	public static <T> T make(Class<T> type, Object behaviour) {
		StandIn h = new StandIn(type, behaviour);
		h.self = Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] {type}, h);
		if (behaviour instanceof Part) ((Part) behaviour).bind(h);
		return (T) h.self;
	}

	public static StandIn of(Object proxy) {
		return (StandIn) Proxy.getInvocationHandler(proxy);
	}

	/** Sets a kept value on a stand-in, as the engine would when it builds the thing. */
	public static <T> T with(T proxy, String name, Object value) {
		of(proxy).values.put(name, value);
		return proxy;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	/** A kept number of a stand-in (a spec's field, a hold's capacity) as a float; 0 when it has none. */
	public static float number(Object proxy, String name) {
		Object v = proxy == null ? null : of(proxy).values.get(name);
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** Calls that were only recorded, as "name(arg, ...)". */
	public List<String> getCalls() {
		return calls;
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String name = m.getName();
		int n = args == null ? 0 : args.length;
		if (m.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			return type.getSimpleName() + values.getOrDefault("Id", "@" + Integer.toHexString(System.identityHashCode(proxy)));
		}
		if (behaviour != null) {
			Method b = find(behaviour.getClass(), m);
			if (b != null) {
				try {
					return b.invoke(behaviour, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, args);
		Class<?> rt = m.getReturnType();
		if (n == 0 && (name.startsWith("get") || name.startsWith("is") || name.startsWith("has"))) {
			String key = name.substring(name.startsWith("is") ? 2 : 3);
			Object v = values.get(key);
			if (v == null && values.containsKey(key)) return null;
			if (v == null && !values.containsKey(key) && key.endsWith("s") && Collection.class.isAssignableFrom(rt)) {
				Set<Object> set = getSet(key.substring(0, key.length() - 1));
				return rt == Set.class ? new LinkedHashSet<Object>(set) : new ArrayList<Object>(set);
			}
			if (v == null) {
				v = create(rt);
				if (v != null) values.put(key, v);
			}
			return v == null ? zero(rt) : cast(v, rt);
		}
		if (n == 1 && name.startsWith("set")) {
			values.put(name.substring(3), args[0]);
			return null;
		}
		if (n == 1 && (name.startsWith("add") || name.startsWith("remove") || name.startsWith("has"))) {
			String key = name.substring(name.startsWith("remove") ? 6 : 3);
			Set<Object> set = sets.computeIfAbsent(key, k -> new LinkedHashSet<Object>());
			if (name.startsWith("add")) set.add(args[0]);
			else if (name.startsWith("remove")) set.remove(args[0]);
			else return set.contains(args[0]);
			return zero(rt);
		}
		StringBuilder sb = new StringBuilder(name).append("(");
		for (int i = 0; i < n; i++) sb.append(i > 0 ? ", " : "").append(args[i]);
		calls.add(sb.append(")").toString());
		return zero(rt);
	}

	protected final Map<String, Set<Object>> sets = new LinkedHashMap<String, Set<Object>>();

	public Set<Object> getSet(String name) {
		return sets.computeIfAbsent(name, k -> new LinkedHashSet<Object>());
	}

	protected static Method find(Class<?> c, Method m) {
		for (Method b : c.getMethods()) {
			if (!b.getName().equals(m.getName()) || b.getParameterCount() != m.getParameterCount()) continue;
			if (b.getDeclaringClass() == Object.class) continue;
			Class<?>[] bp = b.getParameterTypes();
			Class<?>[] mp = m.getParameterTypes();
			boolean ok = true;
			for (int i = 0; i < bp.length && ok; i++) ok = bp[i].isAssignableFrom(mp[i]);
			if (ok) return b;
		}
		return null;
	}

	protected static Object create(Class<?> rt) {
		if (List.class == rt || Collection.class == rt) return new ArrayList<Object>();
		if (Set.class == rt) return new LinkedHashSet<Object>();
		if (Map.class == rt) return new LinkedHashMap<Object, Object>();
		if (parts.containsKey(rt)) return parts.get(rt).get();
		if (rt.isInterface()) return null;
		if (rt.getName().startsWith("java.") || rt.isPrimitive() || rt.isEnum() || Modifier.isAbstract(rt.getModifiers())) return null;
		try {
			return rt.getConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/** Numbers and enum names read from data come as the type the member returns. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected static Object cast(Object v, Class<?> rt) {
		if (v instanceof String && rt.isEnum()) return Enum.valueOf((Class<Enum>) rt, (String) v);
		if (!(v instanceof Number)) return v;
		Number n = (Number) v;
		if (rt == float.class || rt == Float.class) return n.floatValue();
		if (rt == int.class || rt == Integer.class) return n.intValue();
		if (rt == long.class || rt == Long.class) return n.longValue();
		if (rt == double.class || rt == Double.class) return n.doubleValue();
		return v;
	}

	protected static Object zero(Class<?> rt) {
		if (rt == boolean.class) return false;
		if (rt == int.class) return 0;
		if (rt == long.class) return 0L;
		if (rt == float.class) return 0f;
		if (rt == double.class) return 0d;
		if (rt == short.class) return (short) 0;
		if (rt == byte.class) return (byte) 0;
		if (rt == char.class) return (char) 0;
		return null;
	}

	/** A behaviour that needs the stand-in it works for. */
	public static class Part {
		protected StandIn standIn;

		public void bind(StandIn standIn) {
			this.standIn = standIn;
		}

		@SuppressWarnings("unchecked")
		public <T> T self() {
			return (T) standIn.self;
		}

		public Object value(String name) {
			return standIn.values.get(name);
		}
	}
}
