/*
 * Shows a three-column grid of twelve captioned image cards loaded from app assets, under a
 * toolbar whose navigation icon triggers the activity's back handling. onCreateView fills imgs
 * through generaImmagini, then inflates one cell per entry, puts four cells in each of ll_1, ll_2
 * and ll_3, and makes each cell open a detail dialog through MainActivity. onDestroyView walks the
 * view tree to detach background drawable callbacks and empty every container, then drops the view
 * references.
 */
package com.selvidex.ldf.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class RaccontiImmaginiFragment extends Fragment {

    /**
     * Factory that attaches an empty argument Bundle; no arguments are read back in this class.
     */
    public static RaccontiImmaginiFragment newInstance() {
        RaccontiImmaginiFragment fragment = new RaccontiImmaginiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory default constructor
     */
    public RaccontiImmaginiFragment() {
    }

    /**
     * Image descriptors in grid order: entry i feeds cell i, so the list must hold at least twelve
     * entries before the cell loop runs.
     */
    ArrayList<ImmagineRacconti> imgs = new ArrayList<>();
    /**
     * The three column containers in order, so the cell loop can pick a column by index.
     */
    ArrayList<LinearLayout> lls = new ArrayList<>();
    LinearLayout ll_1, ll_2, ll_3;
    Toolbar toolbar;
    View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The columns are descendants of rootView, so they are emptied here first and are already
        // empty when the rootView pass reaches them.
        unbindDrawables(ll_1);
        unbindDrawables(ll_2);
        unbindDrawables(ll_3);
        unbindDrawables(rootView);
        ll_1 = null;
        ll_2 = null;
        ll_3 = null;
        toolbar = null;
    }


    /**
     * Recursively detaches each view's background drawable callback and then empties every
     * ViewGroup, handling children before their parent. The argument must be non-null, since
     * getBackground is called on it unconditionally.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are unbound before removeAllViews, because after removal getChildCount
            // would return zero and the loop would not reach them.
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
        rootView = inflater.inflate(R.layout.fragment_racconti_immagini, container, false);

        // Must run before the cell loop, which reads imgs by index.
        generaImmagini();

        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // getSupportActionBar reflects the toolbar only after setSupportActionBar above, so these
        // two steps must stay in this order.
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


        ll_1 = (LinearLayout) rootView.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) rootView.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) rootView.findViewById(R.id.ll_3);

        // Cleared first, so that indices 0 to 2 point at this view's columns rather than at
        // columns from an earlier view.
        lls.clear();
        lls.add(ll_1);
        lls.add(ll_2);
        lls.add(ll_3);

        // Matches the twelve entries generaImmagini adds and the four-four-four split below.
        final int numero_img = 12;

        for (int i = 0; i < numero_img; i++) {

            // Inflated with no parent, so the cell's root layout attributes are not applied;
            // addView below gives it its column's default layout params.
            final View view = inflater.inflate(R.layout.cell_img, null, false);

            final CardView cardView = (CardView) view.findViewById(R.id.card_view);
            final CustomFontTextView titolo = (CustomFontTextView) view.findViewById(R.id.cell_titolo);

            ViewCompat.setElevation(cardView, 5f);

            titolo.setText(imgs.get(i).titolo);

            final ImageView cell_img = (ImageView) view.findViewById(R.id.cell_img);
            cell_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String path_imgs = "file:///android_asset/" + imgs.get(i).path;
            System.out.println(path_imgs);

            // Glide is bound to the application context, so the load is not tied to this
            // fragment's lifecycle; DiskCacheStrategy.ALL caches both the source and the decoded
            // image.
            Glide.with(getActivity().getApplicationContext()).load(Uri.parse(path_imgs)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(cell_img);


             // Four cells per column by index: 0 to 3 go to ll_1, 4 to 7 to ll_2 and 8 to 11 to
             // ll_3; e.g. i = 5 fails i < 4 and passes i < 8, so it lands in the middle column.
             if (i < 4)
                 lls.get(0).addView(view);

             else if (i < 8)
                 lls.get(1).addView(view);

             else if (i < 12)
                 lls.get(2).addView(view);

             // Per-iteration copy of the counter that the click listener can capture, so each cell
             // keeps its own entry.
             final int index = i;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tapped entry's fields plus the cell's ImageView to the dialog
                    // helper; the cast means the host activity must be MainActivity.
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
     * Adds twelve entries in display order, in three groups of four that share author and
     * category. imgs is not cleared here, so each call appends twelve more; the grid reads only
     * indices 0 to 11.
     */
    public void generaImmagini()
    {
        // INSERIRE IMMAGINI

        imgs.add(new ImmagineRacconti("I. Casa","Laura Bianchi", "Autogrill","concorso/1 classificato/1casa.jpg"));
        imgs.add(new ImmagineRacconti("II. Divertimento","Laura Bianchi", "Autogrill","concorso/1 classificato/2divertimento.jpg"));
        imgs.add(new ImmagineRacconti("III. Famiglia","Laura Bianchi", "Autogrill","concorso/1 classificato/3famiglia.jpg"));
        imgs.add(new ImmagineRacconti("IV. I saluti","Laura Bianchi", "Autogrill","concorso/1 classificato/4mamma.jpg"));

        imgs.add(new ImmagineRacconti("I. L'arrivo","Marta Verdi", "Passaggio in Autogrill","concorso/2 classificato/1larrivo.jpg"));
        imgs.add(new ImmagineRacconti("II. Il gusto","Marta Verdi", "Passaggio in Autogrill","concorso/2 classificato/2ilgusto.jpg"));
        imgs.add(new ImmagineRacconti("III. La sorpresa","Marta Verdi", "Passaggio in Autogrill","concorso/2 classificato/3lasorpresa.jpg"));
        imgs.add(new ImmagineRacconti("IV. I saluti","Marta Verdi", "Passaggio in Autogrill","concorso/2 classificato/4isaluti.jpg"));

        imgs.add(new ImmagineRacconti("I. Semplicità e sostanza","Elena Neri", "L'essenziale","concorso/3 classificato/1semplicita_sostanza.jpg"));
        imgs.add(new ImmagineRacconti("II.Bontà e sazietà","Elena Neri", "L'essenziale","concorso/3 classificato/2bonta_sazieta.jpg"));
        imgs.add(new ImmagineRacconti("III. Energia e Racconti","Elena Neri", "L'essenziale","concorso/3 classificato/3energia_racconti.jpg"));
        imgs.add(new ImmagineRacconti("IV. Attenzione e Cura","Elena Neri", "L'essenziale","concorso/3 classificato/4attenzione_cura.jpg"));

    }

}
