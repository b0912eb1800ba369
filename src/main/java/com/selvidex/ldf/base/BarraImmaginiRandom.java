/*
 * Shows a horizontal row of image cards, each tagged with a Fatto, and swaps one card at a time on
 * a timer. A size change sets how many cards fit and rebuilds the row through init, which also
 * starts a worker thread. The worker sleeps, then posts a tick to the main thread that replaces a
 * random card both among the views and in fattiRandomImmagini. onStop and onResume stop and
 * restart the worker, and building another instance ends the workers of older ones.
 */
package com.selvidex.ldf.base;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

public class BarraImmaginiRandom extends LinearLayout {
    /**
     * Worker that loops until interrupted or until a newer instance exists; interrupt also sets
     * pausa, which both the loop and each posted tick check, so a tick already queued on the main
     * thread does nothing once stopped.
     */
    public class ThreadStoppabile extends Thread {
        boolean pausa = false;

        @Override
        public void interrupt() {
            super.interrupt();
            pausa = true;
        }

        @Override
        public void run() {
            while (true) {
                // myIstanza + 1 equals contatore only while no later instance has been built,
                // since the field takes the old count and each constructor then adds one.
                if (pausa || contatore != myIstanza + 1) {
                    return;
                }
                SystemClock.sleep(tempo);
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pausa)
                            return;
                        // With fewer children than numMaxCards the whole row is rebuilt instead of
                        // one card being swapped.
                        if (getChildCount() < numMaxCards) {
                            init();
                        } else {
                            tempo = 3000;
                            // The new card is made before anything is removed, so the list handed
                            // to the database still holds the fact that is about to leave.
                            CardView newCard = getCardViewFatto();
                            Fatto fattoVisualizzato = (Fatto) newCard.getTag();
                            //prendo un indice random tra le carte presenti, tipo procedura shuffle
                            Random rnd = new Random((new GregorianCalendar()).getTime().getTime());
                            // indexOf finds the chosen card's fact in the list, which init and
                            // each tick fill in child order; the list entry and the view at that
                            // index are then both replaced.
                            Fatto tag = (Fatto) getChildAt(rnd.nextInt(numMaxCards)).getTag();
                            int indexRaffaele = fattiRandomImmagini.indexOf(tag);
                            fattiRandomImmagini.remove(indexRaffaele);
                            BarraImmaginiRandom.this.fattiRandomImmagini.trimToSize();
                            fattiRandomImmagini.add(indexRaffaele, fattoVisualizzato);
                            removeViewAt(indexRaffaele);
                            addView(newCard, indexRaffaele);

                        }
                    }
                });
            }
        }
    }

    /**
     * Counts instances built so far; shared by all instances and read by every worker.
     */
    static double contatore = 0;
    final double myIstanza = contatore;

    Handler h = new Handler(Looper.getMainLooper());
    Context context;
    LayoutInflater inflater;
    public AppCompatActivity activity = (AppCompatActivity) context;

    public BarraImmaginiRandom(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contatore = contatore + 1.0;
    }

    public BarraImmaginiRandom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contatore = contatore + 1.0;
    }

    public BarraImmaginiRandom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contatore = contatore + 1.0;
    }

    int numMaxCards = 0;
    public ArrayList<Fatto> fattiRandomImmagini = new ArrayList<>();
    ThreadStoppabile fotolizzatore;
    int tempo = 3000;
    double mWidth = -1.0;
    double mHeight = -1.0;

    /**
     * Rebuilds from scratch: stops the worker, empties views and list, adds numMaxCards cards and
     * starts a new worker. Width 480 gives floor(480 / 111) = 4 cards, each taking 100 px plus 5
     * px margin per side.
     */
    public void init() {
        if (isInEditMode())
            return;
        setOrientation(LinearLayout.HORIZONTAL);
        onStop();
        System.out.println("Istanza: " + myIstanza + ". Init!");
        removeAllViews();
        // the list mirrors the cards shown, so it restarts with them
        fattiRandomImmagini.clear();
        numMaxCards = (int) Math.floor(mWidth / 111.0);
        for (int k = 0; k < numMaxCards; k++) {
            addView(getCardViewFatto());
            fattiRandomImmagini.add((Fatto) getChildAt(k).getTag());
        }
        fotolizzatore = new ThreadStoppabile();
        fotolizzatore.start();
    }

    public void onStop() {
        if (fotolizzatore != null)
            fotolizzatore.interrupt();
    }

    /**
     * Stops any running worker before starting a new one, so only the newest keeps posting ticks.
     */
    public void onResume() {
        if (fotolizzatore != null)
            fotolizzatore.interrupt();
        fotolizzatore = new ThreadStoppabile();
        fotolizzatore.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mWidth = w;
        mHeight = h;
        // Only widths above 120 px build the row; smaller sizes leave the current cards as they
        // are.
        if (mWidth > 120)
            init();
    }

    /**
     * Inflates one 100x100 card, tags it with a Fatto the database returns given the facts already
     * shown, opens that fact on click, and loads its image from the app assets through Glide,
     * cropped to 100x100 and cached on disk.
     */
    private CardView getCardViewFatto() {
        System.out.println("Istanza: " + myIstanza + ". getCardViewFatto() | fattiRandomImmagini.size() =" + fattiRandomImmagini.size());

        final CardView cardImageSingle = (CardView) inflater.inflate(R.layout.card_image_single, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
        params.setMargins(5, 10, 5, 10);
        cardImageSingle.setLayoutParams(params);
        ViewCompat.setElevation(cardImageSingle, 10);
        final ImageView card_img = (ImageView) cardImageSingle.findViewById(R.id.card_img);
        final Fatto fatto = Database.get().getFattoRandomImmaginiManual(fattiRandomImmagini);
        cardImageSingle.setTag(fatto);
        cardImageSingle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Pair> p = new ArrayList<>();
                // The image view is paired with the transition_img string and passed to
                // MainActivity.openDialog together with the fact.
                p.add(new Pair<View, String>(card_img, context.getString(R.string.transition_img)));
                MainActivity.openDialog(activity, null, fatto, p, false);
            }
        });
        Glide.with(context.getApplicationContext())
                .load(Uri.parse("file:///android_asset/" + fatto.img))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(100, 100)
                        .centerCrop())
                .into(card_img);

        return cardImageSingle;
    }
}
