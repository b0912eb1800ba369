/*
 * Shows one year of events as a list with one item per day, read from the shared Database keyed by
 * day-of-year number. On phones the list is vertical and has a fast scroller. On tablets it is
 * horizontal, and a side bar of twelve month labels sits next to it: tapping a label jumps to that
 * month's first day, and scrolling highlights the month that holds the first visible day. The
 * inner adapter picks an empty or filled cell layout per day, and its holder fills a filled cell
 * with one card per event. It shows a scroll arrow when those cards are taller than the cell's
 * ScrollView. onDestroyView and onDetach walk the view tree to clear drawable callbacks and remove
 * children.
 */
package com.selvidex.ldf.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.ModdedFastScrollRecyclerView.ModdedVerticalRecyclerViewFastScroller;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.BarraImmaginiRandom;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.CustomRecyclerView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class TimelineFragment extends Fragment {

    /**
     * Midnight on the first of each month of 2015 in Rome time. Only getDayOfYear() is read from
     * them, which gives the 1-based month boundaries used by coloraBarrette: February starts at
     * day 32, March at day 60, December at day 335.
     */
    DateTime primoDiGennaio = new DateTime(2015, 1, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiFebbraio = new DateTime(2015, 2, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiMarzo = new DateTime(2015, 3, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiAprile = new DateTime(2015, 4, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiMaggio = new DateTime(2015, 5, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiGiugno = new DateTime(2015, 6, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiLuglio = new DateTime(2015, 7, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiAgosto = new DateTime(2015, 8, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiSettembre = new DateTime(2015, 9, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiOttobre = new DateTime(2015, 10, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiNovembre = new DateTime(2015, 11, 1, 0, 0, DateTimeZone.forID("Europe/Rome")),
            primoDiDicembre = new DateTime(2015, 12, 1, 0, 0, DateTimeZone.forID("Europe/Rome"));

    RecyclerView.Adapter mAdapter;
    /**
     * Only assigned in tablet mode, so it stays null on phones; unbindDrawables tolerates that
     * null.
     */
    CustomRecyclerView mCustomRecyclerView;
    /**
     * Used in both modes; coloraBarrette and the month-label clicks read and scroll the list
     * through it.
     */
    LinearLayoutManager mLayoutManager;
    View rootView;
    BarraImmaginiRandom bottom;
    /**
     * Both come from resource booleans. tabletSize picks the layout mode, and tablettoneSize picks
     * the larger label text and the highlight style.
     */
    boolean tabletSize, tablettoneSize;
    Toolbar toolbar;

    /**
     * Index of the highlighted month label, or -1 before the first highlight, so the first
     * coloraBarrette call always paints.
     */
    int lastColored = -1;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static TimelineFragment newInstance() {
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TimelineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        // Clears drawable callbacks and child views of both the tablet list and the root, then
        // drops every view reference so the destroyed view hierarchy is not held by the fragment.
        super.onDestroyView();
        unbindDrawables(mCustomRecyclerView);
        unbindDrawables(rootView);
        toolbar = null;
        mCustomRecyclerView = null;
        mAdapter = null;
        mLayoutManager = null;
        rootView = null;
        bottom = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Both modes inflate the same layout name; the resource system supplies the tablet
        // variant, whose recyclerView is a CustomRecyclerView and which has the month bar and the
        // bottom image bar.
        rootView = inflater.inflate(R.layout.fragment_timeline, container, false);

        tabletSize = getResources().getBoolean(R.bool.isTablet);
        tablettoneSize = getResources().getBoolean(R.bool.isTablettone);

        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Returns the action bar backed by the toolbar installed on the previous line, so it is
        // not null here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ViewCompat.setElevation(toolbar, 10); // will take care of sdk<21 and >=21

        if (!tabletSize) {

            RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            final ModdedVerticalRecyclerViewFastScroller fastScroller = (ModdedVerticalRecyclerViewFastScroller) rootView.findViewById(R.id.fast_scroller);

            mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new TimelineRecyclerViewAdapter();
            mRecyclerView.setAdapter(mAdapter);

            // Connect the recycler to the scroller (to let the scroller scroll the list)
            fastScroller.setRecyclerView(mRecyclerView);
            // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
            mRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

        } else { //tablet mode!

            mCustomRecyclerView = (CustomRecyclerView) rootView.findViewById(R.id.recyclerView);
            // Safe to declare because the item count is fixed at 365 and never changes while the
            // fragment is shown.
            mCustomRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            mCustomRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new TimelineRecyclerViewAdapter();
            mCustomRecyclerView.setAdapter(mAdapter);

            final LinearLayout barra_laterale_mesi = (LinearLayout) rootView.findViewById(R.id.barra_laterale_mesi);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                barra_laterale_mesi.setElevation(10);
            } else {
                ViewCompat.setElevation(barra_laterale_mesi, 10); // will take care of sdk<21
            }

            for (int i = 1; i <= 12; i++) {

                // One label per month, added in month order, so child index i-1 of the bar is
                // month i; coloraBarrette relies on that index mapping.
                final CustomFontTextView mese = new CustomFontTextView(getActivity().getApplicationContext());
                if (tablettoneSize) {
                    mese.setTextSize(20);
                }
                // 2017, like 2015, is not a leap year, so a date's day of year here matches the
                // adapter's positions. For example, March 1 2017 is day 60, which maps to position
                // 59.
                final DateTime data = new DateTime(2017, i, 1, 0, 0, DateTimeZone.forID("Europe/Rome"));
                // Full month name in the device's default locale; setAllCaps below shows it in
                // upper case.
                mese.setText(data.toString(DateTimeFormat.forPattern("MMMM")));
                mese.setTextColor(Color.BLACK);
                mese.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 5, 0, 5);
                mese.setLayoutParams(lp);

                mese.setPadding(10, 10, 10, 10);
                mese.setAllCaps(true);

                barra_laterale_mesi.addView(mese);

                mese.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the month's first day at the leading edge of the horizontal list,
                        // then recomputes the highlighted label.
                        mLayoutManager.scrollToPositionWithOffset(data.getDayOfYear() - 1, 0);
                        coloraBarrette(barra_laterale_mesi);
                    }
                });

            }

            mCustomRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Runs on every scroll step; coloraBarrette repaints only when the month
                    // actually changes.
                    coloraBarrette(barra_laterale_mesi);
                }
            });

            bottom = (BarraImmaginiRandom) rootView.findViewById(R.id.bottom);
            // The bar needs the host activity, and its onStop/onResume are driven from this
            // fragment's onPause/onResume.
            bottom.activity = ((AppCompatActivity) getActivity());

        }

        return rootView;
    }

    @Override
    public void onDetach() {
        // rootView is already null when onDestroyView ran first, so this only walks a view tree
        // that is still attached.
        if (rootView != null) {
            unbindDrawables(rootView);
        }
        super.onDetach();
    }

    /**
     * Recurses depth first: clears each background drawable's callback so the drawable no longer
     * refers back to its view, then empties every ViewGroup. Returns at once on null.
     */
    private void unbindDrawables(View view) {

        if (view == null) return;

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
    public void onPause() {
        super.onPause();
        // bottom exists only in tablet mode, so phones skip it.
        if (tabletSize) {
            bottom.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabletSize) {
            bottom.onResume();
        }
    }

    /**
     * Maps the first visible adapter position to a month index from 0 to 11 by comparing it
     * against day-of-year boundaries, and moves the highlight only when that index differs from
     * lastColored.
     */
    public void coloraBarrette(LinearLayout barra_laterale_mesi) {
        int id = 1;

        // Converts the 0-based position to a 1-based day of year. For example, position 59 becomes
        // day 60; that is not below 32 and not below the March boundary of 60, but it is below
        // April's 91, so id is 2, which is March. Days 32 to 59 match neither outer branch and
        // keep the initial id 1, February. NO_POSITION (-1) becomes 0 and selects January.
        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition() + 1; //0 based

        if (firstVisiblePosition < primoDiFebbraio.getDayOfYear()) {
            id = 0;
        } else if (firstVisiblePosition >= primoDiMarzo.getDayOfYear()) {
            if (firstVisiblePosition < primoDiAprile.getDayOfYear()) {
                id = 2;
            } else if (firstVisiblePosition < primoDiMaggio.getDayOfYear()) {
                id = 3;
            } else if (firstVisiblePosition < primoDiGiugno.getDayOfYear()) {
                id = 4;
            } else if (firstVisiblePosition < primoDiLuglio.getDayOfYear()) {
                id = 5;
            } else if (firstVisiblePosition < primoDiAgosto.getDayOfYear()) {
                id = 6;
            } else if (firstVisiblePosition < primoDiSettembre.getDayOfYear()) {
                id = 7;
            } else if (firstVisiblePosition < primoDiOttobre.getDayOfYear()) {
                id = 8;
            } else if (firstVisiblePosition < primoDiNovembre.getDayOfYear()) {
                id = 9;
            } else if (firstVisiblePosition < primoDiDicembre.getDayOfYear()) {
                id = 10;
            } else {
                id = 11;
            }
        }

        if (id != lastColored) {
            System.out.println("COLORA!");
            lastColored = id;
            // Resets every label to no background and black text before painting the new one.
            for (int i = 0; i < barra_laterale_mesi.getChildCount(); i++) {

                barra_laterale_mesi.getChildAt(i).setBackgroundDrawable(null);
                ((CustomFontTextView) barra_laterale_mesi.getChildAt(i)).setTextColor(Color.BLACK);

            }
            final CustomFontTextView currentVisible = ((CustomFontTextView) barra_laterale_mesi.getChildAt(lastColored));

            if (tablettoneSize) {
                // On the largest screens the active month gets a solid fill and white text;
                // otherwise it gets the pixel drawable and black text.
                currentVisible.setBackgroundColor(Color.parseColor("#0E5493"));
                currentVisible.setTextColor(Color.WHITE);
            } else {
                currentVisible.setBackgroundResource(R.drawable.pixel);
                currentVisible.setTextColor(Color.BLACK);
            }

            // Reapplies the same margins and padding the label got at creation, because setting a
            // background can replace a view's padding.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 5, 0, 5);
            currentVisible.setLayoutParams(lp);
            currentVisible.setPadding(10, 10, 10, 10);
        }
    }

    /**
     * Serves one item per day of 2015. Position p is January 1 plus p days, and its events are
     * looked up under key p+1 in Database.get().fattosPerDay.
     */
    public class TimelineRecyclerViewAdapter extends RecyclerView.Adapter<TimelineRecyclerViewAdapter.ViewHolder> {

        DateTime dataUltima = new DateTime(2015, 12, 31, 23, 59, DateTimeZone.forID("Europe/Rome"));
        DateTime dataPrima = new DateTime(2015, 1, 1, 0, 0, DateTimeZone.forID("Europe/Rome"));

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // addFatti only appends cards, so emptying the container here keeps a reused holder
            // from showing the previous day's cards.
            unbindDrawables(holder.ll_container);
            super.onViewRecycled(holder);
        }

        /**
         * Same walk as the fragment's unbindDrawables but with no null check, so the view passed
         * in must be non-null.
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
        public int getItemViewType(int position) {
            // Days with no entry in the map get view type 1990 and the empty cell layout; all
            // other days get type 1.
            if (Database.get().fattosPerDay.get(position + 1) == null) {
                return 1990;
            } else {
                return 1;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder holder;
            View viewitem;

            // Inflates with the application context; the same inflater is stored in the holder to
            // build one card per event.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext().getApplicationContext());

            if (viewType == 1990) {

                viewitem = inflater.inflate(R.layout.cell_container_vuoto, parent, false);

            } else {

                viewitem = inflater.inflate(R.layout.cell_container, parent, false);

            }
            holder = new ViewHolder(viewitem, inflater);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Formats the day label as a short weekday, the day number and the full month name.
            // Position 0 gives the date January 1 2015.
            holder.data.setText(dataPrima.plusDays(position).toString(DateTimeFormat.forPattern("E d MMMM")));

            // A null list for an empty day makes addFatti return without doing anything.
            holder.addFatti(Database.get().fattosPerDay.get(position + 1));
        }

        @Override
        public int getItemCount() {
            // December 31 2015 is day 365, so the list always has 365 items.
            return dataUltima.getDayOfYear();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Replaced by the list passed to addFatti, so it refers to the Database's own list
             * rather than a copy.
             */
            public ArrayList<Fatto> fattos_in_viewHolder = new ArrayList<>();

            ImageView icona_arrow;
            public CustomFontTextView data;
            ScrollView scrollView;
            public LinearLayout ll_container;

            public LayoutInflater layoutInflater;
            /**
             * Last measured heights of the card container and the ScrollView; 0 means not yet
             * measured, and checkHeight waits until both are non-zero.
             */
            int scrollViewHeight = 0, ll_containerHeight = 0;
            View.OnLayoutChangeListener containerListener;

            public ViewHolder(View itemView, LayoutInflater layoutInflater_params) {

                super(itemView);

                // Clears any cards the inflated layout already holds so each holder starts empty.
                fattos_in_viewHolder.clear();

                ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
                data = (CustomFontTextView) itemView.findViewById(R.id.data);
                // The filled and empty layouts may differ; later code checks scrollView for null
                // before using it.
                scrollView = (ScrollView) itemView.findViewById(R.id.scrollView);
                icona_arrow = (ImageView) itemView.findViewById(R.id.icona_arrow);

                ll_container.removeAllViews();

                layoutInflater = layoutInflater_params;

            }

            /**
             * For each event, inflates a card into ll_container and fills in title, text, place
             * and period. It loads the asset image, sets the national or international icon and
             * wires a click that opens the detail dialog. When a ScrollView is present, it also
             * sets up the listeners that size oversized cards and toggle the scroll arrow.
             */
            public void addFatti(ArrayList<Fatto> fattos) {
                if (fattos == null) {
                    return;
                }
                fattos_in_viewHolder = fattos;

                for (int i = 0; i < fattos.size(); i++) {

                    final Fatto fatto = fattos.get(i);

                    // Instantiate a new child
                    final LinearLayout child = (LinearLayout) layoutInflater.inflate(R.layout.cell, ll_container, false);
                    ll_container.addView(child);

                    final CardView card_view = (CardView) child.findViewById(R.id.card_view);
                    ViewCompat.setElevation(card_view, 5);

                    final CustomFontTextView cell_titolo = (CustomFontTextView) child.findViewById(R.id.cell_titolo),
                            cell_testo = (CustomFontTextView) child.findViewById(R.id.cell_testo),
                            cell_data = (CustomFontTextView) child.findViewById(R.id.cell_data);
                    final ImageView cell_img = (ImageView) child.findViewById(R.id.cell_img),
                            imgLeft = (ImageView) child.findViewById(R.id.imgLeft),
                            imgRight = (ImageView) child.findViewById(R.id.imgRight);

                    cell_titolo.setText(fatto.titolo);
                    cell_testo.setText(fatto.testo);
                    if (fatto.fattoInternazionale) {
                        cell_data.setText(fatto.luogo + ", " + fatto.periodo);
                    } else {
                        cell_data.setText(fatto.luogo + ", " + fatto.periodo);
                    }


                    // Loads the event image from the app's assets as a bitmap scaled to at most
                    // 400x400, cached on disk by Glide.
                    Glide.with(getActivity().getApplicationContext()).asBitmap()
                            .load(Uri.parse("file:///android_asset/" + fatto.img))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(400, 400))
                            .into(cell_img);

                    if (!fatto.fattoInternazionale) {

                        imgRight.setImageResource(R.drawable.ic_evento_dialog_naz_italia);

                    } else {
                        imgRight.setImageResource(R.drawable.globe_filled_50);
                    }

                    // Opens the detail dialog through MainActivity, passing the toolbar, the event
                    // and the list of shared-element pairs; only the image pair is placed in that
                    // list.
                    card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ArrayList<Pair> pairs = new ArrayList<Pair>();

                            Pair pair0, pair1, pair2;
                            pair0 = new Pair<View, String>(card_view, getActivity().getString(R.string.transition_cardView));
                            pair1 = new Pair<View, String>(cell_titolo, getActivity().getString(R.string.transition_titolo));
                            pair2 = new Pair<View, String>(cell_img, getActivity().getString(R.string.transition_img));

                            Pair pair3;
                            pair3 = new Pair<View, String>(cell_testo, getActivity().getString(R.string.transition_testo));

                            pairs.add(pair2);

                            MainActivity.openDialog((AppCompatActivity) getActivity(), toolbar, fatto, pairs, false);

                        }
                    });

                    if (scrollView != null) {

                        // If a card lays out taller than the ScrollView, it is given a fixed size
                        // of 300dp wide and one pixel less than the ScrollView's height. For
                        // example, a 1000px card in an 800px ScrollView becomes 799px tall. After
                        // that its height no longer exceeds the ScrollView, so the resize does not
                        // repeat.
                        child.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                                System.out.println(fatto.titolo + " | " + top + " - " + bottom + " = " + (bottom - top));

                                if ((bottom - top) > scrollView.getHeight()) {

                                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

                                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, (scrollView.getHeight() - 1));

                                    // Posted so the new layout params apply after the current
                                    // layout pass rather than from inside the layout callback.
                                    child.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            child.setLayoutParams(lp);
                                        }
                                    });

                                }

                            }
                        });

                    }
                }

                // Hidden until checkHeight measures that the cards overflow the ScrollView.
                icona_arrow.setVisibility(View.GONE);

                if (scrollView != null) {

                    //per il tag
                    ll_container.setTag(fattos.get(0).data.getDayOfYear());
                    // Every tag is the first event's day of year; checkHeight prints the arrow's
                    // tag in its log line.
                    scrollView.setTag(fattos.get(0).data.getDayOfYear());
                    icona_arrow.setTag(fattos.get(0).data.getDayOfYear());

                    // one listener per holder: a rebind replaces the one added before
                    ll_container.removeOnLayoutChangeListener(containerListener);
                    // Measures again only when the container or ScrollView height differs from the
                    // cached value, so a layout pass with unchanged sizes does not repost the
                    // arrow visibility.
                    ll_container.addOnLayoutChangeListener(containerListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                            if (scrollView == null) {
                                return;
                            }

                            if ((ll_containerHeight != ll_container.getHeight()) || (scrollViewHeight != scrollView.getHeight())) {

                                ll_containerHeight = ll_container.getHeight();
                                scrollViewHeight = scrollView.getHeight();

                                checkHeight();

                            }

                        }
                    });

                    ViewTreeObserver observer = ll_container.getViewTreeObserver();
                    if (observer.isAlive()) {
                        // One-shot: removes itself on the first global layout, records the
                        // container height and tries checkHeight. scrollViewHeight may still be 0
                        // at that point, in which case checkHeight waits for the layout-change
                        // listener.
                        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ll_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ll_containerHeight = ll_container.getHeight();

                                checkHeight();

                            }
                        });

                    }

                }

            }

            /**
             * Shows the arrow when the cards are taller than the ScrollView, meaning there is more
             * to scroll, and hides it otherwise. For example, a 1200px container in an 800px
             * ScrollView makes it visible. Nothing happens until both heights have been measured
             * as non-zero. The visibility change is posted so it runs after the current layout.
             */
            private void checkHeight() {
                boolean areSet = (scrollViewHeight != 0) & (ll_containerHeight != 0);
                if (areSet) {
                    if (ll_containerHeight > scrollViewHeight) {

                        icona_arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                icona_arrow.setVisibility(View.VISIBLE);
                            }
                        });

                        System.out.println("icona_arrow VISIBLE: " + icona_arrow.getTag());

                    } else {
                        icona_arrow.post(new Runnable() {
                            @Override
                            public void run() {
                                icona_arrow.setVisibility(View.GONE);
                            }
                        });

                        System.out.println("icona_arrow GONE: " + icona_arrow.getTag());
                    }
                }
            }

        }

    }

}
