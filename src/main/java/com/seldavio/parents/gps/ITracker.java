/*
 * Contract for vehicle trackers: locate reads the settings in a GpsContext and returns a
 * VehicleLocation.
 */
package com.seldavio.parents.gps;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface ITracker {
    VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException, JSONException;
}
