// Stand-in for the Google Maps Android API (needs Google Play services, absent under Robolectric):
// where the camera looks and at what zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
