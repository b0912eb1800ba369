/*
 * Builds the home screen: a staggered grid of entries taken from Database.get().voces, each drawn
 * with a row layout chosen by its view type, under a toolbar tied to the activity's navigation
 * drawer. onCreateView inflates the layout, sets up the grid and adapter, installs the toolbar as
 * the support action bar, then finds the drawer and builds its toggle; onActivityCreated later
 * syncs that toggle, so the toggle must already exist by then. Taps on a row go from
 * ViewHolderVoce through ItemClickListener to the adapter, which asks MainActivity to open the
 * matching fragment. onDestroyView detaches drawable callbacks and drops every view reference so a
 * later onCreateView rebuilds them all.
 */
package com.selvidex.ldf.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.Costanti;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Voce;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.lang.reflect.Field;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainFragment extends Fragment {

    RecyclerView rView;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    MainPageAdapter mAdapter;
    /**
     * Belongs to the activity's layout rather than this fragment's rootView; it is looked up in
     * initView.
     */
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    View rootView;

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).inQuiz = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_layout, container, false);

        rView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mAdapter = new MainPageAdapter((MainActivity)getActivity());

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isTablettone = getResources().getBoolean(R.bool.isTablettone);
        Log.d("MainFragment","isTablettone? "+isTablettone);
        int numColonne = getActivity().getResources().getInteger(R.integer.num_colonne);
        Log.d("MainFragment","numColonne "+numColonne);
        // The large-tablet flag forces 4 columns; otherwise the per-configuration integer resource
        // decides, e.g. num_colonne 2 gives a 2-column grid.
        int nColonne=isTablettone?4:numColonne;

        // Tells the RecyclerView that changes to the adapter's content don't change the
        // RecyclerView's own size, so it can skip a full relayout.
        rView.setHasFixedSize(true);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(nColonne, StaggeredGridLayoutManager.VERTICAL);
        rView.setLayoutManager(staggeredGridLayoutManager);
        rView.setAdapter(mAdapter);


        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ViewCompat.setElevation(toolbar, 10.0f);

        // initDrawer builds the toggle from drawerLayout and toolbar, so initView and the toolbar
        // setup above must run first.
        initView();
        initDrawer();


        return rootView;
    }

    private void initView(){
        // Searched in the activity's view tree, so it works only while the activity layout
        // contains the mainRoot view.
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.mainRoot);
    }


    private void initDrawer(){
        // The toggle links the drawer to the toolbar's navigation icon, with the two strings used
        // as accessibility descriptions for the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close
        ){
            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }
        };

        // As drawer listener the toggle animates the navigation icon as the drawer slides.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, aligning the icon with whether the drawer is currently open,
        // e.g. after the activity was recreated.
        drawerToggle.syncState();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can reload its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Walks the view tree depth-first, clearing each background drawable's callback so it no
     * longer refers back to its view, and empties every ViewGroup only after its children have
     * been visited.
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

    @Override public void onDestroyView() {
        super.onDestroyView();
        // rView sits inside rootView, so the second call revisits what remains of the tree after
        // the grid has already been emptied.
        unbindDrawables(rView);
        unbindDrawables(rootView);
        // Dropping these references after the view is gone lets it be released; a new onCreateView
        // sets them all again.
        mAdapter=null;
        rView = null;
        toolbar=null;
        drawerLayout=null;
        drawerToggle=null;
        rootView=null;
        staggeredGridLayoutManager=null;
    }


    @Override public void onDetach() {
        super.onDetach();
        // rootView is already null if onDestroyView ran, so this pass only acts when the view was
        // never destroyed first.
        if (rootView != null) unbindDrawables(rootView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no action; any other item is offered to the
        // toggle, which handles the home button by opening or closing the drawer.
        if (id == R.id.action_settings) {
            return true;
        }
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps hue and saturation and scales brightness by 0.6, e.g. a value of 1.0 becomes 0.6 and
     * 0.5 becomes 0.3; HSVToColor returns a fully opaque colour.
     */
    public int scurisciColore(int colore){
        float[] hsv = new float[3];
        Color.colorToHSV(colore, hsv);
        hsv[2] = hsv[2] * 0.6f;
        return Color.HSVToColor(hsv);
    }

    // Triggers the NavigationView's listener through reflection, as if the item had been tapped
    public void cliccaItem(NavigationView navigationView, MenuItem menuItem){
        try {
            // The private listener is read by its field name; if the field doesn't exist the
            // exception is printed and nothing is selected.
            Field f = navigationView.getClass().getDeclaredField("mListener");
            f.setAccessible(true);
            NavigationView.OnNavigationItemSelectedListener listener = (NavigationView.OnNavigationItemSelectedListener) f.get(navigationView);
            listener.onNavigationItemSelected(menuItem);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    static void newInstance() {}

    /**
     * Lets each view holder report taps to the adapter together with the row's position.
     */
    interface ItemClickListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    /**
     * Looks up standard Android ids in every row layout; a layout without one of them leaves that
     * field null, so binding must touch only the views the layout for that type has.
     */
    public class ViewHolderVoce extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView mDescriptionTextView;
        TextView mTitleTextView;
        ListView mListView;
        ImageView mImageView;

        ItemClickListener mItemClickListener;
        View view;

        public ViewHolderVoce(View itemView, ItemClickListener itemClickListener) {
            super(itemView);

            mTitleTextView = (TextView) itemView.findViewById(android.R.id.text1);
            mDescriptionTextView = (TextView) itemView.findViewById(android.R.id.text2);
            mListView = (ListView) itemView.findViewById(android.R.id.list);
            mImageView = (ImageView) itemView.findViewById(android.R.id.icon);

            mItemClickListener = itemClickListener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            ViewCompat.setElevation(itemView, 5.0f);
            view=itemView;
        }

        @Override
        public void onClick(View view) {
            // getPosition gives the holder's position at tap time, which the adapter maps to a
            // fragment.
            mItemClickListener.onItemClick(view, getPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            mItemClickListener.onItemLongClick(v, getPosition());
            // Returning true consumes the long press so no click follows it.
            return true;
        }

    }

    /**
     * Reads Database.get().voces on each call, so count, view type and binding always index the
     * same list.
     */
    public class MainPageAdapter extends RecyclerView.Adapter<ViewHolderVoce> implements ItemClickListener {

        MainActivity mainActivity;
        LayoutInflater inflater;
        /**
         * Position of the most recently bound row, used to pick the entry animation; -1 makes the
         * first bind count as moving forward.
         */
        int lastPosition=-1;
        View view;

        public MainPageAdapter(MainActivity activity) {
            mainActivity = activity;
            inflater = LayoutInflater.from(mainActivity);

        }

        @Override
        public int getItemViewType(int position) {
            // The entry's viewType value becomes the RecyclerView view type, which
            // onCreateViewHolder maps to a row layout.
            return Database.get().voces.get(position).viewType.valore;
        }

        @Override
        public ViewHolderVoce onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            int layoutId = R.layout.row_staggered_voce_ad;

            // Both ad types share one layout, and any type not listed falls back to the simple
            // row.
            switch (viewType){
                case Costanti.ID_VIEW_SIMPLE:layoutId=R.layout.row_staggered_voce_simple;break;
                case Costanti.ID_VIEW_IMG:layoutId=R.layout.row_staggered_voce_img;break;
                case Costanti.ID_VIEW_LIST:layoutId=0;break;
                case Costanti.ID_VIEW_IMG_NO_DESCR:layoutId=R.layout.row_staggered_voce_img_no_descr;break;
                case Costanti.ID_SPECIALE:layoutId=R.layout.row_staggered_voce_img_no_descr_speciale;break;
                case Costanti.ID_AD_LARGE:
                case Costanti.ID_AD_SMALL:layoutId=R.layout.row_staggered_voce_ad;break;

                default:layoutId=R.layout.row_staggered_voce_simple;break;
            }

            view = inflater.inflate(layoutId, viewGroup, false);
            ViewHolderVoce viewHolder = new ViewHolderVoce(view, this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolderVoce viewHolderVoce, int i) {
            Voce voce = Database.get().voces.get(i);
            Drawable d;
            MainActivity activity = (MainActivity) getActivity();
            switch (voce.viewType.valore){
                case Costanti.ID_VIEW_SIMPLE:
                    // Simple rows show a fixed label in a darker shade of the entry's colour, via
                    // scurisciColore.
                    viewHolderVoce.mDescriptionTextView.setText("Speciale");
                    viewHolderVoce.mDescriptionTextView.setTextColor(scurisciColore(voce.colore));
                    viewHolderVoce.mTitleTextView.setText(voce.titolo);
                    break;
                case Costanti.ID_VIEW_IMG:
                    viewHolderVoce.mTitleTextView.setText(voce.titolo);
                    viewHolderVoce.mDescriptionTextView.setText(voce.descrizione);
                    d = activity.loadImg(voce);
                    viewHolderVoce.mImageView.setImageDrawable(d);
                    break;
                case Costanti.ID_VIEW_LIST:
                    break;
                case Costanti.ID_VIEW_IMG_NO_DESCR:
                    viewHolderVoce.mTitleTextView.setText(voce.titolo);
                    d = activity.loadImg(voce);
                    viewHolderVoce.mImageView.setImageDrawable(d);
                    break;
                case Costanti.ID_SPECIALE:
                    viewHolderVoce.mTitleTextView.setText(voce.titolo);
                    viewHolderVoce.mDescriptionTextView.setText("Speciale");
                    d = activity.loadImg(voce);
                    viewHolderVoce.mImageView.setImageDrawable(d);
                    break;
                case Costanti.ID_AD_LARGE:
                    // The GIF path is resolved by the activity and opened from the app assets; if
                    // opening fails the IOException is printed and the image is set to null.
                    String percorso = activity.getPercorsoImgPerGlideSenzaAsset(voce);
                    Log.d("Perocorso",percorso);
                    ViewGroup.LayoutParams lp = viewHolderVoce.itemView.getLayoutParams();
                    // The cast holds because the grid's layout manager gives each child
                    // StaggeredGridLayoutManager layout params.
                    StaggeredGridLayoutManager.LayoutParams lpSg = (StaggeredGridLayoutManager.LayoutParams) lp;

                    GifDrawable gifFromAssets = null;
                    try {
                        gifFromAssets = new GifDrawable(getResources().getAssets(), percorso);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((GifImageView)viewHolderVoce.mImageView).setImageDrawable(gifFromAssets);

                    // the animated item spans all columns
                    lpSg.setFullSpan(true);
                    viewHolderVoce.itemView.setLayoutParams(lpSg);
                    break;
                case Costanti.ID_AD_SMALL:
                    d = activity.loadImg(voce);
                    viewHolderVoce.mImageView.setImageDrawable(d);
                    break;
            }

            // Only rows whose root is a CardView get the entry's colour as card background.
            if (viewHolderVoce.itemView instanceof CardView) {
                CardView cardView = (CardView) viewHolderVoce.itemView;
                cardView.setCardBackgroundColor(voce.colore);
            }
            // An animation starts only when binding a later position than the last one, e.g.
            // binding 5 after 4 slides in from below, while rebinding 3 after 5 starts none.
            Animation animation = AnimationUtils.loadAnimation(mainActivity, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            if(i > lastPosition){
                viewHolderVoce.itemView.startAnimation(animation);
            }
            lastPosition = i;


        }

        @Override
        public int getItemCount() {
            return Database.get().voces.size();
        }

        @Override
        public void onItemClick(View v, int position) {
            ((MainActivity) getActivity()).lanciaFragment(position==0?Costanti.POS_NAV_DRAW_INFO:position);
        }

        @Override
        public void onItemLongClick(View v, int position) {

        }
    }

}
