/*
 * Adds up the first route's leg lengths into running distances from the origin. It keeps, nearest
 * first, each waypoint whose running distance is within a limit. Gson fills routes from JSON.
 * Callers then run getClosestLocation before reading getMinDistances, which returns the list that
 * call built.
 */
package com.jaldano.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Directions answer parsed by Gson: routes[].legs[].distance.value in metres. The request goes from
 * the current position through the traffic locations in list order, so leg i ends at waypoint i.
 */
public class DirectionModel {

	@SerializedName("routes")
	private List<Route> routes;

	/**
	 * Transient, so Gson neither reads nor writes it. Each getClosestLocation call replaces it, so
	 * a list obtained earlier keeps its old contents.
	 */
	private transient ArrayList<Distance> minDistances = new ArrayList<Distance>();

	/**
	 * Keeps the waypoints whose distance from the origin along the first route is within limits[0]
	 * metres, nearest first. For example, legs of 300, 400 and 500 m with a limit of 1000 keep
	 * waypoints 0 (300 m) and 1 (700 m).
	 */
	public void getClosestLocation(int... limits) {
		minDistances = new ArrayList<Distance>();
		// A reply with no routes, or a first route without legs, leaves an empty list instead of
		// throwing.
		if (routes == null || routes.isEmpty() || routes.get(0).legs == null) {
			return;
		}
		long metres = 0;
		List<Leg> legs = routes.get(0).legs;
		for (int i = 0; i < legs.size(); i++) {
			// Running total, so each entry holds the distance along the route up to waypoint i,
			// not the single leg's length.
			metres += legs.get(i).distance.value;
			// Only limits[0] is read. A call with no arguments throws
			// ArrayIndexOutOfBoundsException as soon as there is a leg.
			if (metres <= limits[0]) {
				minDistances.add(new Distance(i, metres));
			}
		}
		// Distance compares by metres, so after sorting, index 0 is the nearest waypoint within
		// the limit.
		Collections.sort(minDistances);
	}

	public ArrayList<Distance> getMinDistances() {
		return minDistances;
	}

	private static class Route {
		@SerializedName("legs")
		List<Leg> legs;
	}

	private static class Leg {
		@SerializedName("distance")
		Value distance;
	}

	private static class Value {
		@SerializedName("value")
		long value;
	}
}
