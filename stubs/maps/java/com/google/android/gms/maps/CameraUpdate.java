package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Plain stand-in for the Google Maps Android API's CameraUpdate, built here in place of
 * play-services-maps: it holds the camera position to move to.
 */
public class CameraUpdate {

    final CameraPosition mCameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
    }
}
