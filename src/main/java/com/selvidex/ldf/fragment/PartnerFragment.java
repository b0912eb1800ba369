/*
 * Shows a grid of partner images whose asset paths come from Database.get().partners, loaded with
 * Glide from the app's asset folder. onCreateView inflates the layout and starts a background
 * thread that empties Glide's disk cache each time the view is built. It then installs the toolbar
 * as the action bar, with the up arrow acting as Back, and attaches a vertical grid whose column
 * count comes from a resource. The adapter reads the partners list on every count and bind call,
 * so cells always match the current list. onDestroyView detaches drawable callbacks, empties the
 * view groups and drops the view references.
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
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PartnerFragment extends Fragment {

    /**
     * View state that lives from onCreateView to onDestroyView; onDestroyView nulls all of these
     * except rootView.
     */
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    PartnerRecyclerViewAdapter mAdapter;
    View rootView;
    Toolbar toolbar;


    /**
     * Attaches an empty Bundle so getArguments() returns a Bundle rather than null.
     */
    public static PartnerFragment newInstance() {

        PartnerFragment fragment = new PartnerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // recyclerView is found inside rootView, so it is cleared first, and the rootView pass
        // then walks whatever children remain.
        unbindDrawables(recyclerView);
        unbindDrawables(rootView);
        mLayoutManager = null;
        mAdapter = null;
        recyclerView = null;
        toolbar = null;

    }

    /**
     * Clears each background drawable's callback so the drawable stops pointing back at its view,
     * recursing depth-first before removeAllViews; for a root with two children, both children are
     * handled before the root is emptied.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_partner, container, false);

        // Glide requires clearDiskCache to run off the main thread, so it gets its own thread;
        // this runs on every view creation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getActivity()).clearDiskCache();
            }
        }).start();

        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar returns the toolbar installed on the line above, so the up-arrow
        // settings apply to it.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow goes through the activity's normal Back handling instead of a
                // separate navigation path.
                getActivity().onBackPressed();
            }
        });

        // ViewCompat sets the elevation in pixels.
        ViewCompat.setElevation(toolbar, 10);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // The isTablet resource picks the branch; both build the same grid, and only the tablet
        // branch calls setHasFixedSize(true).
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

        if (!tabletSize) {

            // Column count comes from the num_colonne_partner integer resource; the grid scrolls
            // vertically and is not reversed.
            mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getActivity().getResources().getInteger(R.integer.num_colonne_partner), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new PartnerRecyclerViewAdapter();
            recyclerView.setAdapter(mAdapter);

            return rootView;


        } else {
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), getActivity().getResources().getInteger(R.integer.num_colonne_partner), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new PartnerRecyclerViewAdapter();
            recyclerView.setAdapter(mAdapter);

            return rootView;
        }

    }

    /**
     * One cell per entry in Database.get().partners, shown as an image only.
     */
    public class PartnerRecyclerViewAdapter extends RecyclerView.Adapter<PartnerRecyclerViewAdapter.ViewHolder> {


        /**
         * Caches the view lookups from cell_partner so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public CustomFontTextView data;
            CustomFontTextView cell_titolo;
            ImageView cell_img;
            CardView card_view;

            public ViewHolder(View v) {
                super(v);

                cell_titolo = (CustomFontTextView) v.findViewById(R.id.cell_titolo);
                cell_img = (ImageView) v.findViewById(R.id.cell_img);
                card_view = (CardView) v.findViewById(R.id.card_view);
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            // attachToRoot is false because the RecyclerView adds the cell itself.
            View v = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.cell_partner, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PartnerRecyclerViewAdapter.ViewHolder holder, int position) {


            String filePath = Database.get().partners.get(position);

            // The title view is hidden, so the cell shows only the image.
            holder.cell_titolo.setVisibility(View.GONE);

            // Asks for the image at 400×400 pixels instead of the view's measured size, and caches
            // both the source and the resized result on disk.
            Glide.with(getActivity().getApplicationContext())
                    .load(Uri.parse("file:///android_asset/"+filePath))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(400,400))
                    .into(holder.cell_img);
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

            // Read on each call, so the count always matches the list used in onBindViewHolder.
            return Database.get().partners.size();
        }
    }



}
