/*
 * Shows the facts from Database.get().fattos as markers on a map under a toolbar, optionally
 * focused on one fact. newInstance stores the fact id in the arguments and onCreate reads it back,
 * with -1 meaning no focus. onCreateView places the map view below the toolbar and calls
 * getMapAsync, whose onMapReady callback runs initMap to add markers keyed by fact id, move the
 * camera and install the info-window adapter and click listener. Clicking an info window opens the
 * fact dialog through MainActivity.openDialog and remembers that marker, so onResume can hide its
 * window when the user returns.
 */
package com.selvidex.ldf.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {
    Toolbar toolbar;
    private Marker mMarker;
    private GoogleMap map;
    static final LatLng HAMBURG = new LatLng(53.558, 9.927);
    static final LatLng KIEL =new LatLng(53.551, 9.993);
    private LinearLayout rootView;
    /**
     * Id of the fact to focus on when the map opens; -1 means none.
     */
    int idMarker=-1;
    /**
     * Markers keyed by fact id in insertion order; a repeated id replaces the earlier entry in
     * this map, though both markers stay on the map.
     */
    LinkedHashMap<Integer, Marker> markers = new LinkedHashMap<Integer, Marker>();
    Marker markerAperto=null;

    public MapFragment() {
    }

    public static MapFragment newInstance(int idMarker) {
        MapFragment frag = new MapFragment();
        Bundle args = new Bundle();
        // Negative ids are not stored, so onCreate falls back to -1 for them.
        if (idMarker>-1) args.putInt("ID_FATTO", idMarker);
        frag.setArguments(args);
        return (frag);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The base class gets null instead of the saved bundle, so it starts without restored
        // state; onSaveInstanceState also clears what is saved.
        super.onCreate(null);
        idMarker = getArguments().getInt("ID_FATTO",-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the info window of the marker whose dialog was opened, once the map is back in
        // front.
        if (markerAperto!=null) markerAperto.hideInfoWindow();
    }

    private void initMap(final GoogleMap googleMap) {
        UiSettings settings = googleMap.getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomControlsEnabled(true);

        for (int i = 0; i < Database.get().fattos.size(); i++) {
            // A position of exactly (0, 0) means the fact has no location, so it gets no marker;
            // (0, 9.9) still gets one.
            boolean noPosizione= Database.get().fattos.get(i).posizione.latitude==0 & Database.get().fattos.get(i).posizione.longitude==0;
            if (!noPosizione){
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(Database.get().fattos.get(i).posizione)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ldf_map_marker))
                        .title(Database.get().fattos.get(i).titolo));
                markers.put(Database.get().fattos.get(i).id, marker);
            }
        }
        // An id that has no marker, for example a fact without a position, also leaves mMarker
        // null.
        if (idMarker<0) mMarker = null;
        else mMarker = markers.get(idMarker);

        // without a selected marker, show the whole of Italy
        if (mMarker==null)  googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.2849821, 12.8865727), 5));
        else {
            // Zooms in to street level on the chosen fact and opens its info window right away.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), 16));
            mMarker.showInfoWindow();
        }

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The fact is found by the marker's title, so titles must tell facts apart; the
                // empty pair list means the dialog opens with no shared elements.
                Fatto fatto = Database.get().getFattoFromTitle(marker.getTitle());
                MainActivity.openDialog((AppCompatActivity) getActivity(), null, fatto, new ArrayList<Pair>(), true);
                markerAperto = marker;
                marker.hideInfoWindow();
            }
        });

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker m) {
                // Returning null keeps the map's default window frame and fills it with the view
                // from getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View v = inflater.inflate(R.layout.cell_map, null);

                final Fatto fatto = Database.get().getFattoFromTitle(marker.getTitle());
                final CardView card_view = (CardView) v.findViewById(R.id.card_view);
                ViewCompat.setElevation(card_view, 5.0f);
                final CustomFontTextView cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                final CustomFontTextView cell_testo = (CustomFontTextView) v.findViewById(R.id.cell_testo);
                final CustomFontTextView cell_data = (CustomFontTextView) v.findViewById(R.id.cell_data);
                final ImageView cell_img = (ImageView) v.findViewById(R.id.cell_img);
                final ImageView imgLeft = (ImageView) v.findViewById(R.id.imgLeft);
                final ImageView imgRight = (ImageView) v.findViewById(R.id.imgRight);

                cell_titolo.setText(fatto.titolo);
                cell_testo.setText(fatto.testo);
                // The date line joins place and period, e.g. "Roma, 1946".
                cell_data.setText(fatto.luogo + ", " + fatto.periodo);

                // A fact with an image shows it center-cropped at 150 px high; without one the
                // image view is collapsed to zero height.
                Drawable drawable = Database.get().loadImageFromAsset(fatto.img);
                cell_img.setImageDrawable(drawable);
                if (drawable != null) {
                    int altezzaImg = 150;
                    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                    if (isTablet) {
                        cell_img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, altezzaImg));
                    } else {
                        cell_img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, altezzaImg));
                    }
                    cell_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Transition names exist only from API 21, so older devices skip this.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cell_img.setTransitionName(getResources().getString(R.string.transition_img));
                    }
                }else {
                    cell_img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                }
                // International facts show a globe icon, the others the Italy icon.
                imgRight.setImageResource(fatto.fattoInternazionale ? R.drawable.globe_filled_50 : R.drawable.ic_evento_dialog_naz_italia);

                card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<Pair> listaItem = new ArrayList<Pair>();
                        Pair coppiaCv = new Pair<>(card_view, getActivity().getString(R.string.transition_cardView));
                        Pair coppiaTitolo = new Pair<>(cell_titolo, getActivity().getString(R.string.transition_titolo));
                        Pair coppiaImg = new Pair<>(cell_img, getActivity().getString(R.string.transition_img));
                        Pair coppiaTesto = new Pair<>(cell_testo, getActivity().getString(R.string.transition_testo));

                        // only the image takes part in the shared transition
                        listaItem.add(coppiaImg);

                        MainActivity.openDialog((AppCompatActivity) getActivity(), null, fatto, listaItem, true);
                    }
                });

                return v;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super ensures nothing this fragment or its base saved is
        // restored later.
        outState.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base map view is created without saved state and then added to this fragment's own
        // layout below the toolbar.
        View mapView = super.onCreateView(inflater, container, null);
        this.rootView = (LinearLayout)inflater.inflate(R.layout.fragment_map, container, false);

        toolbar = (Toolbar) this.rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // Keeps the toolbar from saving and restoring its own view state.
        toolbar.setSaveEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon acts as the back button.
                getActivity().onBackPressed();
            }
        });
        ViewCompat.setElevation(toolbar, 10.0f);

        // the map view fills the space below the toolbar
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,1f );
        this.rootView.addView(mapView, layoutParams);
        // The map is handed over asynchronously; onMapReady runs once it is available.
        getMapAsync(this);
        return this.rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        initMap(googleMap);
    }

}
