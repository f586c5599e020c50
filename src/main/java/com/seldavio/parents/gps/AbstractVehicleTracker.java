/*
 * Turns a latitude and longitude into readable text with the platform Geocoder, using
 * Util.getDefaultLocale. Only the first match is used, and its address lines are joined with the
 * system line separator. A failed lookup or an empty result gives "".
 */
package com.seldavio.parents.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.seldavio.parents.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractVehicleTracker {

    protected String getCompleteAddressString(Context context, GpsContext gpsContext, double latitude, double longitude) throws IOException {
        Geocoder geocoder = new Geocoder(context, Util.getDefaultLocale());
        List<Address> addresses = null;
        try {
            // At most one result is requested. IOException (for example, no network or no
            // geocoding service) and IllegalArgumentException (latitude or longitude out of range)
            // are swallowed, leaving addresses null.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            // lookup failed: fall through and return an empty address
        }

        if (addresses != null && addresses.size() != 0) {
            Address returnedAddress = addresses.get(0);
            List<String> strings = new ArrayList<>();
            Log.d("Address List Bus Track", addresses.toString());
            for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                strings.add(returnedAddress.getAddressLine(i));
            }
            return TextUtils.join(System.getProperty("line.separator"), strings);
        }
        return "";
    }

}
