package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Plain stand-in for the Google Maps Android API's Marker, built here in place of
 * play-services-maps: its info window is shown and hidden by its GoogleMap.
 */
public class Marker {

    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mMap.hideInfoWindow(this);
    }
}
