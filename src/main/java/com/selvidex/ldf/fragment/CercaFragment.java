/*
 * Shows the results of a text search across several kinds of content in a tabbed pager.
 * newInstance stores the query in the fragment arguments, onCreate reads it back, and onCreateView
 * sets up the toolbar, shows a progress dialog and asks the Database singleton to search. When the
 * Database listener reports results, or none, the result lists are stored in fragment fields and a
 * CercaPagerAdapter is attached. Each page it builds picks one list by position and wraps it in
 * one of the inner RecyclerView adapters, whose cards open a detail dialog or a reader fragment
 * through MainActivity. onDestroyView dismisses the dialog, clears the view tree and nulls the
 * shared fields.
 */
package com.selvidex.ldf.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.selvidex.ldf.base.FattoCurioso;
import com.selvidex.ldf.base.Speciale;
import com.selvidex.ldf.base.Voce;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The pager and the card adapters are non-static inner classes, so they read the fragment's result
 * fields, toolbar, getActivity() and getResources() directly instead of receiving them.
 */
public class CercaFragment extends Fragment {

    /**
     * Latest search results, one list per content type. They start empty, are replaced as whole
     * lists by the Database listener and are read by CercaPagerAdapter only when a page is
     * instantiated, so a page built earlier keeps the list it was handed.
     */
    ArrayList<FattoCurioso.FattoCuriosoResult> fattoCuriososTrovati =new ArrayList<>();
    ArrayList<Fatto.FattoResult> fattosTrovati =new ArrayList<>();
    ArrayList<Voce.VoceResult> sottoSezioneTrovate =new ArrayList<>();
    ArrayList<Speciale.SpecialeResult> specialiTrovati = new ArrayList<>();

    View rootView;
    Toolbar toolbar;
    /**
     * Search term read from the arguments; it is passed to the search, repeated in every page
     * header and shown in the no-results toast.
     */
    String stringaDaCercare;
    MainActivity mainActivity;
    /**
     * Created and shown in onCreateView and dismissed in onDestroyView, so onDestroyView relies on
     * onCreateView having run first.
     */
    AppCompatDialog progressDialog;

    /**
     * Keeps the query in the fragment arguments under "CERCA" rather than in a field, because the
     * arguments bundle is restored when the system recreates the fragment.
     */
    public static CercaFragment newInstance(String cerca) {
        CercaFragment myFragment = new CercaFragment();

        Bundle args = new Bundle();
        args.putString("CERCA", cerca);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (rootView!=null) {
            unbindDrawables(rootView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressDialog.dismiss();
        unbindDrawables(rootView);
        toolbar=null;
        rootView=null;
        fattoCuriososTrovati = null;
        fattosTrovati = null;
        sottoSezioneTrovate = null;
        specialiTrovati = null;
        mainActivity=null;
    }
    /**
     * Works depth first: each child is unbound before its parent calls removeAllViews, so the loop
     * indices stay valid while children are visited. For a layout holding two text views, both
     * backgrounds lose their callbacks and only then is the layout emptied.
     */
    private void unbindDrawables(View view) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns the default both when "CERCA" is absent and when it was stored
        // as null, so newInstance(null) searches for "SELVIDEX". getArguments() is expected to be
        // non-null, which newInstance guarantees.
        stringaDaCercare = getArguments().getString("CERCA","SELVIDEX");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_cerca, container, false);
        // The cast requires the host activity to be MainActivity; the reference is kept for
        // navigation, the action bar and the tablet column count.
        mainActivity = ((MainActivity) getActivity());
        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        // setSupportActionBar must come before getSupportActionBar so the returned action bar
        // wraps this fragment's toolbar and the up-arrow settings apply to it.
        mainActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mainActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The up arrow in the toolbar behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onBackPressed();
            }
        });
        ViewCompat.setElevation(toolbar, 10f);

        final ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        final TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);

        // The progress dialog is assembled in code: a horizontal row with a white label followed
        // by an indeterminate spinner.
        progressDialog = new AppCompatDialog(getActivity());
        progressDialog.setTitle("Ricerca in corso...");

        LinearLayout llPadding = new LinearLayout(getActivity());
        llPadding.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvText = new TextView(getActivity());
        // One LayoutParams instance is given to both the label and the spinner, so each is centred
        // within the row with wrap-content size.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        tvText.setText("Ricerca in corso...");
        tvText.setPadding(5, 5, 5, 5);
        tvText.setTextColor(Color.WHITE);
        tvText.setTextSize(20f);
        tvText.setLayoutParams(p);

        llPadding.addView(tvText);

        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        progressBar.setPadding(5, 5, 5, 5);
        progressBar.setLayoutParams(p);

        llPadding.addView(progressBar);

        progressDialog.setContentView(llPadding);
        // Back cannot dismiss the dialog. It closes only through dismiss() in onTrovato or
        // onNonTrovato, or when the view is destroyed.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Starts the search on the Database singleton with the query; the results come back
        // through the listener registered on the next line rather than as a return value.
        Database.get().ricerca(stringaDaCercare);
        Database.get().setOnRicercaListener(new Database.OnRicercaListener() {
            // Receives the four result lists, logs the title of every hit (specials also with
            // their page), stores the lists and builds the pager.
            @Override
            public void onTrovato(ArrayList<FattoCurioso.FattoCuriosoResult> trovatiFattiCuriosos, ArrayList<Fatto.FattoResult> fattosTrovati1, ArrayList<Voce.VoceResult> sottoSezioni, ArrayList<Speciale.SpecialeResult> specialiTrovati) {

                for (int i=0; i<trovatiFattiCuriosos.size(); i++){
                    Log.d("Ricerca Fatti Curiosi:",""+ trovatiFattiCuriosos.get(i).fattoCurioso.titolo);
                }

                for (int i=0; i<fattosTrovati1.size(); i++){
                    Log.d("Ricerca Fatti: ",""+ fattosTrovati1.get(i).fatto.titolo);
                }
                for (int i=0; i<sottoSezioni.size(); i++){
                    Log.d("Ricerca SottoSezioni: ",""+ sottoSezioni.get(i).voce.titolo);
                }

                for (int i=0; i<specialiTrovati.size(); i++){
                    Log.d("Ricerca Speciale: ",""+ specialiTrovati.get(i).speciale.titolo+" " + specialiTrovati.get(i).pagina);
                }

                // The lists go into the fields before the adapter is created because
                // CercaPagerAdapter reads the fields, not these parameters, when it instantiates
                // each page.
                fattosTrovati = fattosTrovati1;
                fattoCuriososTrovati = trovatiFattiCuriosos;
                sottoSezioneTrovate = sottoSezioni;
                // Qualified with CercaFragment.this because the parameter has the same name as the
                // field; a plain assignment would assign the parameter to itself and leave the
                // field unchanged.
                CercaFragment.this.specialiTrovati = specialiTrovati;

                // A new adapter is attached every time, carrying the query for the page headers;
                // setupWithViewPager then rebuilds the tabs from the adapter's page count and
                // getPageTitle.
                viewPager.setAdapter(new CercaPagerAdapter(stringaDaCercare));
                tabLayout.setupWithViewPager(viewPager);
                progressDialog.dismiss();
            }
            // With no hits the lists are reset to empty rather than left as they were, so the
            // pager still shows its pages, each headed for example "0 risultati per: roma".
            @Override
            public void onNonTrovato() {
                Log.d("Ricerca", "Nessun risultato!");
                progressDialog.dismiss();
                // The toast uses the application context so it is not tied to the activity window.
                Toast.makeText(getActivity().getApplicationContext(),"Nessun risultato trovato per "+stringaDaCercare, Toast.LENGTH_SHORT).show();

                fattosTrovati = new ArrayList<>();
                fattoCuriososTrovati = new ArrayList<>();
                sottoSezioneTrovate = new ArrayList<>();
                specialiTrovati = new ArrayList<>();

                viewPager.setAdapter(new CercaPagerAdapter(stringaDaCercare));
                tabLayout.setupWithViewPager(viewPager);
                progressDialog.dismiss();
            }
        });

        return rootView;
    }

    /**
     * Builds each pager page on demand from the page_search layout: a header with the hit count
     * and a RecyclerView whose adapter and columns depend on the page position.
     */
    private class CercaPagerAdapter extends PagerAdapter {

        /**
         * getCount returns this value, so the ViewPager asks for pages and tabs only at positions
         * below it.
         */
        int NumberOfPages = 2;


        /**
         * These fields hold the adapter and layout manager of the most recently instantiated page;
         * every call to instantiateItem overwrites them.
         */
        CercaFattosRecyclerViewAdapter mAdapterFattos;
        FattiCuriosiRecyclerViewAdapter mAdapterFattoCuriosos;
        RecyclerView.Adapter mAdapter;
        RecyclerView.LayoutManager mLayoutManager;

        public CercaPagerAdapter(String s) {
            parolaDaCercare = s;
        }

        /**
         * The field initializer runs before the constructor body, so this empty string is always
         * replaced by the constructor argument.
         */
        String parolaDaCercare ="";
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            LinearLayout layout = (LinearLayout) inflater
                    .inflate(R.layout.page_search, container, false);
            TextView txtRisultati =  layout.findViewById(R.id.txt_risultati);
            RecyclerView recyclerView =  layout.findViewById(R.id.recyclerView);

            int count = 0;

            // The isTablet resource selects the column count for the staggered grid: phones use
            // num_colonne_fatti and tablets use num_colonne, both read from integer resources.
            if (!getResources().getBoolean(R.bool.isTablet))
                mLayoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.num_colonne_fatti), StaggeredGridLayoutManager.VERTICAL);
            else
                mLayoutManager = new StaggeredGridLayoutManager(mainActivity.getApplicationContext().getResources().getInteger(R.integer.num_colonne), StaggeredGridLayoutManager.VERTICAL);


            recyclerView.setLayoutManager(mLayoutManager);

            // Position chooses the list and the card adapter. The specials and sub-section pages
            // replace the grid with a single-column layout manager, while the other pages keep the
            // grid chosen above.
            if (position==0){
                mAdapter = new CercaFattosRecyclerViewAdapter(fattosTrovati);
                count = mAdapter.getItemCount();
            } else if(position==1){
                mAdapter = new CercaSpecialiRecyclerViewAdapter(specialiTrovati, parolaDaCercare);
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                count = mAdapter.getItemCount();
                recyclerView.setLayoutManager(mLayoutManager);


            } else if(position==2){
                mAdapter = new FattiCuriosiRecyclerViewAdapter(fattoCuriososTrovati);
                count = mAdapter.getItemCount();
            }else if(position==3){
                mAdapter = new CercaSottoSezioniRecyclerViewAdapter(sottoSezioneTrovate, parolaDaCercare);
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                count = mAdapter.getItemCount();
                recyclerView.setLayoutManager(mLayoutManager);
            }

            recyclerView.setAdapter(mAdapter);

            // Picks singular or plural for the header: a count of 1 gives "1 risultato per: roma",
            // while 0 or 3 give "0 risultati per: roma" and "3 risultati per: roma".
            if (count==1) {
                txtRisultati.setText(count + " risultato per: " + (parolaDaCercare));
            } else {
                txtRisultati.setText(count + " risultati per: " + (parolaDaCercare));
            }

            // The page view is added to the container and returned as its own key;
            // isViewFromObject compares by identity and destroyItem removes that same view, so key
            // and view must stay the same object.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return NumberOfPages;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are defined for positions 0 to 3; any other position gets an empty tab title.
            switch (position) {
                case 0:
                    return "Timeline 2016";
                case 1:
                    return "Speciali";
                case 2:
                    return "Fatti Curiosi";
                case 3:
                    return "Libro dei fatti 2017";
                default:
                    return "";
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Binds Fatto results to cell_cerca cards with title, text, place and period, an asset image
     * and a national or international icon, and opens the detail dialog on tap. It keeps the list
     * reference it is given.
     */
    public class CercaFattosRecyclerViewAdapter extends RecyclerView.Adapter<CercaFattosRecyclerViewAdapter.ViewHolder> {

        ArrayList<Fatto.FattoResult> fattosTrovati=new ArrayList<>();

        public CercaFattosRecyclerViewAdapter(ArrayList<Fatto.FattoResult> fattosTrovati) {
            this.fattosTrovati = fattosTrovati;
        }

        /**
         * Looks each child view up once when the cell is inflated, so binding does not repeat
         * findViewById for every row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View bigger_layout;
            public CustomFontTextView cell_titolo;
            CustomFontTextView cell_testo;
            CustomFontTextView cell_data;
            public CustomFontTextView data;
            public ImageView cell_img;
            ImageView imgRight;
            public CardView card_view;

            public ViewHolder(View v) {
                super(v);
                bigger_layout = v.findViewById(R.id.bigger_layout);
                cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                cell_testo = (CustomFontTextView) v.findViewById(R.id.cell_testo);
                cell_data =  v.findViewById(R.id.cell_data);
                cell_img =  v.findViewById(R.id.cell_img);
                imgRight = v.findViewById(R.id.imgRight);
                card_view = v.findViewById(R.id.card_view);
            }
        }

        @Override
        public CercaFattosRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell is inflated with the parent's application context and is not attached to
            // the parent, as the RecyclerView adds it itself.
            View v = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.cell_cerca, parent, false);
            CercaFattosRecyclerViewAdapter.ViewHolder vh = new CercaFattosRecyclerViewAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final CercaFattosRecyclerViewAdapter.ViewHolder holder, int position) {
            // The date line joins place and period with a comma, so luogo "Roma" and periodo
            // "Marzo" are shown as "Roma, Marzo".
            final Fatto fatto = fattosTrovati.get(position).fatto;
            holder.cell_titolo.setText(fatto.titolo);
            holder.cell_testo.setText(fatto.testo);
            holder.cell_data.setText(fatto.luogo + ", " + fatto.periodo);

            // Images are cached on disk in every form Glide supports and decoded at 400 by 400
            // pixels to limit memory per card.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(400, 400);
            Glide.with(getActivity().getApplicationContext()).load(Uri.parse("file:///android_asset/" + fatto.img))
                    .apply(options)
                    .into(holder.cell_img);

            // Both branches set an icon, so a recycled holder never keeps the icon of the row it
            // showed before.
            if (fatto.fattoInternazionale)
                holder.imgRight.setImageResource(R.drawable.globe_filled_50);
            else
                holder.imgRight.setImageResource(R.drawable.ic_evento_dialog_naz_italia);
            // The image is listed as the only shared element for the transition, and the dialog is
            // opened through MainActivity with this fragment's toolbar and smartphone set to
            // false.
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean smartphone = false;

                    ArrayList<Pair> array = new ArrayList<Pair>();

                    Pair<View, String> p3 = new Pair<View, String>(holder.cell_img, getActivity().getString(R.string.transition_img));

                    array.add(p3);

                    MainActivity.openDialog((AppCompatActivity) getActivity(), toolbar, fatto, array, smartphone);


                }
            });
        }

        private void unbindDrawables(View view) {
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

        @Override
        public int getItemCount() {
            return fattosTrovati.size();
        }

    }


    /**
     * Shows one card per special that matched, with the searched word, the page and the number of
     * occurrences, reusing the cell_fatti_curiosi layout with its bottom bar, date and image
     * hidden.
     */
    public class CercaSpecialiRecyclerViewAdapter extends RecyclerView.Adapter<CercaSpecialiRecyclerViewAdapter.ViewHolder> {

        ArrayList<Speciale.SpecialeResult> specialiResult=new ArrayList<>();
        String parolaDaCercare;

        public CercaSpecialiRecyclerViewAdapter(ArrayList<Speciale.SpecialeResult> specialiResult, String parolaDaCercare) {
            this.specialiResult = specialiResult;
            this.parolaDaCercare = parolaDaCercare;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View bigger_layout;
            View bottom;
            public  CustomFontTextView cell_titolo;
            CustomFontTextView cell_testo;
            CustomFontTextView cell_data;
            public  CustomFontTextView data;
            public  ImageView cell_img;
            ImageView imgRight;
            public CardView card_view;

            public ViewHolder(View v) {
                super(v);
                bigger_layout = v.findViewById(R.id.bigger_layout);
                cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                cell_testo = (CustomFontTextView) v.findViewById(R.id.cell_testo);
                cell_data =  v.findViewById(R.id.cell_data);
                cell_img =  v.findViewById(R.id.cell_img);
                imgRight =  v.findViewById(R.id.imgRight);
                card_view = v.findViewById(R.id.card_view);
                bottom = v.findViewById(R.id.bottom);
            }
        }

        @Override
        public CercaSpecialiRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.cell_fatti_curiosi, parent, false);
            CercaSpecialiRecyclerViewAdapter.ViewHolder vh = new CercaSpecialiRecyclerViewAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final CercaSpecialiRecyclerViewAdapter.ViewHolder holder, int position) {
            final Speciale.SpecialeResult specialeResult = specialiResult.get(position);

            final String parolaCercata = specialeResult.parolaCercata;
            int occorrenze = specialeResult.occorrenze;

            // Hiding these views and clearing the image on every bind keeps a recycled cell from
            // showing another row's content.
            holder.bottom.setVisibility(View.GONE);
            holder.cell_data.setVisibility(View.GONE);
            holder.cell_img.setImageDrawable(null);
            // The line break puts the searched word on a second line under the special's title.
            holder.cell_titolo.setText("Speciale: " + specialeResult.speciale.titolo + "\r\nParola: " + parolaCercata);
            // The stored page is zero-based and shown one-based, so pagina 0 appears as "Pagina:
            // 1". Html.fromHtml ignores the newline, so the break comes from the br tag and the
            // occurrence count is set in italics.
            holder.cell_testo.setText(Html.fromHtml("Pagina: " + (specialeResult.pagina+1) + "\n<br><i>Occorrenze: " + occorrenze + "</i>"));
            holder.cell_testo.setTextSize(20);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {


                    // Opens the special's index.html at the zero-based stored page with the
                    // searched word, not the one-based number shown on the card, and launches it
                    // through MainActivity with the class name as tag and the search drawer item.
                    SpecialeWebFragment newFragment = SpecialeWebFragment.newInstance(specialeResult.speciale.path + "/index.html", parolaCercata, specialeResult.pagina);
                    ((MainActivity) getActivity()).launchFragment(newFragment, newFragment.getClass().getName(), ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_draw_cerca_in_app));

                }
            });
        }

        private void unbindDrawables(View view) {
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

        @Override
        public int getItemCount() {
            return specialiResult.size();
        }

    }

    /**
     * Shows curious facts in the cell_fatti_curiosi layout with date, bottom bar and image hidden,
     * and opens the detail dialog on tap.
     */
    public class FattiCuriosiRecyclerViewAdapter extends RecyclerView.Adapter<FattiCuriosiRecyclerViewAdapter.ViewHolder> {

        ArrayList<FattoCurioso.FattoCuriosoResult> fattoCuriosos;

        public FattiCuriosiRecyclerViewAdapter(ArrayList<FattoCurioso.FattoCuriosoResult> fattoCuriosos) {
            this.fattoCuriosos = fattoCuriosos;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            View bottom;
            CustomFontTextView cell_titolo;
            CustomFontTextView cell_testo;
            CustomFontTextView cell_data;
            public CustomFontTextView data;
            ImageView cell_img;
            ImageView imgLeft;
            ImageView imgRight;
            CardView card_view;


            public ViewHolder(View v) {
                super(v);
                cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                cell_testo = (CustomFontTextView) v.findViewById(R.id.cell_testo);
                cell_data =  v.findViewById(R.id.cell_data);
                cell_img =  v.findViewById(R.id.cell_img);
                imgLeft =  v.findViewById(R.id.imgLeft);
                imgRight =  v.findViewById(R.id.imgRight);
                card_view = v.findViewById(R.id.card_view);
                bottom = v.findViewById(R.id.bottom);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.cell_fatti_curiosi, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // The same reset as in the specials adapter, so recycled cells start with no date,
            // bottom bar or image.
            holder.bottom.setVisibility(View.GONE);
            holder.cell_data.setVisibility(View.GONE);
            holder.cell_img.setImageDrawable(null);

            final FattoCurioso fatto = fattoCuriosos.get(position).fattoCurioso;

            // Html.fromHtml followed by toString drops the tags and decodes entities, so the card
            // shows plain text without styling.
            holder.cell_titolo.setText(Html.fromHtml(fatto.titolo).toString());
            holder.cell_testo.setText(Html.fromHtml(fatto.testo).toString());

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean smartphone=false;

                    ArrayList<Pair> array = new ArrayList<Pair>();
                    Pair<View, String> card = new Pair<View, String>(holder.card_view, getActivity().getString(R.string.transition_cardView));
                    Pair<View, String> titolo = new Pair<View, String>(holder.cell_titolo, getActivity().getString(R.string.transition_titolo));

                    Pair<View, String> p3 = new Pair<View, String>(holder.cell_img, getActivity().getString(R.string.transition_img));
                    Pair<View, String> p2 = new Pair<View, String>(holder.cell_testo, getActivity().getString(R.string.transition_testo));

                    // only the image takes part in the shared-element transition
                    array.add(p3);

                    // The dialog receives the curious fact, the shared-element list, this
                    // fragment's toolbar and smartphone set to false.
                    MainActivity.openDialog((AppCompatActivity) getActivity(), toolbar, fatto, array, smartphone);


                }
            });
        }

        @Override
        public int getItemCount() {
            return fattoCuriosos.size();
        }

    }


    /**
     * Shows one card per matching book section, with its section, chapter and occurrence count,
     * and opens the reader on tap.
     */
    public class CercaSottoSezioniRecyclerViewAdapter extends RecyclerView.Adapter<CercaSottoSezioniRecyclerViewAdapter.ViewHolder> {

        ArrayList<Voce.VoceResult> sottoSeziones=new ArrayList<>();
        String parolaDaCercare;

        public CercaSottoSezioniRecyclerViewAdapter(ArrayList<Voce.VoceResult> sottoSezioni, String parolaDaCercare) {
            this.sottoSeziones = sottoSezioni;
            this.parolaDaCercare = parolaDaCercare;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View bigger_layout;
            View bottom;
            public  CustomFontTextView cell_titolo;
            CustomFontTextView cell_testo;
            CustomFontTextView cell_data;
            public  CustomFontTextView data;
            public  ImageView cell_img;
            ImageView imgRight;
            public CardView card_view;

            public ViewHolder(View v) {
                super(v);
                bigger_layout = v.findViewById(R.id.bigger_layout);
                cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                cell_testo = (CustomFontTextView) v.findViewById(R.id.cell_testo);
                cell_data =  v.findViewById(R.id.cell_data);
                cell_img =  v.findViewById(R.id.cell_img);
                imgRight =  v.findViewById(R.id.imgRight);
                card_view = v.findViewById(R.id.card_view);
                bottom = v.findViewById(R.id.bottom);
            }
        }

        @Override
        public CercaSottoSezioniRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.cell_fatti_curiosi, parent, false);
            CercaSottoSezioniRecyclerViewAdapter.ViewHolder vh = new CercaSottoSezioniRecyclerViewAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final CercaSottoSezioniRecyclerViewAdapter.ViewHolder holder, int position) {
            final Voce.VoceResult voceResult = sottoSeziones.get(position);

            final String parolaCercata = voceResult.parolaCercata;
            int occorrenze = voceResult.occorrenze;

            holder.bottom.setVisibility(View.GONE);
            holder.cell_data.setVisibility(View.GONE);
            holder.cell_img.setImageDrawable(null);
            // The title shows the section the entry belongs to; the chapter title and occurrence
            // count follow in the text below, separated by a br tag.
            holder.cell_titolo.setText("Sezione: "+voceResult.voce.SezioneDiAppartenza);
            holder.cell_testo.setText(Html.fromHtml( "Capitolo: "+voceResult.voce.titolo + "\n<br><i>Occorrenze: " + occorrenze + "</i>"));
            holder.cell_testo.setTextSize(20);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Opens LeggiWebFragment on the entry's path with the searched word and
                    // launches it through MainActivity, marking the drawer item for reading the
                    // book.
                    LeggiWebFragment newFragment = LeggiWebFragment.newInstance(voceResult.voce.path,parolaCercata);
                    ((MainActivity) getActivity()).launchFragment(newFragment, newFragment.getClass().getName(), ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_draw_leggi_il_libro_dei_fatti_2018));

                }
            });
        }

        private void unbindDrawables(View view) {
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

        /**
         * The count is the size of the list passed in, so an empty search result gives an empty
         * list and a header of "0 risultati".
         */
        @Override
        public int getItemCount() {
            return sottoSeziones.size();
        }

    }



}
