/*
 * Shows an HTML page from the app's assets in a WebView under a toolbar whose up arrow goes back.
 * The path, an optional word to search for and a quiz flag arrive as arguments and are read in
 * onCreate. When a word is given, the page is searched once after it finishes loading, the find
 * state is raised through reflection and the word is then cleared. In quiz mode the activity's
 * drawer is locked closed while the page is resumed and unlocked on pause. WebView state is saved
 * with the fragment and restored instead of reloading the page.
 */
package com.selvidex.ldf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;

public class LeggiWebFragment extends Fragment {

    WebView wv;
    String percorso;
    String parolaDaCercare;
    boolean quizMode = false;

    /**
     * Stores all three values in the arguments bundle so they survive recreation of the fragment.
     */
    public static LeggiWebFragment newInstance(String percorso, String parolaDaCercare, boolean quizMode) {
        LeggiWebFragment fragment = new LeggiWebFragment();
        Bundle args = new Bundle();
        args.putString("percorso", percorso);
        args.putString("parolaDaCercare", parolaDaCercare);
        args.putBoolean("quizMode", quizMode);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as the three-argument form, with quizMode false.
     */
    public static LeggiWebFragment newInstance(String percorso, String parolaDaCercare){
        LeggiWebFragment fragment = new LeggiWebFragment();
        Bundle args = new Bundle();
        args.putString("percorso", percorso);
        args.putString("parolaDaCercare", parolaDaCercare);
        args.putBoolean("quizMode", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        percorso = getArguments().getString("percorso", "html/SPECIALI/07_SPECIALE_DRAGHI_2015EB_SEMESTRE/index.html");
        // A null word becomes an empty string, which means no search.
        parolaDaCercare = getArguments().getString("parolaDaCercare", "");
        quizMode = getArguments().getBoolean("quizMode", false);
    }

    Toolbar toolbar;

    /**
     * The activity is cast to MainActivity here, so quiz mode needs that activity as host.
     */
    @Override
    public void onResume() {
        super.onResume();

        //in quiz mode the drawer stays locked while this page is shown
        if (quizMode) {
            ((MainActivity)getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ((MainActivity) getActivity()).inQuiz = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the lock is undone here; the activity's inQuiz flag stays as onResume set it.
        if (quizMode) {
            ((MainActivity)getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the WebView's history and page state into the fragment's bundle; onCreateView
        // hands the same bundle to restoreState.
        wv.saveState(outState);
    }

    private Bundle webViewBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speciale_web, container, false);

        wv = (WebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = wv.getSettings();
        // JavaScript and file access let the asset pages run scripts and load other local files.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);

        // These two settings and setFindListener exist only from API 16.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            webSettings.setAllowFileAccessFromFileURLs(true);
            // Lets scripts in pages loaded from file URLs reach other local files and content from
            // any origin.
            webSettings.setAllowUniversalAccessFromFileURLs(true);

            wv.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    // Fires for each find result while a word is pending. The first callback
                    // raises the find state and clears the word, so later callbacks do nothing.
                    if ((parolaDaCercare != null) && (!parolaDaCercare.equals(""))) { //from dossier to search word
                        try {
                            // setFindIsUp is looked up by reflection; any failure only prints a
                            // trace, and the word is still cleared afterwards.
                            java.lang.reflect.Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                            m.invoke(wv, true);
                        } catch (Throwable ignored) {
                            ignored.printStackTrace();
                        }
                        parolaDaCercare = "";
                    }
                }
            });
        }

        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Searches only when a word was passed in. Clearing it once the search has run (here
                // on older versions, in the find listener on newer ones) keeps later page loads in
                // the same WebView from repeating the search.
                if ((parolaDaCercare != null) && (!parolaDaCercare.equals(""))) { //from dossier to search word
                    // On API 16 and up the search runs asynchronously and the find listener
                    // finishes the job; older versions search synchronously and finish here.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        wv.findAllAsync(parolaDaCercare);
                    else {
                        wv.findAll(parolaDaCercare);
                        try {
                            WebView.class.getMethod("setFindIsUp", Boolean.TYPE).invoke(wv, true);
                        } catch (Throwable ignored) {
                            ignored.printStackTrace();
                        }
                        parolaDaCercare = "";
                    }
                }
            }
        });

        //restore the page state saved in onSaveInstanceState, otherwise load the asset page
        if (savedInstanceState != null)
            wv.restoreState(savedInstanceState);
        else
            wv.loadUrl("file:///android_asset/" + percorso);

        // This fragment's toolbar becomes the activity's action bar, and its up arrow triggers the
        // activity's back handling.
        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The elevation value is in pixels.
        ViewCompat.setElevation(toolbar, 10);

        return rootView;
    }
}
