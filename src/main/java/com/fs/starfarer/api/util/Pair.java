/*
 * Keeps two values in public, mutable fields and compares pairs by value, so a pair can key a map
 * or fill a set.
 */
package com.fs.starfarer.api.util;

/**
 * Two values kept together.
 */
public class Pair<A, B> {
	public A one;
	public B two;

	public Pair(A one, B two) {
		this.one = one;
		this.two = two;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Pair)) return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		return (one == null ? other.one == null : one.equals(other.one)) &&
			   (two == null ? other.two == null : two.equals(other.two));
	}

	@Override
	public int hashCode() {
		// Example: one with hash 97 and a null two gives 31 × 97 = 3007.
		return 31 * (one == null ? 0 : one.hashCode()) + (two == null ? 0 : two.hashCode());
	}
}
