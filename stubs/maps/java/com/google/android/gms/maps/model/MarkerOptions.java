package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps Android API's MarkerOptions, built here in place of
 * play-services-maps.
 */
public class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
