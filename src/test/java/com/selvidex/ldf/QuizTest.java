/*
 * Drives the quiz screen of MainActivity under Robolectric and checks the QuizManager and Domanda
 * rules behind it. A game is opened from the drawer and answered either by tapping the pager pages
 * or by calling QuizManager directly, and then the results fragment is checked row by row. The
 * helpers page, rows and results all read the current game through the QuizManager singleton, so
 * assertions compare against whatever questions that game picked rather than against fixed data.
 * Time moves only when the main looper is idled. After a tap the options are colored at once, the
 * page is still showing after 700 ms, and the next question or the results appear only after more
 * idling.
 */
package com.selvidex.ldf;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvidex.ldf.base.Domanda;
import com.selvidex.ldf.base.QuizManager;
import com.selvidex.ldf.fragment.LeggiWebFragment;
import com.selvidex.ldf.fragment.MainFragment;
import com.selvidex.ldf.fragment.QuizFragment;
import com.selvidex.ldf.fragment.QuizRisultatiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/** Job 12 (quiz, code 8) and the rules under it: QuizManager, Domanda, the results count. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest
{
	/**
	 * Reads a view's solid background color. It throws ClassCastException if the background is not
	 * a ColorDrawable, so it only suits the options and row numbers the quiz colors with a plain
	 * color.
	 */
	static int bg(View v)
	{
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean locked(MainActivity a)
	{
		// True only when the start drawer is locked closed. Quiz screens are expected to lock it,
		// and MainFragment to unlock it.
		return a.mDrawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
	}

	/** The pager page that shows question i of the game. */
	static View page(ViewPager pager, int i)
	{
		// Pages are matched by their question text, not by child index, because a ViewPager keeps
		// only some pages as children, and their child order need not follow the adapter position.
		String q = QuizManager.get().getDomandaPartita(i).domanda;
		for(int c = 0; c < pager.getChildCount(); c++)
			if(text(pager.getChildAt(c), R.id.txt_domanda).equals(q))
				return pager.getChildAt(c);
		// Reached when the page for question i is not among the pager's current children.
		throw new AssertionError("no page for question " + i);
	}

	/** The rows of the results list, laid out. */
	static ListView rows(Fragment results)
	{
		ListView list = results.getView().findViewById(R.id.listView);
		// A fixed 1080 by 5000 pixel layout is tall enough for all five result rows to be created,
		// so getChildAt(i) is row i.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		return list;
	}

	/** Opens the quiz, answers without the pager (answer = solution + shift) and opens the results as the quiz does. */
	static Fragment results(int shift)
	{
		MainActivity a = LibroFattiPartnerTest.main();
		LibroFattiPartnerTest.open(a, R.id.nav_draw_quiz);
		for(int i = 0; i < QuizManager.numDomande; i++)
			QuizManager.get().rispondiDomandaPartita(i, (QuizManager.get().getDomandaPartita(i).soluzione + shift) % 4);
		QuizRisultatiFragment f = QuizRisultatiFragment.newInstance();
		// The quiz menu item is passed as the checked item, so the drawer state and Back behave as
		// after a played game.
		a.launchFragment(f, f.getClass().getName(), a.navigationView.getMenu().findItem(R.id.nav_draw_quiz));
		ShadowLooper.idleMainLooper();
		return f;
	}

	@Test
	public void quizFromTheDrawerPlaysFiveQuestionsThenShowsTheResults()
	{
		MainActivity a = LibroFattiPartnerTest.main();
		Fragment quiz = LibroFattiPartnerTest.open(a, R.id.nav_draw_quiz);
		assertTrue(quiz instanceof QuizFragment);
		assertTrue(locked(a));
		assertFalse(a.menu.findItem(R.id.action_search).isVisible());
		ViewPager pager = quiz.getView().findViewById(R.id.viewPager);
		ProgressBar bar = quiz.getView().findViewById(R.id.progressBar);
		// A touch-down returning false shows the pager ignores swipes, so it moves on only through
		// answers.
		assertFalse(pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)));
		// Index tapped for each question, kept to check the results rows afterwards.
		int[] given = new int[5];
		boolean linked = false;
		for(int i = 0; i < 5; i++)
		{
			Domanda d = QuizManager.get().getDomandaPartita(i);
			View p = page(pager, i);
			// a chapter sezioni.json holds (Politica, ambiente, SOCIETÀ) opens its page in quiz mode; Back resumes here
			boolean held = Arrays.asList("Politica", "ambiente", "SOCIETÀ").contains(d.capitolo);
			// The read icon is shown only for chapters that have a page to open; otherwise it is
			// INVISIBLE, keeping its space.
			assertEquals(held ? View.VISIBLE : View.INVISIBLE, p.findViewById(R.id.img_ico_leggi).getVisibility());
			// Only the first linked question is followed, so the rest of the game runs
			// uninterrupted.
			if(held && !linked)
			{
				linked = true;
				p.findViewById(R.id.ll_argomento).performClick();
				ShadowLooper.idleMainLooper();
				assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof LeggiWebFragment);
				assertTrue(locked(a));
				assertFalse(a.menu.findItem(R.id.action_search).isVisible());
				a.onBackPressed();
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				// Back from the page rebuilds the quiz view, so the fragment, pager, bar and page
				// are looked up again; the 100 ms idle lets the back transaction settle first.
				quiz = a.getSupportFragmentManager().findFragmentById(R.id.mainContent);
				pager = quiz.getView().findViewById(R.id.viewPager);
				bar = quiz.getView().findViewById(R.id.progressBar);
				p = page(pager, i);
			}
			assertEquals(i, pager.getCurrentItem());
			assertEquals(i, bar.getProgress());
			assertEquals(d.capitolo, text(p, R.id.txt_argomento));
			// Even questions get the solution and odd ones the next option mod 4, so questions 0,
			// 2 and 4 are right and 1 and 3 wrong: 3 out of 5, as asserted after the loop.
			given[i] = i % 2 == 0 ? d.soluzione : (d.soluzione + 1) % 4;
			// Option views carry their answer index as a string tag.
			TextView tapped = p.findViewWithTag(String.valueOf(given[i]));
			tapped.performClick();
			assertEquals(a.getResources().getColor(i % 2 == 0 ? R.color.verde : R.color.rossoErrato), bg(tapped));
			// The right option turns green whatever is tapped, so a wrong tap shows red beside
			// green.
			assertEquals(a.getResources().getColor(R.color.verde), bg(p.findViewWithTag(String.valueOf(d.soluzione))));
			// The pager has not moved after 700 ms. The further 200 ms lets it advance, or after
			// the last question lets the results replace the quiz.
			ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
			assertEquals(i, pager.getCurrentItem());
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
		assertTrue(linked);
		Fragment res = a.getSupportFragmentManager().findFragmentById(R.id.mainContent);
		assertTrue(res instanceof QuizRisultatiFragment);
		assertTrue(locked(a));
		// The phone layout breaks the line before the score; the tablet test checks the one-line
		// form.
		assertEquals("Hai risposto correttamente a\n3/5 domande", text(res.getView(), R.id.txt_risultato));
		ListView list = rows(res);
		assertEquals(5, list.getChildCount());
		for(int i = 0; i < 5; i++)
		{
			Domanda d = QuizManager.get().getDomandaPartita(i);
			View row = list.getChildAt(i);
			assertEquals(String.valueOf(i + 1), text(row, R.id.txt_num_domanda));
			assertEquals(a.getResources().getColor(i % 2 == 0 ? R.color.verde : R.color.rossoErrato), bg(row.findViewById(R.id.txt_num_domanda)));
			assertEquals(d.risposte.get(given[i]), text(row, R.id.rispostaData));
			// The solution line is visible only on rows answered wrongly.
			assertEquals(i % 2 == 0 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.soluzione).getVisibility());
			if(i % 2 == 1)
				assertEquals(d.risposte.get(d.soluzione), text(row, R.id.soluzione));
			assertEquals(d.capitolo, text(row, R.id.txt_argomento));
		}

		// "ricomincia": a new game replaces quiz and results
		res.getView().findViewById(R.id.ll_ricomincia).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof QuizFragment);
		// One back stack entry after the restart means neither the results nor the old quiz stay
		// stacked under the new game.
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
		// Restarting clears the stored answers.
		assertEquals(0, QuizManager.get().arrRispostePartita.size());

		// leaving unlocks the drawer and shows search again
		a.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof MainFragment);
		assertFalse(locked(a));
		assertTrue(a.menu.findItem(R.id.action_search).isVisible());
	}

	@Test
	public void backRightAfterTheLastAnswerLeavesTheQuiz()
	{
		MainActivity a = LibroFattiPartnerTest.main();
		ViewPager pager = LibroFattiPartnerTest.open(a, R.id.nav_draw_quiz).getView().findViewById(R.id.viewPager);
		int last = QuizManager.numDomande - 1;
		// All answers but the last are given directly with option 0, right or not. The pager is
		// then moved to the last page so that its view exists for the tap.
		for(int i = 0; i < last; i++)
			QuizManager.get().rispondiDomandaPartita(i, 0);
		pager.setCurrentItem(last);
		ShadowLooper.idleMainLooper();
		page(pager, last).findViewWithTag("0").performClick();
		// Back comes while the delay after the last answer is still pending. 900 ms later
		// MainFragment must be showing, so the pending move to the results must not bring the quiz
		// back.
		a.onBackPressed();
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof MainFragment);
	}

	@Test
	public void quizManagerParsesTheQuestionsAndKeepsTheGame()
	{
		LibroFattiPartnerTest.main();
		QuizManager q = QuizManager.get();
		// Solution indices of the six bundled questions, in id order; ids run from 1 to 6.
		int[] solutions = {0, 1, 2, 3, 1, 0};
		for(int i = 0; i < 6; i++)
		{
			Domanda d = q.getDomandaGenerale(i);
			assertEquals(i + 1, d.id);
			assertEquals(solutions[i], d.soluzione);
			assertEquals(4, d.risposte.size());
		}
		assertEquals("SOCIETÀ", q.getDomandaGenerale(2).capitolo);
		assertEquals("Di energia e di acqua", q.getDomandaGenerale(1).risposte.get(1));
		assertEquals("Dove è stata restaurata una facciata?", q.getDomandaGenerale(5).domanda);
		try
		{
			// Only six questions exist, so index 6 is out of range.
			q.getDomandaGenerale(6);
			fail("only six questions");
		}
		catch(IndexOutOfBoundsException expected)
		{
		}

		// Each new game must start with no answers and hold five distinct question indices within
		// 0 to 5; five games check this repeatedly.
		for(int game = 0; game < 5; game++)
		{
			q.avviaPartita();
			assertEquals(0, q.arrRispostePartita.size());
			assertEquals(5, new HashSet<>(q.arrDomandePartita).size());
			for(int i : q.arrDomandePartita)
				assertTrue(i >= 0 && i < 6);
		}
		for(int i = 0; i < 5; i++)
			assertEquals(q.getDomandaPartita(i).soluzione, q.rispondiDomandaPartita(i, 3 - i % 4));
		for(int i = 0; i < 5; i++)
			assertEquals(3 - i % 4, q.getRispostaPartita(i));
		q.avviaPartita();
		try
		{
			// Answering question 1 of a fresh game before question 0 throws
			// IndexOutOfBoundsException.
			q.rispondiDomandaPartita(1, 0);
			fail("answers come in order");
		}
		catch(IndexOutOfBoundsException expected)
		{
		}
	}

	@Test
	public void domandaTakesTheSolutionLetterInAnyCase()
	{
		// soluzione follows the last argument: D gives 3.
		Domanda d = new Domanda(1, "c", "q", "a", "b", "c", "d", "D");
		assertEquals(3, d.soluzione);
		// The letters a to d in either case map to 0 to 3. Any other string, such as e, two
		// letters or a leading space, gives -1.
		String[] letters = {"a", "A", "b", "B", "c", "C", "d", "D", "e", "", "ab", " a"};
		int[] values = {0, 0, 1, 1, 2, 2, 3, 3, -1, -1, -1, -1};
		for(int i = 0; i < letters.length; i++)
			assertEquals(letters[i], values[i], d.associaRisposta(letters[i]));
	}

	@Test
	public void resultsCountOnlyTheAnswersThatMatchTheSolution()
	{
		// Shift 1 makes every answer wrong: the score is 0/5 and every row shows its solution.
		Fragment res = results(1);
		assertEquals("Hai risposto correttamente a\n0/5 domande", text(res.getView(), R.id.txt_risultato));
		ListView list = rows(res);
		for(int i = 0; i < 5; i++)
			assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.soluzione).getVisibility());
		// Back from the results skips them and the quiz under them
		MainActivity a = (MainActivity) res.getActivity();
		a.onBackPressed();
		ShadowLooper.idleMainLooper();
		// Back from the results clears the whole back stack, skipping the quiz, and checks the
		// first drawer item again.
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof MainFragment);
		assertTrue(a.navigationView.getMenu().getItem(0).isChecked());
	}

	@Test
	@Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
	public void tabletResultsShowTheScoreOnOneLine()
	{
		// With the sw600dp qualifier the score uses a space instead of the line break; shift 0
		// answers everything right.
		assertEquals("Hai risposto correttamente a 5/5 domande", text(results(0).getView(), R.id.txt_risultato));
	}
}
