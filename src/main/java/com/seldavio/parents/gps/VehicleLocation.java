package com.seldavio.parents.gps;

/**
 * One position fix of a vehicle as a tracker reports it.
 */
public class VehicleLocation {

    private int vehicle_pk;
    private double lat;
    private double lng;
    private String speed;
    /**
     * Null when the tracker gives no heading.
     */
    private Float bearing;
    private String status;
    private String address;
    private String lastUpdated;
    /**
     * Milliseconds until the next fix is due; a tracker that reports none is polled every 10 s.
     */
    private long interval = 10000L;

    public int getVehicle_pk() {
        return vehicle_pk;
    }

    public void setVehicle_pk(int vehicle_pk) {
        this.vehicle_pk = vehicle_pk;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
