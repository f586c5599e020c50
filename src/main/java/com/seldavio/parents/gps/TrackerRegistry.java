/*
 * Maps a mode string to one shared ITracker, filled once in a static block. get does an exact,
 * case-sensitive lookup and returns null for an unknown mode.
 */
package com.seldavio.parents.gps;

import java.util.HashMap;
import java.util.Map;

public class TrackerRegistry {

    private static Map<String, ITracker> trackers = new HashMap<>();

    static {
        trackers.put("fleet_hunt_gps_tracker", new FleetHuntGpsTracker());
        trackers.put("one_qlik", new OneQlikTracker());
    }

    private TrackerRegistry() {
    }

    public static ITracker get(String mode) {
        return trackers.get(mode);
    }
}
