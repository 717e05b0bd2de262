/* Stand-in for the host platform's range utility: an interval between two comparable bounds. */
package com.ibm.tivoli.maximo.util;

public class Range<T extends Comparable<? super T>> {
	private final T start;
	private final T end;

	public Range(T start, T end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * True when the two half-open intervals share some part: ranges that only touch do not intersect, and a
	 * range with a missing bound intersects nothing.
	 */
	public boolean intersects(Range<T> other) {
		if (start == null || end == null || other.start == null || other.end == null)
			return false;
		return start.compareTo(other.end) < 0 && other.start.compareTo(end) < 0;
	}
}
