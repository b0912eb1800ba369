package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps Android API's CameraPosition, built here in place of
 * play-services-maps.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
