package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps Android API's LatLng, built here in place of
 * play-services-maps.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
