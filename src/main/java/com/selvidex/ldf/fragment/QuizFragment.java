/*
 * Runs a multiple-choice quiz in which each ViewPager page shows one question from the game held
 * by QuizManager. newInstance starts the game, so a fragment rebuilt by the system keeps the
 * existing game state. The pager ignores swipes, and a page advances only after an answer is
 * tapped: that page's views stop taking clicks, the tapped and correct answers are colored, and
 * after 800 ms the pager moves to the next question or, after the last one, QuizRisultatiFragment
 * is launched. onResume returns to the page after the answers already recorded and locks the
 * drawer closed; onPause unlocks it. The progress bar's maximum is the page count and its value
 * the number of pages passed.
 */
package com.selvidex.ldf.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Domanda;
import com.selvidex.ldf.base.NonSwipeableViewPager;
import com.selvidex.ldf.base.QuizManager;
import com.selvidex.ldf.base.Voce;

import java.util.ArrayList;

public class QuizFragment extends Fragment {

    Toolbar toolbar;
    ProgressBar progressBar;
    NonSwipeableViewPager viewPager;

    /**
     * Calling avviaPartita here ties the new game to explicit creation only; system recreation
     * uses the no-argument constructor and skips it.
     */
    public static QuizFragment newInstance() {

        QuizFragment fragment = new QuizFragment();
        fragment.setArguments(new Bundle());
        QuizManager.get().avviaPartita();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Jumps to the page after the answers already recorded: with 3 answers stored, page 3 (the
        // fourth question) is shown. The progress value is posted 50 ms later rather than set
        // directly.
        viewPager.setCurrentItem(QuizManager.get().arrRispostePartita.size());
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(QuizManager.get().arrRispostePartita.size());
            }
        }, 50);


        ((MainActivity) getActivity()).inQuiz = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);

        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewPager);
        // The adapter receives the activity as its context for inflating pages.
        QuizPagerAdapter quizPagerAdapter = new QuizPagerAdapter(getActivity());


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

        viewPager.setAdapter(quizPagerAdapter);

        // Touches that reach the pager itself are consumed and the current item is set to itself,
        // so the pager cannot be dragged to another page.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewPager.setCurrentItem(viewPager.getCurrentItem());
                return true;
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Dropping the max to 0 first clamps any earlier progress to 0 before the real maximum is
        // set.
        progressBar.setMax(0);
        progressBar.setProgress(0);
        progressBar.setMax(quizPagerAdapter.getCount());

        // Before Lollipop the progress drawable gets a fixed color filter in SRC_IN mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressBar.getProgressDrawable().setColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
        }

        return view;
    }

    /**
     * Recursively sets only the clickable flag on a view and every descendant; views are not
     * disabled.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setClickable(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }

    }

    /**
     * One page per question, built in instantiateItem and removed in destroyItem; pages are
     * matched to their keys by identity.
     */
    public class QuizPagerAdapter extends PagerAdapter {

        LayoutInflater layoutInflater;
        Context context;

        public QuizPagerAdapter(Context context) {

           layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            System.out.println("Posizione: " + position + " su: " + getCount());
            // Inflated without attaching because instantiateItem must add the view itself and
            // return it as the page key.
            final View view = layoutInflater.inflate(R.layout.quiz_domanda_layout, container, false);


            final CustomFontTextView txt_argomento = (CustomFontTextView) view.findViewById(R.id.txt_argomento);
            final CustomFontTextView txt_domanda = (CustomFontTextView) view.findViewById(R.id.txt_domanda);
            final CustomFontTextView txt_risposta0 = (CustomFontTextView) view.findViewById(R.id.txt_risposta0);
            final CustomFontTextView txt_risposta1 = (CustomFontTextView) view.findViewById(R.id.txt_risposta1);
            final CustomFontTextView txt_risposta2 = (CustomFontTextView) view.findViewById(R.id.txt_risposta2);
            final CustomFontTextView txt_risposta3 = (CustomFontTextView) view.findViewById(R.id.txt_risposta3);
            final LinearLayout ll_argomento = (LinearLayout) view.findViewById(R.id.ll_argomento);
            ImageView img_ico_leggi = (ImageView) view.findViewById(R.id.img_ico_leggi);
            // The list's order matches answer indexes 0 to 3, so the correct index returned by
            // QuizManager picks the text view to highlight.
            final ArrayList<CustomFontTextView> txts = new ArrayList<>();
            txts.add(txt_risposta0);
            txts.add(txt_risposta1);
            txts.add(txt_risposta2);
            txts.add(txt_risposta3);

            // The question for this page comes from the current game at the page's position.
            final Domanda domanda = QuizManager.get().getDomandaPartita(position);
            Voce v = Database.get().getSottoSezioneFromTitle(domanda.capitolo);

            // INVISIBLE rather than GONE keeps the topic row's layout unchanged when the chapter
            // has no matching section.
            if (v == null) img_ico_leggi.setVisibility(View.INVISIBLE);

            ll_argomento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The section is looked up again at click time, and the click does nothing
                    // when there is none.
                    Voce voce = Database.get().getSottoSezioneFromTitle(domanda.capitolo);
                    if (voce == null) return;
                    LeggiWebFragment fragment = LeggiWebFragment.newInstance(voce.path, "", true);
                    ((MainActivity) getActivity()).launchFragment(fragment, fragment.getClass().getName(), ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_draw_leggi_il_libro_dei_fatti_2018));

                }
            });

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Turns off clicks on the whole page at once, so only one answer per question
                    // can be tapped.
                    QuizFragment.enableDisableView(view, false);

                    // Each answer view's tag must be a numeric string equal to its index in txts,
                    // otherwise parsing fails or the wrong view is colored.
                    int userAnswer = Integer.parseInt((String) v.getTag());
                    System.out.println("Risposta: " + userAnswer);



                   // rispondiDomandaPartita returns the correct index; if 2 is tapped and 0 is
                   // correct, the tapped view turns rossoErrato and txt_risposta0 turns verde.
                   int correctAnswer = QuizManager.get().rispondiDomandaPartita(position, userAnswer);
                    if (correctAnswer == userAnswer) {
                        v.setBackgroundColor(getResources().getColor(R.color.verde));
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.rossoErrato));
                        txts.get(correctAnswer).setBackgroundColor(getResources().getColor(R.color.verde));
                    }

                    // The handler is created on the main thread, so the delayed step runs there,
                    // 800 ms after the colors are set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing to do once Back has already left the quiz.
                            if (getActivity() == null)
                                return;
                            // With numDomande 10, an answer on page 8 moves to page 9, and an
                            // answer on page 9 opens the results.
                            if (position + 1 < QuizManager.get().numDomande) {
                                viewPager.setCurrentItem(position+1);

                                progressBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Progress counts pages passed, so answering page 0 sets
                                        // it to 1.
                                        progressBar.setProgress(position+1);
                                    }
                                }, 50);

                                System.out.println("Progress: " + (position+1));

                            } else {

                                // The results screen is launched under the quiz drawer item.
                                QuizRisultatiFragment fragment = QuizRisultatiFragment.newInstance();
                                ((MainActivity) getActivity()).launchFragment(fragment, fragment.getClass().getName(), ((MainActivity) getActivity()).navigationView.getMenu().findItem(R.id.nav_draw_quiz));

                            }
                        }
                    }, 800);


                }
            };


            txt_argomento.setText(domanda.capitolo);
            txt_domanda.setText(domanda.domanda);
            // Each question must carry at least four answers, since indexes 0 to 3 are read.
            txt_risposta0.setText(domanda.risposte.get(0));
            txt_risposta1.setText(domanda.risposte.get(1));
            txt_risposta2.setText(domanda.risposte.get(2));
            txt_risposta3.setText(domanda.risposte.get(3));

            txt_risposta0.setOnClickListener(onClickListener);
            txt_risposta1.setOnClickListener(onClickListener);
            txt_risposta2.setOnClickListener(onClickListener);
            txt_risposta3.setOnClickListener(onClickListener);

            ((ViewPager)container).addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page added in instantiateItem.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Reads the static field directly; elsewhere the same field is reached through
            // QuizManager.get().
            return QuizManager.numDomande;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }
    }

}
