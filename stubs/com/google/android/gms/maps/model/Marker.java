// Stand-in for the Google Maps Android API (needs Google Play services, absent under Robolectric):
// a marker on a GoogleMap; it keeps its position, title, rotation and flatness.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private LatLng position;
    private final String title;
    private float rotation;
    private boolean flat;

    /** Made by GoogleMap.addMarker; map is the map's list of markers, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
        rotation = options.rotation;
        flat = options.flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void remove() {
        map.remove(this);
    }
}
