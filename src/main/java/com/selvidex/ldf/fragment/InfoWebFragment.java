package com.selvidex.ldf.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.selvidex.ldf.R;

public class InfoWebFragment extends Fragment {

    Toolbar toolbar;
    private WebView wv;
    String percorso;
    private Bundle webViewBundle;

    public static InfoWebFragment newInstance(String percorso) {
        InfoWebFragment fragment = new InfoWebFragment();
        Bundle args = new Bundle();
        args.putString("percorso", percorso);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        percorso = getArguments().getString("percorso", "html/SPECIALI/07_SPECIALE_DRAGHI_2015EB_SEMESTRE/index.html");

        // The whole saved-state bundle is kept because onSaveInstanceState writes the WebView
        // state straight into it rather than under a key.
        if (savedInstanceState != null){
            webViewBundle = savedInstanceState;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speciale_web, container, false);

        wv = (WebView) rootView.findViewById(R.id.webView);
        WebSettings settings = wv.getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        // These two file-URL access settings exist only from API 16, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

        // A restored WebView brings back its own page and history, so the asset is loaded only
        // when no saved state exists.
        if (webViewBundle != null){
            wv.restoreState(webViewBundle);
        } else {
            wv.loadUrl("file:///android_asset/" + percorso);
        }

        toolbar = (Toolbar)rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();

            }
        });
        ViewCompat.setElevation(toolbar, 10);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fills outState with the WebView's back/forward state; on recreation onCreate receives it
        // as savedInstanceState.
        wv.saveState(outState);
    }
}
