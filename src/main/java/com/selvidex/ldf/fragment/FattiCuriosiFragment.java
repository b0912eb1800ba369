/*
 * Shows the list of curiosities from the shared Database in a vertical RecyclerView, under a
 * toolbar that becomes the activity's action bar and whose navigation icon goes back. onCreateView
 * builds the toolbar, layout manager and adapter. onDestroyView unhooks background drawables
 * across the view tree, empties its view groups and drops the references. The inner adapter binds
 * each item's title and text, with HTML markup removed, into cells whose date area, bottom area
 * and image are cleared.
 */
package com.selvidex.ldf.fragment;

import android.os.Bundle;
import android.text.Html;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.FattoCurioso;

import java.util.ArrayList;

public class FattiCuriosiFragment extends Fragment {

    /**
     * The bundle is empty; nothing in this fragment reads arguments.
     */
    public static FattiCuriosiFragment newInstance() {
        FattiCuriosiFragment fragment = new FattiCuriosiFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }


    RecyclerView.LayoutManager mLayoutManager;
    FattiCuriosiRecyclerViewAdapter mAdapter;

    RecyclerView recyclerView;
    View rootView;
    Toolbar toolbar;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // recyclerView is found inside rootView, so the first call already reaches and empties it.
        unbindDrawables(rootView);
        unbindDrawables(recyclerView);

        // The old view objects are released here; onCreateView assigns new ones on the next
        // creation.
        mLayoutManager = null;
        mAdapter = null;
        recyclerView = null;
        toolbar = null;
    }

    /**
     * Walks depth first, clearing each background's callback so the drawable drops its reference
     * back to the view, then detaches children after they are handled. The view must not be null,
     * since getBackground is called without a check.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_fatti_curiosi_gallery, container, false);
        //set the toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // After setSupportActionBar(toolbar) this returns the action bar wrapping that toolbar, so
        // it is not null here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // A tap on the navigation icon acts like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Elevation is given in pixels.
        ViewCompat.setElevation(toolbar, 10);

        //set recycleView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Both branches build the same vertical list; tablets only add setHasFixedSize, which
        // tells RecyclerView that changes to items do not alter its own size.
        if(!getResources().getBoolean(R.bool.isTablet)){
            mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter keeps the Database list itself, so each bind reads whatever that list
            // holds at that moment.
            mAdapter = new FattiCuriosiRecyclerViewAdapter(Database.get().fattoCuriosos);
            recyclerView.setAdapter(mAdapter);
        }
        else {
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new FattiCuriosiRecyclerViewAdapter(Database.get().fattoCuriosos);
            recyclerView.setAdapter(mAdapter);
        }

        return rootView;
    }


    public class FattiCuriosiRecyclerViewAdapter extends RecyclerView.Adapter<FattiCuriosiRecyclerViewAdapter.ViewHolder> {

        ArrayList<FattoCurioso> fattoCuriosos;

        public FattiCuriosiRecyclerViewAdapter(ArrayList<FattoCurioso> dataSet) {
            fattoCuriosos = dataSet;
        }

        @Override
        public FattiCuriosiRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                             int viewType) {
            // Inflates with the application context rather than the parent's own context.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext().getApplicationContext());
            View v = inflater.inflate(R.layout.cell_fatti_curiosi_new, parent, false);

            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int listPosition) {
            // Recycled holders may carry an earlier item's state, so the date, bottom area and
            // image are cleared on every bind.
            holder.bottom.setVisibility(View.GONE);
            holder.cell_data.setVisibility(View.GONE);

            holder.cell_img.setImageDrawable(null);
            FattoCurioso fattoCurioso = fattoCuriosos.get(listPosition);

            // fromHtml followed by toString keeps only the text, so HTML tags are dropped and
            // entities decoded.
            holder.cell_titolo.setText(Html.fromHtml(fattoCurioso.titolo).toString());

            holder.cell_testo.setText(Html.fromHtml(fattoCurioso.testo).toString());

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


        @Override
        public int getItemCount() {
            // The count follows the size of the shared list.
            return fattoCuriosos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CustomFontTextView cell_titolo, cell_testo, cell_data;
            public CustomFontTextView data;
            ImageView cell_img, imgLeft, imgRight;
            CardView card_view;
            View bottom;


            /**
             * Each cell view is looked up once here, so binding does not search the layout again.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                this.cell_titolo = (CustomFontTextView) itemView.findViewById(R.id.cell_titolo);
                this.cell_testo = (CustomFontTextView) itemView.findViewById(R.id.cell_testo);
                this.cell_data = (CustomFontTextView) itemView.findViewById(R.id.cell_data);

                this.cell_img = (ImageView) itemView.findViewById(R.id.cell_img);

                this.imgLeft = (ImageView) itemView.findViewById(R.id.imgLeft);
                this.imgRight = (ImageView) itemView.findViewById(R.id.imgRight);

                this.card_view = (CardView) itemView.findViewById(R.id.card_view);
                this.bottom = itemView.findViewById(R.id.bottom);
            }
        }
    }
}
