package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Plain stand-in for the Google Maps Android API's SupportMapFragment, built here in place of
 * play-services-maps: its view is an empty FrameLayout (the map's container, which draws no map),
 * and getMapAsync hands over a GoogleMap once that view exists.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;
    private final ArrayList<OnMapReadyCallback> mCallbacks = new ArrayList<OnMapReadyCallback>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMap = new GoogleMap(new FrameLayout(inflater.getContext()));
        for (OnMapReadyCallback callback : mCallbacks) callback.onMapReady(mMap);
        mCallbacks.clear();
        return mMap.mView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null) callback.onMapReady(mMap);
        else mCallbacks.add(callback);
    }
}
