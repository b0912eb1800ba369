/*
 * Shows a grid of video cards whose titles and thumbnails come from a JSON feed that is downloaded
 * each time the view is created. onCreateView sets up the toolbar, shows a progress dialog and
 * starts a background thread. That thread reads the feed, fills the shared Database video list and
 * posts scegliFatti to the main thread through handler; any failure goes through errore instead.
 * scegliFatti points this fragment and a new adapter at the shared list and picks a staggered grid
 * on phones or a regular grid on tablets. Posted work checks rootView, which onDestroyView sets to
 * null, and the cliccato flag allows one video launch until onResume.
 */
package com.selvidex.ldf.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVideoGallery extends Fragment {

    RecyclerView.LayoutManager mLayoutManager;
    VideoRecyclerViewAdapter mAdapter;
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Starts as a private list and is replaced by Database.get().videos in scegliFatti, so from
     * then on the adapter reads the shared list directly.
     */
    ArrayList<Video> videos = new ArrayList<>();

    View rootView;

    /**
     * Set by the first card tap and cleared in onResume, so extra taps are ignored until the
     * fragment resumes again, for example after returning from VideoActivity.
     */
    boolean cliccato = false;
    MainActivity mainActivity;
    /**
     * Created and shown in onCreateView, then dismissed once the feed is parsed, on any error, and
     * in onDestroyView.
     */
    ProgressDialog mProgressDialog;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragmentVideoGallery() {

    }

    /**
     * Attaches an empty arguments bundle; this fragment reads no arguments.
     */
    public static FragmentVideoGallery newInstance() {
        FragmentVideoGallery fragment = new FragmentVideoGallery();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables card taps when the screen comes back, such as after VideoActivity finishes.
        cliccato = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // rootView is already null once onDestroyView has run, so this pass only happens if the
        // view still exists at detach time.
        if (rootView != null) {
            unbindDrawables(rootView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mProgressDialog is set in onCreateView before there is any view to destroy, and
        // dismissing a dialog that is already closed does nothing.
        mProgressDialog.dismiss();
        // The RecyclerView is emptied first, then the whole tree under rootView.
        unbindDrawables(recyclerView);
        unbindDrawables(rootView);

        // Nulling rootView makes the callbacks posted by the download thread and by errore skip
        // their work once the view is gone.
        mLayoutManager = null;
        mAdapter = null;
        recyclerView = null;
        toolbar = null;
        rootView = null;
        videos = null;
        mainActivity = null;
    }

    /**
     * Walks the tree depth first: it detaches each view's background drawable from its callback,
     * recurses into every child, then removes all children of each group, so the tree is left
     * empty.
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
     * Created in onCreateView on the main thread, so everything posted through it, the list update
     * and errore's dialog, runs there; errore relies on this field being set.
     */
    Handler handler;

    /**
     * Runs on the main thread, posted by the download thread after Database.get().videos has been
     * filled. The clear acts on whatever list videos holds at call time. On the first call that is
     * the empty list made in onCreateView; on any later call it would be the shared list itself.
     */
    public void scegliFatti() {
        videos.clear();
        videos.trimToSize();

        // From here on the fragment and the new adapter use the same list object as Database.
        videos = Database.get().videos;

        // The isTablet resource picks the layout: phones get a staggered grid with
        // num_colonne_fatti columns, and tablets get a regular grid with num_colonne columns.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mLayoutManager = new StaggeredGridLayoutManager(getActivity().getResources().getInteger(R.integer.num_colonne_fatti),
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new VideoRecyclerViewAdapter(videos);
            recyclerView.setAdapter(mAdapter);

        } else {// Tablet
            // Only the tablet branch declares that adapter changes never change the RecyclerView's
            // own size.
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new GridLayoutManager(mainActivity.getApplicationContext(), mainActivity.getApplicationContext().getResources().getInteger(R.integer.num_colonne), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new VideoRecyclerViewAdapter(videos);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_gallery, container, false);
        mainActivity = (MainActivity) getActivity();

        // The toolbar from this layout becomes the activity's action bar, and its up arrow is
        // routed to the activity's back handling.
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

        // ViewCompat.setElevation takes pixels, not density-independent units.
        ViewCompat.setElevation(toolbar, 10);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A fresh empty list for this view; the shared list replaces it only when the download and
        // parse succeed.
        videos = new ArrayList<>();

        videos.clear();

        // prepare the Progress Dialog
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Download dei video in corso");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelling only closes the dialog; nothing stops the download thread.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

        //necessario per utilizzare handler.post dentro thread
        handler = new Handler();
        //start thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                //downloadfeed e salva JSON in Database.get().videos
                URL url = null;
                InputStream stream = null;
                // readLine drops line terminators, so lines are joined with nothing between them.
                // For example, the lines { and "list": [] } become {"list": [] }, which parses the
                // same because JSON does not need the newlines.
                String retVal = "";
                try {
                    url = new URL("http://media.example/LdF/2016/data/videogalleryAdn.json");
                    BufferedReader reader;
                    String line;

                    // Android does not allow network reads on the main thread, which is why this
                    // code runs in its own thread.
                    stream = url.openStream();
                    // No charset is given, so the bytes are decoded with the platform default.
                    reader = new BufferedReader(new InputStreamReader(stream));
                    while ((line = reader.readLine()) != null) {
                        retVal = retVal + line;
                        // Every line of the feed is also printed to standard output.
                        System.out.println(line);
                    }

                } catch (MalformedURLException e) {
                    // Each failure path reports through errore and returns before parsing, so the
                    // shared list keeps its previous contents.
                    e.printStackTrace();

                    //send error message to the caller
                    errore();

                    return;

                } catch (IOException e) {
                    e.printStackTrace();

                    errore();

                    return;
                } finally {
                    // a failed close reports the error and stops the update
                    if(stream != null){
                        try{
                            stream.close();
                        } catch(IOException err){
                            //send error message to the caller
                            errore();
                            return;
                        }
                    }
                }

                // Expects an object with a "list" array whose entries carry "title",
                // "description", "video-url" and "thumbnail-url". The shared list is cleared only
                // once "list" is found. A missing field in any entry reports the error like a
                // failed download.
                try {
                    JSONObject json_obj = new JSONObject(retVal);
                    JSONArray list = json_obj.getJSONArray("list");

                    Database.get().videos.clear();

                    // If an entry throws partway through, the entries already added stay in the
                    // shared list and the UI update is never posted.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonobject = list.getJSONObject(i);
                        String title = jsonobject.getString("title");
                        jsonobject.getString("description");
                        String videoUrl = jsonobject.getString("video-url");
                        String imgurl = jsonobject.getString("thumbnail-url");
                        // Each Video gets the title, video URL and thumbnail URL; the description
                        // is not stored.
                        Video v = new Video(title, videoUrl, imgurl);
                        Database.get().videos.add(v);
                    }

                    // The dialog closes here, before the UI update is posted.
                    mProgressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();

                    errore();

                    return;
                }

                //aggiorna UI, unless the view was destroyed while downloading
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView != null)
                            scegliFatti();
                    }
                });
            }
        }).start();

        return rootView;
    }

    /**
     * Callable from any thread. On the main thread, while this view still exists, it closes the
     * progress dialog, leaves this screen via back and shows the connection message.
     */
    public void errore(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rootView == null)
                    return;
                mProgressDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Impossibile contattare il server. Verificare la connessione ad internet e riprovare");
                // The back step is taken before the dialog is shown, and the dialog is built on
                // the activity, not on this fragment's view.
                getActivity().onBackPressed();
                builder.create().show();
            }
        });
    }

    /**
     * As an inner class, its click handler uses the fragment's cliccato flag, mainActivity and
     * startActivityForResult. It keeps the list reference it is given, so it reads the shared list
     * directly.
     */
    public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder> {

        public ArrayList<Video> videos;

        public VideoRecyclerViewAdapter(ArrayList<Video> videos) {
            this.videos = videos;
        }

        @Override
        public VideoRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Cells are inflated with the application context rather than the activity.
            View v = LayoutInflater.from(parent.getContext().getApplicationContext()).inflate(R.layout.cell_video, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Video video = videos.get(position);
            holder.cell_titolo.setText(video.titolo);

            // Thumbnails load through Glide, and DiskCacheStrategy.ALL keeps both the downloaded
            // image and the transformed version on disk.
            Glide.with(mainActivity.getApplicationContext())
                    .load(video.imgUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.cell_img);

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap sets cliccato; later taps do nothing until onResume clears it.
                    if (cliccato)
                        return;
                    cliccato = true;
                    Intent myIntent = new Intent(mainActivity, VideoActivity.class);
                    myIntent.putExtra("VIDEO", video.url);
                    // The description extra is the same fixed text for every video, not the feed's
                    // description.
                    myIntent.putExtra("DESCRIZIONE", "Video di prova - descrizione");
                    myIntent.putExtra("TITOLO", video.titolo);
                    // Started through the fragment with request code 1.
                    startActivityForResult(myIntent, 1);
                }
            });

        }

        /**
         * Same depth-first cleanup as the fragment's unbindDrawables.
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
            // Reads the size of the list live, so with the list from scegliFatti this is the
            // number of entries parsed from the feed.
            return videos.size();
        }

        /**
         * Holds the views of one cell_video layout. They are looked up once per inflated cell and
         * reused on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View bigger_layout;
            public CustomFontTextView cell_titolo;
            public ImageView cell_img;
            public CustomFontTextView data;
            public CardView card_view;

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
