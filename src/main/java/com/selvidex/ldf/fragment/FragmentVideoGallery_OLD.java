/*
 * Shows a grid of video cards built straight from the shared Database video list when the view is
 * created, with no download step. onCreateView sets up the toolbar and calls scegliFatti to point
 * the fragment at the shared list. It then picks a staggered grid on phones or a regular grid on
 * tablets and attaches an adapter over that list. Cells show only the title. A tap launches
 * VideoActivity once, and further taps are ignored until onResume clears the cliccato flag.
 * onDestroyView empties the view tree and nulls the fields.
 */
package com.selvidex.ldf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.VideoActivity;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Video;

import java.util.ArrayList;

public class FragmentVideoGallery_OLD extends Fragment {

    RecyclerView.LayoutManager mLayoutManager;
    VideoRecyclerViewAdapter mAdapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    ArrayList<Video> videos = new ArrayList<>();

    View rootView;

    /**
     * Set by the first tap and reset in onResume, so only one VideoActivity launch happens per
     * visit.
     */
    boolean cliccato = false;
    MainActivity mainActivity;

    /**
     * Public no-argument constructor that the system needs to recreate the fragment.
     */
    public FragmentVideoGallery_OLD() {

    }

    /**
     * Attaches an empty arguments bundle; no arguments are read.
     */
    public static FragmentVideoGallery_OLD newInstance() {
        FragmentVideoGallery_OLD fragment = new FragmentVideoGallery_OLD();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        cliccato = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Skipped when onDestroyView has already nulled rootView.
        if (rootView != null) {
            unbindDrawables(rootView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The RecyclerView is emptied before the rest of the tree under rootView.
        unbindDrawables(recyclerView);
        unbindDrawables(rootView);

        mLayoutManager = null;
        mAdapter = null;
        recyclerView = null;
        toolbar = null;
        rootView = null;
        videos = null;
        mainActivity = null;
    }

    /**
     * Works depth first: it clears each background drawable's callback, recurses into the
     * children, then removes all children from every group.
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
    }

    /**
     * Here this only swaps the reference. The clear empties the list created in onCreateView, and
     * the grid setup happens afterwards in onCreateView.
     */
    public void scegliFatti() {
        videos.clear();
        videos.trimToSize();

        // videos is now the same object as Database.get().videos, so the adapter built next shows
        // whatever the shared list holds at that moment.
        videos = Database.get().videos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_gallery, container, false);
        mainActivity = (MainActivity) getActivity();

        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        mainActivity.setSupportActionBar(toolbar);

        ActionBar ab = mainActivity.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onBackPressed();
            }
        });

        // The elevation value is in pixels.
        ViewCompat.setElevation(toolbar, 10);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        videos = new ArrayList<>();

        videos.clear();

        // Must run before the adapter is created; otherwise the adapter would keep the empty local
        // list.
        scegliFatti();

        // isTablet chooses a staggered grid with num_colonne_fatti columns on phones, and a
        // fixed-size regular grid with num_colonne columns on tablets.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mLayoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.num_colonne_fatti),
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new VideoRecyclerViewAdapter(videos);
            recyclerView.setAdapter(mAdapter);

        } else {// Tablet
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new GridLayoutManager(mainActivity.getApplicationContext(), mainActivity.getApplicationContext().getResources().getInteger(R.integer.num_colonne), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new VideoRecyclerViewAdapter(videos);
            recyclerView.setAdapter(mAdapter);
        }

        return rootView;
    }

    public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder> {

        /**
         * Keeps the reference passed in, so it reads the shared list directly.
         */
        public ArrayList<Video> videos;

        public VideoRecyclerViewAdapter(ArrayList<Video> videos) {
            this.videos = videos;
        }

        @Override
        public VideoRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.cell_video, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Video video = videos.get(position);
            // Only the title is bound; no image is loaded into cell_img here.
            holder.cell_titolo.setText(video.titolo);
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while a launch is pending.
                    if (cliccato)
                        return;
                    cliccato = true;
                    Intent myIntent = new Intent(mainActivity, VideoActivity.class);
                    myIntent.putExtra("VIDEO", video.url);
                    // DESCRIZIONE is the same fixed text for every video.
                    myIntent.putExtra("DESCRIZIONE", "Video di prova - descrizione");
                    myIntent.putExtra("TITOLO", video.titolo);
                    startActivityForResult(myIntent, 1);
                }
            });

        }

        /**
         * Same recursive cleanup as the fragment's unbindDrawables.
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
            return videos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View bigger_layout;
            public CustomFontTextView cell_titolo;
            public ImageView cell_img;
            public CustomFontTextView data;
            public CardView card_view;

            /**
             * Looks up each cell's views once per inflated layout, for reuse on every bind.
             */
            public ViewHolder(View v) {
                super(v);
                bigger_layout = v.findViewById(R.id.bigger_layout);
                cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                cell_img = (ImageView) v.findViewById(R.id.cell_img);
                card_view = (CardView) v.findViewById(R.id.card_view);
            }
        }

    }
}
