package com.seldavio.parents.gps;

/**
 * What a tracker needs to locate one vehicle.
 */
public class GpsContext {

    private Tracker tracker;

    public Tracker getTracker() {
        return tracker;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * The tracker service settings and the vehicle's ids there. Fields are named after the JSON keys
     * of the tracker object that the server sends.
     */
    public static class Tracker {
        String url;
        String key;
        String device_id;
        int vehicle_id;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public int getVehicle_id() {
            return vehicle_id;
        }

        public void setVehicle_id(int vehicle_id) {
            this.vehicle_id = vehicle_id;
        }
    }
}
