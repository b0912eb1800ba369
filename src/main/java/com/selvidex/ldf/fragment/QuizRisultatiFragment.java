/*
 * Shows the outcome of the game held by QuizManager: a score line and a list with one row per
 * question. The score comes from counting the questions whose recorded answer equals the solution
 * index. The list adapter draws every row straight from QuizManager rather than from its own
 * backing array, coloring the question number by correctness and showing the solution only for
 * wrong answers. Each row's topic area can open the matching reading section, and the restart
 * button hands control to MainActivity.ricominciaPartita. While resumed, the drawer is locked
 * closed; onPause unlocks it.
 */
package com.selvidex.ldf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Domanda;
import com.selvidex.ldf.base.QuizManager;
import com.selvidex.ldf.base.Voce;

public class QuizRisultatiFragment extends Fragment {

    boolean tabletSize;
    Toolbar toolbar;
    ViewPager viewPager;

    /**
     * Starts no game; it only reads the state left by the finished quiz.
     */
    public static QuizRisultatiFragment newInstance() {

        QuizRisultatiFragment fragment = new QuizRisultatiFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ((MainActivity) getActivity()).inQuiz = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quiz_risultato_layout, container, false);


        tabletSize = getResources().getBoolean(R.bool.isTablet);

        toolbar = (Toolbar) view.findViewById(R.id.my_awesome_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        ViewCompat.setElevation(toolbar, 10);


        CustomFontTextView txt_risultato = (CustomFontTextView)view.findViewById(R.id.txt_risultato);

        // Counts matches between recorded answers and solutions: with 10 questions and 7 matches
        // the text reads "7/10".
        int corrette = 0;
        for(int i = 0; i< QuizManager.get().numDomande; i++) {

            Domanda d = QuizManager.get().getDomandaPartita(i);

            if (QuizManager.get().getRispostaPartita(i) == d.soluzione) corrette++;
        }

        // Tablets show the score on one line; phones break it after "a".
        if (tabletSize) {
            txt_risultato.setText("Hai risposto correttamente a " + corrette + "/" + QuizManager.get().numDomande + " domande");
        } else {
            txt_risultato.setText("Hai risposto correttamente a\n" + corrette + "/" + QuizManager.get().numDomande + " domande");
        }


        ListView listView = (ListView)view.findViewById(R.id.listView);

        // Resource 0 and no backing list are enough because getView inflates its own row and
        // getCount is overridden.
        SoluzioniArrayAdapter ca = new SoluzioniArrayAdapter(getActivity(), 0);

        listView.setAdapter(ca);

        // Restarting the game is left to MainActivity.ricominciaPartita.
        view.findViewById(R.id.ll_ricomincia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).ricominciaPartita();
            }
        });

        return view;
    }

    public class SoluzioniArrayAdapter extends ArrayAdapter<Domanda> {

        public SoluzioniArrayAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * Count comes from the game, not from ArrayAdapter's empty internal list.
         */
        @Override
        public int getCount() {
            return QuizManager.get().numDomande;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            Domanda d = QuizManager.get().getDomandaPartita(position);


            // Rows are reused, so every view below is set again on each bind, including the
            // solution's visibility in both branches.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.quiz_row_risultato_domanda, parent, false);

            }

            TextView risposta = (TextView)convertView.findViewById(R.id.risposta);
            CustomFontTextView txt_num_domanda = (CustomFontTextView)convertView.findViewById(R.id.txt_num_domanda);
            TextView rispostaData = (TextView)convertView.findViewById(R.id.rispostaData);
            TextView soluzione = (TextView)convertView.findViewById(R.id.soluzione);
            TextView txt_argomento = (TextView)convertView.findViewById(R.id.txt_argomento);

            risposta.setText(d.domanda);
            txt_argomento.setText(d.capitolo);

            // A correct row shows the solution text in verde and hides the separate solution line.
            if (QuizManager.get().getRispostaPartita(position) == d.soluzione) {
                txt_num_domanda.setBackgroundColor(getContext().getResources().getColor(R.color.verde));
                // Addition runs before string concatenation, so position 0 shows "1".
                txt_num_domanda.setText(position + 1 + "");
                rispostaData.setText(d.risposte.get(d.soluzione));
                rispostaData.setTextColor(getContext().getResources().getColor(R.color.verde));
                soluzione.setVisibility(View.INVISIBLE);


            } else if (QuizManager.get().getRispostaPartita(position) != d.soluzione) {
                txt_num_domanda.setBackgroundColor(getContext().getResources().getColor(R.color.rossoErrato));
                txt_num_domanda.setText(position + 1 + "");
                // The recorded answer is used as an index into risposte.
                rispostaData.setText(d.risposte.get(QuizManager.get().getRispostaPartita(position)));
                rispostaData.setTextColor(getContext().getResources().getColor(R.color.rossoErrato));
                soluzione.setText(d.risposte.get(d.soluzione));
                soluzione.setTextColor(getContext().getResources().getColor(R.color.verde));
                soluzione.setVisibility(View.VISIBLE);

            }

            LinearLayout ll_argomento = (LinearLayout)convertView.findViewById(R.id.ll_argomento);
            ImageView img_ico_leggi = (ImageView) convertView.findViewById(R.id.img_ico_leggi);

            Voce v = Database.get().getSottoSezioneFromTitle(d.capitolo);

            // recycled rows must get the icon back when the chapter has a section
            img_ico_leggi.setVisibility(v == null ? View.INVISIBLE : View.VISIBLE);

            // Setting a new listener on each bind replaces the one left on a reused row, so a
            // click always uses this row's question.
            ll_argomento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Voce voce = Database.get().getSottoSezioneFromTitle(d.capitolo);
                    if (voce == null) return;

                    // Uses the two-argument newInstance, unlike the quiz screen, which also passes
                    // true.
                    LeggiWebFragment fragment = LeggiWebFragment.newInstance(voce.path, "");
                    ((MainActivity) getActivity()).launchFragment(fragment, fragment.getClass().getName(), ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_draw_leggi_il_libro_dei_fatti_2018));


                }
            });

            return convertView;
        }
    }
}
