package com.google.android.gms.maps;

/**
 * Plain stand-in for the Google Maps Android API's UiSettings, built here in place of
 * play-services-maps: the settings are plain fields.
 */
public class UiSettings {

    boolean allGesturesEnabled;
    boolean myLocationButtonEnabled;
    boolean zoomControlsEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
