/*
 * Parses a fixed Directions-style JSON with Gson into DirectionModel, calls getClosestLocation
 * with a distance limit and reads back the waypoint indices kept in getMinDistances. closest()
 * builds a new model on every call, so results never carry over between limits. The cases show
 * that only the first route's legs count and that a waypoint exactly at the limit is kept.
 */
package com.jaldano.model;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DirectionModelTest {

    // Legs from the origin through waypoints 0, 1, 2: the waypoints lie 700, 1000 and 1300 m along the route.
    private static final String JSON = "{\"routes\":[{\"legs\":[{\"distance\":{\"value\":700}},"
            + "{\"distance\":{\"value\":300}},{\"distance\":{\"value\":300}}]},"
            + "{\"legs\":[{\"distance\":{\"value\":1}}]}]}";

    private List<Integer> closest(int limit) {
        DirectionModel model = new Gson().fromJson(JSON, DirectionModel.class);
        model.getClosestLocation(limit);
        List<Integer> indices = new ArrayList<>();
        for (Distance distance : model.getMinDistances()) {
            indices.add(distance.getIndex());
        }
        return indices;
    }

    @Test
    public void keepsWaypointsWithinReachAlongTheFirstRouteNearestFirst() {
        // 1000 keeps waypoint 1, which is exactly 1000 m along, so the limit is inclusive;
        // waypoint 2 at 1300 m is left out.
        assertEquals(List.of(0, 1), closest(1000));
        assertEquals(List.of(0, 1, 2), closest(5000));
    }

    @Test
    public void noWaypointWithinReachLeavesNone() {
        assertTrue(closest(699).isEmpty());
    }
}
