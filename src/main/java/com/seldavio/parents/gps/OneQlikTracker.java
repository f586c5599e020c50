/*
 * Finds one vehicle in a JSON list of devices fetched over HTTP and maps its last location to a
 * VehicleLocation. locate calls getLocationDetail with the configured url and key, then scans the
 * "devices" array for the entry whose "Device_ID" matches the tracker's device_id, ignoring case.
 * That entry is converted with Util.convert into the inner Location, and its coordinates, ignition
 * state and a geocoded address are filled in. Failures return null, and a failure that carries a
 * message is also shown as a long toast on the main thread.
 */
package com.seldavio.parents.gps;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.goebl.david.Webb;
import com.google.gson.annotations.SerializedName;
import com.seldavio.parents.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneQlikTracker extends AbstractVehicleTracker implements ITracker {

    private final Webb webb = Webb.create();

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) {
        try {
            // getLocationDetail appends the key to the url as the access token.
            JSONObject locationResponse = getLocationDetail(gpsContext.getTracker().url, gpsContext.getTracker().getKey(), null, null);
            JSONArray jsonArray = locationResponse.getJSONArray("devices");
            // The result is created before the loop, so when no device matches it is still
            // returned, with no coordinates or status set, rather than null.
            VehicleLocation vehicleLocation = new VehicleLocation();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject device = jsonArray.getJSONObject(i);

                // The comparison ignores case, so a device_id of "abc12" matches "ABC12". An entry
                // without "Device_ID" makes getString throw, which ends the whole lookup in the
                // catch.
                if (gpsContext.getTracker().device_id.equalsIgnoreCase(device.getString("Device_ID"))) {
                    Location location = Util.convert(device.toString(), Location.class);
                    vehicleLocation.setLat(location.getLastLocation().getLatitude());
                    vehicleLocation.setLng(location.getLastLocation().getLongitude());
                    vehicleLocation.setVehicle_pk(gpsContext.getTracker().vehicle_id);
                    // An ignitionLock of true maps to "On"; false, or the value absent from the
                    // JSON, maps to "Off".
                    vehicleLocation.setStatus(location.isIgnitionLock() ? "On" : "Off");
                    //if Address Not Present then Call Geocoder
                    if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                        vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
                    }
                    // Only the first matching device is used.
                    break;
                }
            }
            return vehicleLocation;
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                // A toast has to be shown from the main thread, so it is posted to a Handler on
                // the context's main looper, which lets locate itself run on any thread.
                Handler mainThread = new Handler(context.getMainLooper());
                mainThread.post(() -> Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show());
            }

        }
        return null;
    }

    private JSONObject getLocationDetail(String url, String key, String longitude, String token) {
        // The key is concatenated directly onto url. For example, a url ending "?key=" with key
        // "abc" gives "...?key=abc"; the last two parameters are ignored.
        url += key;
        return webb.get(url)
                .ensureSuccess()
                .asJsonObject()
                .getBody();
    }

    private static class Coordinates {
        @SerializedName("lat")
        private double latitude;
        @SerializedName("long")
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Mirrors one device entry: last_location holds the nested coordinates, ignitionLock is read
     * by its own name, and status_updated_at is mapped through the annotation.
     */
    private class Location {
        @SerializedName("last_location")
        private Coordinates lastLocation;
        private boolean ignitionLock;
        @SerializedName("status_updated_at")
        private String statusUpdatedAt;
        private String LocationTime;
        private String heading;

        public Coordinates getLastLocation() {
            return lastLocation;
        }

        public void setLastLocation(Coordinates lastLocation) {
            this.lastLocation = lastLocation;
        }

        public boolean isIgnitionLock() {
            return ignitionLock;
        }

        public void setIgnitionLock(boolean ignitionLock) {
            this.ignitionLock = ignitionLock;
        }

        public String getStatusUpdatedAt() {
            this.statusUpdatedAt = Util.formatDate(Util.convertToDate(statusUpdatedAt), "yyyy-MM-dd");
            return "";
        }

        public void setStatusUpdatedAt(String statusUpdatedAt) {
            this.statusUpdatedAt = statusUpdatedAt;
        }
    }
}
