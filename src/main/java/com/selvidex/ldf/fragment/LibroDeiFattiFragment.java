/*
 * Shows the sections held in Database.get().sezioniLDF2015 as a staggered grid of cards. Each card
 * has a colour, a title, an optional image and a column of subsection labels. onCreateView builds
 * the grid and installs the layout's toolbar as the activity's action bar. The inner adapter reads
 * the shared database list by position on every call, so item count, view type and bound data all
 * come from the same list. Tapping a subsection that has a path opens it in a LeggiWebFragment,
 * and onDestroyView detaches drawables and drops the view references.
 */
package com.selvidex.ldf.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.Costanti;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Voce;

import java.util.ArrayList;

public class LibroDeiFattiFragment extends Fragment {

    RecyclerView rView;
    private LibroDeiFatti2015Adapter mAdapter;
    View rootView;
    Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_libro_dei_fatti_2015_layout, container, false);
        rView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mAdapter = new LibroDeiFatti2015Adapter((MainActivity) getActivity());

        // Two columns on phones; the isTablet boolean resource switches this to four, so a tablet
        // configuration shows a grid twice as wide.
        int numColonne = 2;


        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            numColonne = 4;
        }

        rView.setHasFixedSize(false);
        // Cards differ in height with the number of subsections each section lists, and the
        // staggered layout lets each column stack them without aligning rows.
        rView.setLayoutManager(new StaggeredGridLayoutManager(numColonne, StaggeredGridLayoutManager.VERTICAL));
        rView.setAdapter(mAdapter);

        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Up/home is enabled on the toolbar, and its navigation click goes straight to the
        // activity's back handling rather than to an options-menu item.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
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
    public void onDestroyView() {
        super.onDestroyView();

        // Background drawables are detached from their views before the references are dropped, so
        // a drawable kept elsewhere does not hold the destroyed hierarchy through its callback.
        // The fields are then nulled because the fragment can outlive its view.
        unbindDrawables(rView);
        unbindDrawables(rootView);

        rView = null;
        mAdapter = null;
        toolbar = null;
        rootView = null;


    }

    /**
     * Walks the tree depth first: it clears the view's background callback, recurses into every
     * child, and then empties each ViewGroup once all its children have been visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView does not support removeAllViews
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Holds the card's views, found by the framework ids text1, list and icon plus the layout's ll
     * container; an elevation of 5 lifts each card above the grid.
     */
    public class ViewHolderSezione extends RecyclerView.ViewHolder {

        TextView mTitleTextView;
        ImageView mImageView;
        ListView mListView;
        LinearLayout mll;

        public ViewHolderSezione(View itemView) {
            super(itemView);

            mTitleTextView = (TextView) itemView.findViewById(android.R.id.text1);
            mListView = (ListView) itemView.findViewById(android.R.id.list);
            mImageView = (ImageView) itemView.findViewById(android.R.id.icon);
            mll = (LinearLayout) itemView.findViewById(R.id.ll);
            ViewCompat.setElevation(itemView, 5);
        }
    }

    /**
     * Binds each entry of the shared sections list to a card. lastPosition starts at -1, so the
     * first bound row counts as moving down and is animated.
     */
    public class LibroDeiFatti2015Adapter extends RecyclerView.Adapter<ViewHolderSezione> {

        MainActivity mainActivity;
        int lastPosition = -1;


        public LibroDeiFatti2015Adapter(MainActivity activity) {
            mainActivity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the section's own viewType, so onCreateViewHolder receives
            // the same valore that onBindViewHolder tests before loading an image.
            return Database.get().sezioniLDF2015.get(position).viewType.valore;
        }

        @Override
        public ViewHolderSezione onCreateViewHolder(ViewGroup parent, int viewType) {

            int resourceId = 0;
            switch (viewType) {
                case Costanti.ID_VIEW_LIST: // Staggered
                    resourceId = R.layout.row_staggered_voce_list;
                    break;
            }

            View view = LayoutInflater.from(mainActivity).inflate(resourceId, parent, false);
            ViewHolderSezione vh = new ViewHolderSezione(view);

            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolderSezione holder, int position) {

            Voce voce = Database.get().sezioniLDF2015.get(position);
            MainActivity mainActivity = (MainActivity) getActivity();

            // Only sections of the list type get an image, which the activity loads from the Voce.
            if (voce.viewType.valore == Costanti.ID_VIEW_LIST) {
                Drawable d = mainActivity.loadImg(voce);
                holder.mImageView.setImageDrawable(d);
            }

            CardView cv = (CardView) holder.itemView;
            cv.setCardBackgroundColor(voce.colore);

            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                    getActivity(),
                    R.layout.simple_list_item_1,
                    Database.get().sezioniLDF2015.get(position).getSottosezioniForAdapter());

            holder.mTitleTextView.setText(voce.titolo);
            // The holder may be recycled from another section, so its earlier subsection labels
            // are cleared before the new ones are added.
            holder.mll.removeAllViews();

            ArrayList<String> sottosezioni = Database.get().sezioniLDF2015.get(position).getSottosezioniForAdapter();
            // Labels and subsections are matched by index: label i takes its text from
            // getSottosezioniForAdapter, and sottosezioni.get(i) supplies its path, so the two
            // lists must line up one to one.
            for (int i = 0; i < sottosezioni.size(); i++) {
                TextView textView = new TextView(getActivity());
                textView.setText(sottosezioni.get(i));
                textView.setTextSize(15);
                textView.setPadding(0, 6, 0, 6);
                textView.setTextColor(Color.parseColor("#000000"));
                final Voce sottoVoce = Database.get().sezioniLDF2015.get(position).sottosezioni.get(i);
                // Subsections without a path get no click listener and stay as plain text.
                if (sottoVoce.path != null) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The path opens in a new LeggiWebFragment launched by the activity,
                            // with a drawer menu item passed to launchFragment alongside it.
                            LeggiWebFragment mFragment = LeggiWebFragment.newInstance(sottoVoce.path, "");
                            ((MainActivity) getActivity()).launchFragment(mFragment, mFragment.getClass().getName(), ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_draw_leggi_il_libro_dei_fatti_2018));
                        }
                    });
                }
                holder.mll.addView(textView);
            }

        // Animazione
            Animation animation = AnimationUtils.loadAnimation(this.mainActivity, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            // The animation starts only when the position is higher than the last one bound. For
            // example, with lastPosition 5, binding 6 animates up from the bottom; binding 3 shows
            // no animation and resets lastPosition to 3, so binding 4 next animates again.
            if (position > lastPosition)
                holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

        @Override
        public int getItemCount() {
            return Database.get().sezioniLDF2015.size();
        }
    }
}
