/*
 * Fetches one vehicle's position from an HTTP JSON endpoint and maps it to a VehicleLocation.
 * locate builds the request URL from the tracker settings in the GpsContext, and getLocationDetail
 * performs the GET with Webb. A response with status 1 has its "device" object converted by
 * Util.convert into the inner Location. A missing address falls back to the geocoder in
 * AbstractVehicleTracker, and any exception makes locate return null.
 */
package com.seldavio.parents.gps;

import android.content.Context;
import android.util.Log;

import com.goebl.david.Webb;
import com.seldavio.parents.util.Util;

import java.io.IOException;

import org.json.JSONObject;

public class FleetHuntGpsTracker extends AbstractVehicleTracker implements ITracker {

    /**
     * Each tracker instance has one Webb client, and TrackerRegistry keeps a single instance per
     * mode, so every lookup for a mode shares it.
     */
    private final Webb webb = Webb.create();

    @Override
    public VehicleLocation locate(Context context, GpsContext gpsContext) throws IOException {
        try {
            // The key is appended straight after url, and device_id follows as "&device_id=". For
            // example, a url ending "?key=" with key "abc" and device_id "7" gives
            // "...?key=abc&device_id=7".
            String url = gpsContext.getTracker().url + gpsContext.getTracker().getKey() + "&device_id=" + gpsContext.getTracker().device_id;
            // Only the url argument matters; getLocationDetail ignores the other three.
            JSONObject locationResponse = getLocationDetail(url, null, null, null);
            // A missing status or any value other than 1 skips the mapping, and the method falls
            // through to return null.
            if (locationResponse.has("status") && locationResponse.getInt("status") == 1) {
                JSONObject locObject = locationResponse.getJSONObject("device");
                Log.e("locObject", locObject.toString());
                Location location = Util.convert(locObject.toString(), Location.class);
                VehicleLocation vehicleLocation = new VehicleLocation();
                vehicleLocation.setAddress(location.getAddress());
                // Coordinates arrive as strings; Double.valueOf throws on a null or non-numeric
                // value, and the catch turns that into a null result.
                vehicleLocation.setLat(Double.valueOf(location.getLatitude()));
                vehicleLocation.setSpeed(location.speed);
                vehicleLocation.setLng(Double.valueOf(location.getLongitude()));
                vehicleLocation.setVehicle_pk(gpsContext.getTracker().getVehicle_id());
                // An ignition value of "1" maps to "ON", any other non-null value to "OFF", and
                // null stays null.
                vehicleLocation.setStatus(location.getIgnition() != null ? location.getIgnition().equals("1") ? "ON" : "OFF" : location.getIgnition());
                vehicleLocation.setLastUpdated(location.getServer_time());
                // Every location from this tracker carries a fixed interval of 10000 ms.
                vehicleLocation.setInterval(10000L);


                //if Address Not Present then Call Geocoder
                if (vehicleLocation.getAddress() == null || vehicleLocation.getAddress().trim().length() == 0) {
                    // getCompleteAddressString returns "" when the lookup fails, so the address is
                    // non-null after this step.
                    vehicleLocation.setAddress(getCompleteAddressString(context, gpsContext, vehicleLocation.getLat(), vehicleLocation.getLng()));
                }
                if(location.getAngle()!=null && location.getAngle().length()>0){
                    // A missing or empty angle leaves the bearing unset. A non-numeric angle
                    // throws NumberFormatException, and the whole location is dropped as null.
                    vehicleLocation.setBearing(Float.valueOf(location.getAngle()));
                }
                return vehicleLocation;
            }
        } catch (Exception e) {
            // Any exception, including the IOException from a failed request, ends here, so
            // callers get null rather than an exception.
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject getLocationDetail(String url, String latitude, String longitude, String token) {
            // ensureSuccess makes Webb throw on a non-success HTTP status, and asJsonObject parses
            // the body. Either failure reaches locate's catch.
            return webb.get(url)
                    .ensureSuccess()
                    .asJsonObject()
                    .getBody();
    }

    /**
     * Target type for Util.convert on the "device" object; field names match the JSON keys, and
     * every value is kept as a string.
     */
    private class Location {

        private String longitude;
        private String latitude;
        private String ignition;
        private String server_time;
        private String speed;
        private String angle;
        private String address;

        String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        String getIgnition() {
            return ignition;
        }

        public void setIgnition(String ignition) {
            this.ignition = ignition;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getAngle() {
            return angle;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
