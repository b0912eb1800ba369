/*
 * Pages through a set of bundled HTML assets in a ViewPager of WebViews, optionally searching each
 * page for a word. The newInstance overloads put an asset path, a word and a starting page into
 * the arguments. onCreate reads them with defaults: a fixed path, an empty word, and -1 for no
 * starting page. onCreateView sets up the toolbar, then lists the directory holding the given
 * index.html for entries starting with "pag_". The inner adapter turns that shared list into one
 * WebView per page and searches each page once it has loaded. onDestroyView detaches background
 * drawables and clears the word and the toolbar.
 */
package com.selvidex.ldf.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidex.ldf.R;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;

public class SpecialeWebFragment extends Fragment {

    String percorso;
    /**
     * Asset paths relative to the asset root, each being the listed directory plus "/" plus a name
     * starting with "pag_"; the adapter reads them by position.
     */
    ArrayList<String> pagine = new ArrayList<>();
    String parolaDaCercare;
    Toolbar toolbar;
    /**
     * Page index to open first; stays -1 unless the three-argument newInstance supplied one.
     */
    int pagina;

    private View rootView;

    private Bundle webViewBundle;

    public static SpecialeWebFragment newInstance(String percorso) {
        SpecialeWebFragment fragment = new SpecialeWebFragment();
        Bundle args = new Bundle();
        args.putString("percorso", percorso);
        fragment.setArguments(args);
        return fragment;
    }

    public static SpecialeWebFragment newInstance(String percorso, String parola) {
        SpecialeWebFragment fragment = new SpecialeWebFragment();
        Bundle args = new Bundle();
        args.putString("percorso", percorso);
        args.putString("parolaDaCercare", parola);
        fragment.setArguments(args);
        return fragment;
    }

    public static SpecialeWebFragment newInstance(String percorso, String parola, int pagina) {
        SpecialeWebFragment fragment = new SpecialeWebFragment();
        Bundle args = new Bundle();
        args.putString("percorso", percorso);
        args.putString("parolaDaCercare", parola);
        args.putInt("pagina", pagina);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        percorso = getArguments().getString("percorso", "html/SPECIALI/07_SPECIALE_DRAGHI_2015EB_SEMESTRE/index.html");
        parolaDaCercare = getArguments().getString("parolaDaCercare", "");
        pagina = getArguments().getInt("pagina", -1);

        if (savedInstanceState != null) {
            webViewBundle = savedInstanceState;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Needs rootView as set by onCreateView, since the walk starts from it.
        unbindDrawables(rootView);
        // With the word cleared, a page that finishes loading after the view is gone runs no
        // search, because both search paths in the adapter check for a non-empty word.
        parolaDaCercare = "";
        toolbar = null;
    }

    /**
     * Depth first, clears each view's background drawable callback so the drawable no longer
     * points back at its view. Each ViewGroup is emptied only after all its children have been
     * handled.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are visited before removeAllViews, because afterwards getChildCount would
            // be zero and the loop would see none of them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speciale_web_new, container, false);

        toolbar = rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        ViewCompat.setElevation(toolbar, 10);

        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        // Example: "html/X/index.html" becomes "html/X", the directory whose entries are listed; a
        // path not ending in "/index.html" is used as it stands.
        String percorsoDir = percorso.replace("/index.html", "");

        // The fragment outlives its view on the back stack; a rebuilt view lists the pages anew.
        pagine.clear();
        try {
            // Only entry names starting with "pag_" become pages, kept in the order the listing
            // returns them.
            String[] array = getActivity().getAssets().list(percorsoDir);
            for (int i = 0; i < array.length; i++) {
                if (array[i].startsWith("pag_")) {
                    pagine.add(percorsoDir + "/" + array[i]);
                }
            }
        } catch (IOException io) {
            // If the listing fails, pagine stays empty, so the pager shows nothing and the tab row
            // is hidden below.
            io.printStackTrace();
        }

        ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        CercaPagerAdapter adapter = new CercaPagerAdapter();
        viewPager.setAdapter(adapter);

        // With zero or one page there is nothing to switch between, so the tab row is shown only
        // from two pages up.
        if (adapter.getCount() < 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // ViewPager clamps an index past the end to the last page. This runs before
        // setupWithViewPager, which builds the tabs from the pager's current item, so the selected
        // tab matches.
        if (pagina != -1) {
            viewPager.setCurrentItem(pagina);
        }

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Where R.bool.isTablet is false, the tab row scrolls instead of fitting every tab into
        // the width.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        return rootView;
    }

    /**
     * The items are the WebViews themselves. instantiateItem adds and returns the view,
     * isViewFromObject compares identity, and destroyItem removes and destroys that same object.
     */
    private class CercaPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagine.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Created on the application context, so the WebView holds no reference to the
            // activity.
            final WebView wv = new WebView(getActivity().getApplicationContext());

            final LinearLayout.LayoutParams wvParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            wvParams.setMargins(10, 0, 10, 0);

            String url = "file:///android_asset/" + pagine.get(position);
            wv.loadUrl(url);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // When search results arrive, setFindIsUp is looked up by reflection and called
                // with true; any failure, including the method being absent, is only printed.
                wv.setFindListener(new WebView.FindListener() {
                    @SuppressLint("PrivateApi")
                    @Override
                    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                        if (parolaDaCercare != null && !parolaDaCercare.equals("")) {
                            try {
                                WebView.class.getMethod("setFindIsUp", Boolean.TYPE).invoke(wv, true);
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    }
                });
            }

            wv.setWebViewClient(new WebViewClient() {
                @SuppressLint("PrivateApi")
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The search runs after each page load and only for a non-empty word. API 16
                    // and up use findAllAsync, whose results reach the FindListener above. Older
                    // versions run findAll and then call setFindIsUp directly.
                    if (parolaDaCercare != null && !parolaDaCercare.equals("")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            wv.findAllAsync(parolaDaCercare);
                        } else {
                            wv.findAll(parolaDaCercare);
                            try {
                                WebView.class.getMethod("setFindIsUp", Boolean.TYPE).invoke(wv, true);
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    }
                }
            });

            collection.addView(wv);
            return wv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the pager before destroy is called on it.
            container.removeView((View) object);
            ((WebView) object).destroy();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With exactly two pages each title is padded with two spaces on both sides; any other
            // page count uses the bare character.
            if (getCount() == 2) {
                return "  \u25CF  ";
            } else {
                return "\u25CF";
            }
        }
    }
}
