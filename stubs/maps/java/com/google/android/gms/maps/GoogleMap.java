package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Plain stand-in for the Google Maps Android API's GoogleMap, built here in place of
 * play-services-maps. It draws no map: it keeps the camera position, makes markers, and shows the
 * open marker's info window (the adapter's getInfoContents view) on its container view, where a
 * click on it calls the info-window click listener.
 */
public class GoogleMap {

    final FrameLayout mView;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    GoogleMap(FrameLayout view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(this, options);
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.mCameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
        // A window opened before the adapter was set is drawn again with it.
        if (mInfoWindowMarker != null) showInfoWindow(mInfoWindowMarker);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    // Called by Marker.showInfoWindow (public only because Marker lives in another package).
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(mInfoWindowMarker);
        mInfoWindowMarker = marker;
        if (mInfoWindowAdapter == null) return;
        mInfoWindow = mInfoWindowAdapter.getInfoContents(marker);
        mInfoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnInfoWindowClickListener != null) mOnInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mView.addView(mInfoWindow);
    }

    // Called by Marker.hideInfoWindow.
    public void hideInfoWindow(Marker marker) {
        if (marker != mInfoWindowMarker) return;
        mView.removeView(mInfoWindow);
        mInfoWindow = null;
        mInfoWindowMarker = null;
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }
}
