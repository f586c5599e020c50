// Stand-in for the Google Maps Android API (needs Google Play services, absent under Robolectric):
// a camera move, the position the camera is to take.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
