// Stand-in for the Google Maps Android API (needs Google Play services, absent under Robolectric):
// the callback that receives the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
