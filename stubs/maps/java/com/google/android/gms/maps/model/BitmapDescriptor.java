package com.google.android.gms.maps.model;

/**
 * Plain stand-in for the Google Maps Android API's BitmapDescriptor, built here in place of
 * play-services-maps: it holds the image's resource id.
 */
public class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
