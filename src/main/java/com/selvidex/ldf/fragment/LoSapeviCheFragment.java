/*
 * Shows ten facts picked at random from Database.get().fattos as cards in a RecyclerView, with a
 * refresh control that draws a new ten. The fragment owns the fattos list; scegliFatti refills it
 * in place, and the inner adapter reads it by reference. Each card shows the title, the text, the
 * place and period, an asset image loaded through Glide and an international or national icon.
 * Tapping a card opens the fact in a dialog through MainActivity. onDestroyView detaches drawables
 * and clears the fields, which onCreateView rebuilds.
 */
package com.selvidex.ldf.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

public class LoSapeviCheFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList<Fatto> fattos;
    View rootView;
    LoSapeviCheRecyclerViewAdapter mAdapter;
    Toolbar toolbar;

    /**
     * Starts with an empty list so that fattos is non-null before any view exists.
     */
    public LoSapeviCheFragment() {
        this.fattos = new ArrayList<Fatto>();
    }

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments back.
     */
    public static LoSapeviCheFragment newInstance() {
        LoSapeviCheFragment fragment = new LoSapeviCheFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drawables are detached recursively before the references go. fattos is nulled too, which
        // is why onCreateView allocates a fresh list before drawing.
        unbindDrawables(recyclerView);
        unbindDrawables(rootView);

        mLayoutManager = null;
        mAdapter = null;
        recyclerView = null;
        toolbar = null;
        fattos = null;

    }

    /**
     * Depth-first walk: it clears each background drawable's callback, visits all children, and
     * then removes every child of each ViewGroup.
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

    /**
     * Rebuilds the list with ten distinct facts. clear and trimToSize empty it, then random
     * indices into the database list are drawn until ten entries pass the contains check. The
     * database needs at least ten distinct facts, or the loop cannot reach ten.
     */
    public void scegliFatti() {
        fattos.clear();
        fattos.trimToSize();

        Random random;

        while (fattos.size() != 10) {
            // A new Random is seeded from the current time in milliseconds on each pass. Passes
            // within the same millisecond therefore draw the same index and are rejected as
            // duplicates until the clock advances.
            random = new Random(new GregorianCalendar().getTime().getTime());
            Fatto e = Database.get().fattos.get(random.nextInt(Database.get().fattos.size()));
            if (!fattos.contains(e))
                fattos.add(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_lo_sapevi_che, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ViewCompat.setElevation(toolbar, 10);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A fresh list is needed here because onDestroyView nulls fattos when the view is torn
        // down.
        fattos = new ArrayList<Fatto>();
        fattos.clear();

        scegliFatti(); // Sceglie fatti in modo random

        rootView.findViewById(R.id.ldf_losapeviche_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refilling reuses the same list object. A new adapter and layout manager are then
                // installed: a staggered grid of num_colonne columns on tablets, or a single
                // vertical list otherwise.
                scegliFatti();

                mAdapter = new LoSapeviCheRecyclerViewAdapter(fattos);
                if (getActivity().getResources().getBoolean(R.bool.isTablet))
                    mLayoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.num_colonne), StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(mAdapter);
            }
        });


        // On first display, phones get a staggered grid of num_colonne_fatti columns, and tablets
        // one of num_colonne columns with a fixed-size hint. Both adapters wrap the list that
        // scegliFatti has just filled.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            mLayoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.num_colonne_fatti), StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new LoSapeviCheRecyclerViewAdapter(fattos);


            recyclerView.setAdapter(mAdapter);
        } else {
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.num_colonne), StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new LoSapeviCheRecyclerViewAdapter(fattos);
            recyclerView.setAdapter(mAdapter);
        }

        return rootView;
    }

    /**
     * Keeps the list it is given as is, so changes made to that list show up on the next bind.
     */
    public class LoSapeviCheRecyclerViewAdapter extends RecyclerView.Adapter<LoSapeviCheRecyclerViewAdapter.ViewHolder>{

        ArrayList<Fatto> fattos;


        public LoSapeviCheRecyclerViewAdapter(ArrayList<Fatto> fattos) {
            this.fattos = fattos;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view

            View v = LayoutInflater.from(parent.getContext().getApplicationContext())
                    .inflate(R.layout.cell_fatti_curiosi, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,  int position) {

            final Fatto fatto = fattos.get(position);


            holder.cell_titolo.setText(fatto.titolo);
            holder.cell_testo.setText(fatto.testo);
            // Place and period share one line; for example, luogo Torino and periodo estate give
            // "Torino, estate".
            holder.cell_data.setText(fatto.luogo + ", " + fatto.periodo);


            RequestOptions requestOptions = new RequestOptions();

            // The image path is taken relative to the app's assets folder. Both the source and the
            // resized data are cached on disk, and the image is scaled to 400 by 400 pixels.
            Glide.with(getActivity().getApplicationContext())
                    .load(Uri.parse("file:///android_asset/" + fatto.img))
                    .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).override(400, 400))
                    .into(holder.cell_img);

            // fattoInternazionale picks the globe icon; otherwise the national icon is shown.
            if (fatto.fattoInternazionale) {
                holder.imgRight.setImageResource(R.drawable.globe_filled_50);
            } else {
                holder.imgRight.setImageResource(R.drawable.ic_evento_dialog_naz_italia);
            }

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The list handed to openDialog carries only the image paired with its
                    // transition name, passed along with the toolbar and the fact.
                    ArrayList<Pair> list = new ArrayList<>();
                    Pair cardViewPair = new Pair(holder.card_view, getActivity().getString(R.string.transition_cardView));
                    Pair titoloPair = new Pair(holder.cell_titolo, getActivity().getString(R.string.transition_titolo));
                    Pair imgPair = new Pair(holder.cell_img, getActivity().getString(R.string.transition_img));
                    Pair testoPair = new Pair(holder.cell_testo, getActivity().getString(R.string.transition_testo));
                    list.add(imgPair);

                    MainActivity.openDialog((AppCompatActivity) getActivity(), toolbar, fatto, list, false);

                }
            });


        }

        /**
         * Same recursive drawable detachment as the fragment's own method: clears each callback,
         * then removes the children of every ViewGroup.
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
        public int getItemCount() {
            return fattos.size();
        }

        /**
         * Holds the cell's views, found by id in the cell_fatti_curiosi layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            CustomFontTextView cell_titolo; // Titolo
            CustomFontTextView cell_testo; // Testo
            public CustomFontTextView data;
            CustomFontTextView cell_data; // Luogo e periodo
            ImageView cell_img;
            ImageView imgLeft;
            ImageView imgRight; // Icona fatto internazionale o nazionale
            CardView card_view;


            public ViewHolder(View v) {
                super(v);
                cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                cell_testo = (CustomFontTextView) v.findViewById(R.id.cell_testo);
                cell_data = (CustomFontTextView) v.findViewById(R.id.cell_data);
                cell_img = (ImageView) v.findViewById(R.id.cell_img);
                imgLeft = (ImageView) v.findViewById(R.id.imgLeft);
                imgRight = (ImageView) v.findViewById(R.id.imgRight);
                card_view = (CardView) v.findViewById(R.id.card_view);

            }
        }

    }
}
