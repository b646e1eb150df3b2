/*
 * Pairs a waypoint index with its distance in metres from the origin. Ordering uses metres alone,
 * so sorting a list of these puts the nearest waypoint first.
 */
package com.jaldano.model;

/**
 * A traffic location's index in the direction waypoints and its distance from the origin in metres.
 * Ordered by distance, nearest first.
 */
public class Distance implements Comparable<Distance> {

	private int index;

	private long metres;

	public Distance(int index, long metres) {
		this.index = index;
		this.metres = metres;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int compareTo(Distance other) {
		// Long.compare avoids the overflow that subtracting two longs could cause. Equal distances
		// compare as 0 whatever their indexes.
		return Long.compare(metres, other.metres);
	}
}
