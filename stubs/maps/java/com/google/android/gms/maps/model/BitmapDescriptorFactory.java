package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps Android API's BitmapDescriptorFactory, built here in place
 * of play-services-maps.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
