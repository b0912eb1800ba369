/*
 * Builds a horizontal timeline of events inside a RelativeLayout: green day-of-year labels with
 * grey vertical lines every ten days, plus one fixed-height cell per event. A cell's left margin
 * is its day-of-year offset from the first event times FATTORE, and its top margin depends on a
 * row index that cycles through RIGHE rows. Each cell is inflated on its own background thread and
 * then attached through a Handler on the thread that created that Handler. calcolaDimensioni must
 * run before any layout, because all the size fields start at zero.
 */
package com.selvidex.ldf.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link com.selvidex.ldf.fragment.TimelineFragmentOLD#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimelineFragmentOLD extends Fragment {

    /**
     * Number of rows the cells cycle through, so the sixth event goes back to row 0.
     */
    final int RIGHE = 5;
    final double WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    double MIN_LARGHEZZA,   //larghezza minima di eventi che durano giorni diversi
                    ALTEZZA, FATTORE, LARGHEZZA_GIORNO,
                    MARGIN_BETWEEN;

    public TimelineFragmentOLD() {
    }

    public static TimelineFragmentOLD newInstance() {
        TimelineFragmentOLD fragment = new TimelineFragmentOLD();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        final RelativeLayout HScrollRelative = rootView.findViewById(R.id.HScrollRelative);

        // Without this call FATTORE and the sizes stay 0, and every cell would get zero width at
        // left margin 0.
        calcolaDimensioni();
        posizionaEventi(Database.get().fattos, HScrollRelative);
        return rootView;
    }


    public void posizionaEventi(ArrayList<Fatto> fattos, RelativeLayout HScrollRelative) {
        HScrollRelative.removeAllViews();

        // The first and last entries bound the separator range, and the first entry is the x
        // origin; an empty list makes get(0) throw.
        int FIRST_DATE = fattos.get(0).data.getDayOfYear();
        drawSeparatori(FIRST_DATE, fattos.get(fattos.size() - 1).data.getDayOfYear(), HScrollRelative);
        // This Handler binds to the looper of the thread running posizionaEventi, which is the
        // thread calling onCreateView here, so the posted addView calls run there.
        final Handler handler = new Handler();
        int righe = -1;
        for (int fattoIndex = 0; fattoIndex < fattos.size(); fattoIndex++) {
            // cycles the row index through the RIGHE rows
            if (++righe >= RIGHE) righe = 0;
            // getActivity() is read on this thread, before the task starts.
            final LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Copies of the loop variables, because the anonymous Runnable can only capture
            // effectively final locals.
            final int fattoIndex_final = fattoIndex, righe_final = righe;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    final View convertView2 = mInflater.inflate(R.layout.cell, HScrollRelative, false);
                    final TextView title = convertView2.findViewById(R.id.cell_data);
                    ImageView immagine = convertView2.findViewById(R.id.cell_img);
                    Fatto fatto = fattos.get(fattoIndex_final);
                    title.setText(fatto.periodo);
                    title.setTypeface(CustomFontTextView.TypeFaceProvider.getTypeFace(HScrollRelative.getContext(), "ImprintUnicode_Regular.otf"));

                    // The same day is passed as start and end, so the width always falls to
                    // MIN_LARGHEZZA.
                    final RelativeLayout.LayoutParams params = getParamsRettangolo(fatto.data.getDayOfYear(), fatto.data.getDayOfYear(), FIRST_DATE, righe_final);

                    // the view is attached, at those params, on the thread that owns the handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                                HScrollRelative.addView(convertView2, params);

                        }
                    });


                }
            };
            // Threads finish in any order, so the order in which cells are added to the layout can
            // differ from list order.
            Thread mythread = new Thread(task);
            mythread.start();
        }
    }

    public void calcolaDimensioni() {
        LARGHEZZA_GIORNO = 250;
        MIN_LARGHEZZA = 200;
        MARGIN_BETWEEN = 10;
        // Pixels per day of year; dividing by 1 leaves it at 250.
        FATTORE = LARGHEZZA_GIORNO / 1;
        ALTEZZA = 60;
    }



    public void drawSeparatori(int FIRST_DATE, int LAST_DATE, final RelativeLayout HScrollRelative) {

        final Context ctx = HScrollRelative.getContext();
        // first separator at the multiple of ten nearest to FIRST_DATE
        int j = (int) (Math.rint(FIRST_DATE / 10.0) * 10);
        for (int i = j; i <= LAST_DATE; i += 10) {
            // Example: separator 40 with FIRST_DATE 35 gives (40-35)*250 = 1250 px.
            final int COORDINATA_ANNO = (int) ((i - FIRST_DATE) * FATTORE);
            final int TITLE_ID = R.id.data_timeline;
            TextView day = new TextView(ctx);
            day.setText("" + i);
            day.setTextSize(30);
            // Every label gets this same id, and each line's ABOVE rule refers to it.
            day.setId(TITLE_ID);
            day.setTypeface(CustomFontTextView.TypeFaceProvider.getTypeFace(getActivity(), "ImprintUnicode_Regular.otf"), Typeface.BOLD);
            day.setTextColor(Color.GREEN);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(COORDINATA_ANNO, 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            day.setLayoutParams(params);
            HScrollRelative.addView(day);

            View line = new View(ctx);
            line.setBackgroundColor(Color.GRAY);

            RelativeLayout.LayoutParams params_bo = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
            params_bo.setMargins(COORDINATA_ANNO, 10, 0, 10);
            params_bo.addRule(RelativeLayout.ABOVE, TITLE_ID);
            line.setLayoutParams(params_bo);
            HScrollRelative.addView(line);
        }
    }

    /**
     * Width for distinct days is the span times FATTORE, but never less than MIN_LARGHEZZA; for
     * example, a one-day span gives 250, which is above 200. The same day on both ends gives
     * MIN_LARGHEZZA.
     */
    public RelativeLayout.LayoutParams getParamsRettangolo(double MIN_DATE, double MAX_DATE, double FIRST_DATE, double riga) {
        final double larghezza;
        if (MIN_DATE != MAX_DATE) larghezza = ((MAX_DATE - MIN_DATE) * FATTORE < MIN_LARGHEZZA ? MIN_LARGHEZZA : (MAX_DATE - MIN_DATE) * FATTORE);
        else larghezza = MIN_LARGHEZZA;
        RelativeLayout.LayoutParams rettangoloParams;
        rettangoloParams = new RelativeLayout.LayoutParams((int) larghezza, (int) ALTEZZA);
        final double X_POSITION = MIN_DATE * FATTORE - FIRST_DATE * FATTORE;
        // Example: row 2 gives 2*(10+60)+1.5*10 = 155 px from the top.
        final double Y_POSITION = riga * (MARGIN_BETWEEN + ALTEZZA) + 1.5 * MARGIN_BETWEEN;
        rettangoloParams.setMargins((int) X_POSITION, (int) Y_POSITION, 0, 0);
        Log.d("getParamsRettangolo", "left: " + X_POSITION + " | top: " + Y_POSITION + " | LARGHEZZA: " + larghezza + " | ATEZZA: " + ALTEZZA);
        return rettangoloParams;
    }

}
