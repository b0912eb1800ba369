package com.google.android.gms.maps;

/**
 * Plain stand-in for the Google Maps Android API's OnMapReadyCallback, built here in place of
 * play-services-maps.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
