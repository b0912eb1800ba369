/*
 * Presents a three-tab screen under a toolbar: an image banner, a nested set of three HTML pages
 * read from app assets, and a twelve-card image grid. onCreateView connects the outer ViewPager to
 * RaccontiInAutogrillAdapter, which builds each page on demand; its second page nests a second
 * ViewPager driven by RaccontiInAutogrillTestoAdapter. paginaTesto is the state these share: the
 * nested pager writes it on every page change, building the second outer page reads it, and it is
 * kept across recreation through the instance-state Bundle. onDestroyView detaches drawables and
 * empties the whole view tree.
 */
package com.selvidex.ldf.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class RaccontiInAutogrillFragment extends Fragment {

    /**
     * Factory that attaches an empty argument Bundle; no arguments are read back in this class.
     */
    public static RaccontiInAutogrillFragment newInstance() {
        RaccontiInAutogrillFragment fragment = new RaccontiInAutogrillFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory default constructor
     */
    public RaccontiInAutogrillFragment() {
    }

    Toolbar toolbar;
    View rootView;


    /**
     * Depth-first teardown: detaches each background drawable callback, then empties each
     * ViewGroup after its children are handled. The argument must be non-null.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_racconti, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // getSupportActionBar reflects the toolbar only after setSupportActionBar above, so the
        // order matters.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ViewCompat.setElevation(toolbar, 10f);


        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // The layout supplies only the empty pager; each outer page is built by the adapter in
        // instantiateItem.
        viewPager.setAdapter(new RaccontiInAutogrillAdapter());

        // Creates one tab per adapter page, labelled with getPageTitle, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        ViewCompat.setElevation( tabLayout, 5f );

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Restores the nested pager's last page so that a rebuilt second tab reopens there.
        // onCreate reads the same key, so both paths set the same value.
        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("paginaTesto"))
                paginaTesto = savedInstanceState.getInt("paginaTesto"); //Recupero anche che tab ero

        return rootView;

    }

    /**
     * Selected page of the nested text pager, from 0 to 2; the default 0 opens the first text
     * page.
     */
    int paginaTesto = 0; //Recupero di che tab ero

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved every time so that the next onCreate or onCreateView that gets a Bundle can
        // restore the nested page.
        outState.putInt("paginaTesto", paginaTesto);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
            if (savedInstanceState.containsKey("paginaTesto"))
                paginaTesto = savedInstanceState.getInt("paginaTesto");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Outer pages that are attached to the pager at this moment are reached through rootView
        // and are unbound with it.
        unbindDrawables(rootView);
        toolbar = null;
    }

    /**
     * Builds the outer pages by position: 0 is an image banner, 1 is a nested tabbed pager of HTML
     * pages, and 2 is the image grid. Each page's view is also the key object returned to the
     * pager, which isViewFromObject compares by identity.
     */
    private class RaccontiInAutogrillAdapter extends PagerAdapter {
        RecyclerView.LayoutManager mLayoutManager;
        int NumberOfPages = 3;

        @Override
        public int getCount() { return NumberOfPages; }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View view = null;

            // getCount returns 3, so the pager only asks for positions 0, 1 and 2, and one branch
            // sets view before the addView call below.
            if (position == 0) {
                ImageView imageView = new ImageView(container.getContext());
                view = imageView;
                imageView.setImageResource(R.drawable.autogrill);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The background color fills the space that FIT_CENTER leaves around the drawable.
                imageView.setBackgroundColor(Color.parseColor("#134fa0"));
            }

            else if (position == 1)
            {
                // Second page: a RelativeLayout holding a full-width colored strip, a centered tab
                // strip over it and the nested pager below.
                RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());

                // Built with the activity context, which carries the activity's theme, unlike the
                // application context used for the sibling views.
                TabLayout tabLayout = new TabLayout(getActivity());
                // The id lets the background strip's ALIGN_TOP and ALIGN_BOTTOM rules refer to the
                // tabs.
                tabLayout.setId(R.id.tabLayout);
                View mViewBackground = new View(getActivity().getApplicationContext());
                mViewBackground.setBackgroundColor(getResources().getColor(R.color.rossoSecondario));
                // The id lets the nested pager's BELOW rule refer to this strip.
                mViewBackground.setId(R.id.viewBackground);
                ViewPager viewPager = new ViewPager(getActivity().getApplicationContext());

                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Aligning top and bottom with the tabs makes the full-width strip exactly as tall
                // as the tab row, filling the sides the centered WRAP_CONTENT tabs leave empty.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tabLayout);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tabLayout);

                mViewBackground.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParamsTab =
                        new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                 layoutParamsTab.addRule(RelativeLayout.CENTER_HORIZONTAL);
                 tabLayout.setLayoutParams(layoutParamsTab);

                 RelativeLayout.LayoutParams layoutParamsVp =
                        new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
                 layoutParamsVp.addRule(RelativeLayout.BELOW, R.id.viewBackground);
                 viewPager.setLayoutParams(layoutParamsVp);

                // RelativeLayout draws children in the order they are added, so the strip is added
                // first to sit behind the tabs.
                relativeLayout.addView(mViewBackground); //SFONDO ROSSO AI LATI
                relativeLayout.addView(tabLayout); //TABLAYOUT
                relativeLayout.addView(viewPager); //CONTENITORE CONVIEWPAGER

                // The adapter must be set before setupWithViewPager, which builds the tabs from
                // its page titles.
                viewPager.setAdapter(new RaccontiInAutogrillTestoAdapter());
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setBackgroundColor(getResources().getColor(R.color.rossoSecondario)); //red

                // Reopens the sub-page recorded in paginaTesto; e.g. a value of 2 shows the third
                // text page when this outer page is built again.
                viewPager.setCurrentItem(paginaTesto);

                //Cambio il colore al selezionato
                try {
                    // Uses reflection to reach the tab strip's private indicator and set its
                    // selected color to white. If the field, class or method is missing or the
                    // call fails, the exception is printed and the indicator keeps its default
                    // color.
                    Field tabStrip = TabLayout.class.getDeclaredField("slidingTabIndicator");
                    tabStrip.setAccessible(true);
                    Object tabStripObject = tabStrip.get(tabLayout);
                    Method selectedIndicatorColor = Class.forName("com.google.android.material.tabs.TabLayout$SlidingTabIndicator")
                            .getDeclaredMethod("setSelectedIndicatorColor", int.class);
                    selectedIndicatorColor.setAccessible(true);
                    selectedIndicatorColor.invoke(tabStripObject, Color.WHITE);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }


                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        paginaTesto = i; //Salvo la pagina attuale, per inizializzare/aggiornare il ViewPager
                                         //anche quando viene creato dopo uno switch di View.
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                view = relativeLayout;
            }
            else if (position == 2) //Categoria immagini
            {
                // Builds the grid through the adapter's own method, which stores it in the
                // adapter's rootView field rather than the fragment's.
                view = getViewImmagini(inflater, container);
            }

            // The pager requires the page to be added to container here; the same view is returned
            // as the page's key.
            container.addView(view);
            return view;

        }

        /**
         * Views are dropped, not cached; revisiting a page builds it again, and for page 1 that
         * means reading paginaTesto again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Titles for the outer tabs; an empty title for any position outside 0 to 2.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "Racconti in Autogrill";
            else if (position == 1)
                return "Categoria Testo";
            else if (position == 2)
                return "Categoria Foto";

            return "";
        }

        ArrayList<ImmagineRacconti> imgs = new ArrayList<>();
        ArrayList<LinearLayout> lls = new ArrayList<>();
        LinearLayout ll_1, ll_2, ll_3;
        /**
         * Inside this adapter, this field hides the fragment's rootView, so rootView here always
         * means the grid page.
         */
        View rootView;


        /**
         * Builds the grid page: refills imgs, finds the three columns, inflates twelve cells with
         * four in each column and makes each cell open the image dialog. It can be called again
         * safely, because imgs and lls are reset at the start.
         */
        public View getViewImmagini(LayoutInflater inflater, ViewGroup container) {

            rootView = inflater.inflate(R.layout.fragment_racconti_immagini, container, false);

            generaImmagini();
            // Cleared so that indices 0 to 2 point at this call's columns rather than ones from an
            // earlier call.
            lls.clear();

            ll_1 = (LinearLayout) rootView.findViewById(R.id.ll_1);
            ll_2 = (LinearLayout) rootView.findViewById(R.id.ll_2);
            ll_3 = (LinearLayout) rootView.findViewById(R.id.ll_3);

            lls.add(ll_1);
            lls.add(ll_2);
            lls.add(ll_3);

            final int numero_img = 12;

            for (int i = 0; i < numero_img; i++) {

                // Inflated with no parent; addView below attaches the cell with its column's
                // default layout params.
                final View view = inflater.inflate(R.layout.cell_img, null, false);

                final CardView cardView = (CardView) view.findViewById(R.id.card_view);
                final CustomFontTextView titolo = (CustomFontTextView) view.findViewById(R.id.cell_titolo);

                ViewCompat.setElevation(cardView, 5f);

                titolo.setText(imgs.get(i).titolo);

                final ImageView cell_img = (ImageView) view.findViewById(R.id.cell_img);
                cell_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                String path_imgs = "file:///android_asset/" + imgs.get(i).path;
                System.out.println(path_imgs);

                Glide.with(getActivity().getApplicationContext()).load(Uri.parse(path_imgs)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(cell_img);


                // Four cells per column: indices 0 to 3, 4 to 7 and 8 to 11; e.g. i = 9 fails i <
                // 4 and i < 8 and passes i < 12, so it lands in the third column.
                if (i < 4)
                    lls.get(0).addView(view);

                else if (i < 8)
                    lls.get(1).addView(view);

                else if (i < 12)
                    lls.get(2).addView(view);

                // Per-iteration copy of the counter that the click listener can capture, so each
                // cell keeps its own entry.
                final int index = i;

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the tapped entry's fields and its ImageView to the dialog helper;
                        // the cast requires the host to be MainActivity.
                        MainActivity.openDialogImg((MainActivity)getActivity(),
                                imgs.get(index).titolo,
                                imgs.get(index).autore,
                                imgs.get(index).categoria,
                                imgs.get(index).path, cell_img);
                    }
                });

            }

            return rootView;

        }


        /**
         * Holder for one grid entry: caption, author name, category label and asset-relative image
         * path.
         */
        public class ImmagineRacconti
        {
            public String titolo;
            public String autore;
            public String categoria;
            public String path;

            public ImmagineRacconti(String titolo, String autore, String categoria, String path) {
                this.titolo = titolo;
                this.autore = autore;
                this.categoria = categoria;
                this.path = path;
            }
        }


        /**
         * Clears imgs first, so each call leaves exactly the twelve entries that the grid loop
         * reads at indices 0 to 11.
         */
        public void generaImmagini()
        {
            // INSERIRE IMMAGINI
            imgs.clear();

            imgs.add(new ImmagineRacconti("I. Casa", "Laura Bianchi", "Autogrill", "concorso/1 classificato/1casa.jpg"));
            imgs.add(new ImmagineRacconti("II. Divertimento", "Laura Bianchi", "Autogrill", "concorso/1 classificato/2divertimento.jpg"));
            imgs.add(new ImmagineRacconti("III. Famiglia", "Laura Bianchi", "Autogrill", "concorso/1 classificato/3famiglia.jpg"));
            imgs.add(new ImmagineRacconti("IV. I saluti", "Laura Bianchi", "Autogrill", "concorso/1 classificato/4mamma.jpg"));

            imgs.add(new ImmagineRacconti("I. L'arrivo", "Marta Verdi", "Passaggio in Autogrill", "concorso/2 classificato/1larrivo.jpg"));
            imgs.add(new ImmagineRacconti("II. Il gusto", "Marta Verdi", "Passaggio in Autogrill", "concorso/2 classificato/2ilgusto.jpg"));
            imgs.add(new ImmagineRacconti("III. La sorpresa", "Marta Verdi", "Passaggio in Autogrill", "concorso/2 classificato/3lasorpresa.jpg"));
            imgs.add(new ImmagineRacconti("IV. I saluti", "Marta Verdi", "Passaggio in Autogrill", "concorso/2 classificato/4isaluti.jpg"));

            imgs.add(new ImmagineRacconti("I. Semplicità e sostanza", "Elena Neri", "L'essenziale", "concorso/3 classificato/1semplicita_sostanza.jpg"));
            imgs.add(new ImmagineRacconti("II. Bontà e sazietà", "Elena Neri", "L'essenziale", "concorso/3 classificato/2bonta_sazieta.jpg"));
            imgs.add(new ImmagineRacconti("III. Energia e Racconti", "Elena Neri", "L'essenziale", "concorso/3 classificato/3energia_racconti.jpg"));
            imgs.add(new ImmagineRacconti("IV. Attenzione e Cura", "Elena Neri", "L'essenziale", "concorso/3 classificato/4attenzione_cura.jpg"));

        }

    }

    /**
     * Serves the three nested text pages as WebViews that load HTML from assets by position; each
     * page is created fresh and removed when destroyed.
     */
    private class RaccontiInAutogrillTestoAdapter extends PagerAdapter {
        RecyclerView.LayoutManager mLayoutManager;
        int NumberOfPages = 3;

        @Override
        public int getCount() { return NumberOfPages; }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());

            WebView webView = new WebView(getActivity().getApplicationContext());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                   LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(10, 0, 10, 0);

            // Position is shifted by one to match the file names: position 0 loads pag_1.html and
            // position 2 loads pag_3.html.
            webView.loadUrl("file:///android_asset/concorso/new/autogrill_testi/pag_"+ (position+1) +".html");
            webView.setBackgroundColor(Color.parseColor("#134fa0"));

            container.addView(webView);

            return webView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Tab titles name the ranking in the same order as the pag_1 to pag_3 files; an empty
         * title is returned outside 0 to 2.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "Primo classificato";
            else if (position == 1)
                return "Secondo classificato";
            else if (position == 2)
                return "Terzo classificato";

            return "";
        }

    }
}
