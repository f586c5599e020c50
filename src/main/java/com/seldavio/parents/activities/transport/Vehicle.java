package com.seldavio.parents.activities.transport;

import android.content.Context;

import com.seldavio.parents.Callback;
import com.seldavio.parents.Entity;
import com.seldavio.parents.service.ServiceLoader;

/**
 * A school vehicle as TransportService lists it. Fields are named after the JSON keys.
 */
public class Vehicle extends Entity {

    private long id;
    private String bus_no;
    private String vehicle_no;
    /**
     * The vehicle's id at its GPS tracker service.
     */
    private String device_id;

    /**
     * Fetches the school's vehicles for this authorization key; the callback gets the array, or
     * onFailure (with null for a server error).
     */
    public static void vehicleList(Context context, String key, Callback<Vehicle[]> callback) {
        TransportService service = ServiceLoader.createService(TransportService.class);
        callService(context, callback, service.vehicles(key), true, Vehicle[].class);
    }

    public long getId() {
        return id;
    }

    public String getBus_no() {
        return bus_no;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public String getDevice_id() {
        return device_id;
    }
}
