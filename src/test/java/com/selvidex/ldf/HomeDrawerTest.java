/*
 * Robolectric tests of MainActivity's home grid, drawer and Back key, run against feeds served on
 * loopback by the test's stub server. Each screen is reached as a user would reach it: by tapping
 * a grid tile, a drawer item or the toolbar button. The current screen is then read from the
 * fragment in mainContent and the checked drawer item. Back-stack tests show that Back re-checks
 * the screen below by parsing the entry name, and that it skips quiz results. The last two tests
 * check, without any UI, how Voce picks its view type and how the home CSV is parsed.
 */
package com.selvidex.ldf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selvidex.ldf.base.Costanti.VIEW_TYPE;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.QuizManager;
import com.selvidex.ldf.base.Voce;
import com.selvidex.ldf.fragment.MainFragment;
import com.selvidex.ldf.fragment.PartnerFragment;
import com.selvidex.ldf.fragment.QuizRisultatiFragment;
import com.selvidex.ldf.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/** Home grid, drawer and Back, as a user uses them; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest
{
	/**
	 * The proxy system properties are captured when the test object is created, before serve
	 * changes them, so that restore can put back the values the JVM had.
	 */
	private final String[] proxy = {System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
	FeedServer feeds;

	/** The splash and the video gallery fetch their feeds: serve them on loopback and point the app at it. */
	@Before
	public void serveFeeds() throws Exception
	{
		feeds = VideoGalleryTest.serve(new File("stubs/feeds/www"));
	}

	@After
	public void stopFeeds()
	{
		VideoGalleryTest.restore(feeds, proxy);
	}

	/**
	 * Advances the main looper's clock by ms and runs every task that falls due, such as delayed
	 * drawer closes and page changes.
	 */
	static void idle(int ms)
	{
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** The Back key, pressed and released. */
	static void back(MainActivity a)
	{
		// An Activity acts on Back only at key up, after a tracked key down, so both events are
		// sent. The 100 ms idle then lets the back-stack pop run.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	static Fragment top(MainActivity a)
	{
		return a.getSupportFragmentManager().findFragmentById(R.id.mainContent);
	}

	/**
	 * Returns the title of the first checked item among the menu's direct items, or null if none
	 * is checked.
	 */
	static String checked(MainActivity a)
	{
		Menu m = a.navigationView.getMenu();
		for(int i = 0; i < m.size(); i++)
			if(m.getItem(i).isChecked())
				return m.getItem(i).getTitle().toString();
		return null;
	}

	/**
	 * Scrolling alone does not bind anything. The measure and the layout at 1080 by 1920 make the
	 * grid create a holder for p. If p were not laid out, findViewHolderForAdapterPosition would
	 * return null and the test would fail with an exception.
	 */
	static View tile(RecyclerView grid, int p)
	{
		grid.scrollToPosition(p);
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 1920);
		return grid.findViewHolderForAdapterPosition(p).itemView;
	}

	/**
	 * Returns null when the view has no such TextView. Ad tiles depend on this, because they have
	 * no title view.
	 */
	static String text(View v, int id)
	{
		TextView t = v.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	@Test
	public void homeGridShowsEachRowAsItsTileAndATapOpensItsScreen() throws Exception
	{
		MainActivity a = StartAppTest.start();
		RecyclerView grid = a.findViewById(R.id.recyclerView);
		// per row of hp_ldf.txt: s simple, i image+descr, n image only, p special, a AD_SMALL, g AD_LARGE
		String kinds = "sipnpsinssiassg";
		// Each CSV row becomes one tile, so the count must match the 15 letters.
		assertEquals(kinds.length(), grid.getAdapter().getItemCount());
		for(int p = 0; p < kinds.length(); p++)
		{
			Voce v = Database.get().voces.get(p);
			View t = tile(grid, p);
			ImageView icon = t.findViewById(android.R.id.icon);
			char k = kinds.charAt(p);
			if(k == 'a' || k == 'g')
			{
				assertNull(text(t, android.R.id.text1));
				// A small ad only needs some drawable. The large ad must be an animated
				// GifDrawable and span every column of the staggered grid.
				assertTrue(k == 'g' ? icon.getDrawable() instanceof GifDrawable : icon.getDrawable() != null);
				assertEquals(k == 'g', ((StaggeredGridLayoutManager.LayoutParams) t.getLayoutParams()).isFullSpan());
				continue;
			}
			assertEquals(v.titolo, text(t, android.R.id.text1));
			assertEquals(v.colore, ((CardView) t).getCardBackgroundColor().getDefaultColor());
			// The position is the failure message. Only simple tiles lack an icon drawable.
			assertEquals("" + p, k == 's', icon == null || icon.getDrawable() == null);
			assertEquals(k == 'n' ? null : k == 'i' ? v.descrizione : "Speciale", text(t, android.R.id.text2));
			if(k == 's')
			{
				float[] hsv = new float[3], dark = new float[3];
				Color.colorToHSV(v.colore, hsv);
				Color.colorToHSV(((TextView) t.findViewById(android.R.id.text2)).getCurrentTextColor(), dark);
				// The second line's colour must have 0.6 times the HSV brightness of the tile
				// colour, within 0.01. For example, a tile with value 1.0 needs text at about 0.6.
				assertEquals(hsv[2] * 0.6f, dark[2], 0.01f);
			}
		}

		// Tile 0 is Info: it opens the info page and checks "Info" in the drawer, so a grid tap
		// selects the matching drawer item.
		tile(grid, 0).performClick();
		idle(100);
		assertEquals("html/INFO/info.html", top(a).getArguments().getString("percorso"));
		assertEquals("Info", checked(a));
		back(a);
		// The grid is looked up again because Back recreated the home fragment's views, which
		// leaves the old reference detached.
		tile(a.findViewById(R.id.recyclerView), 5).performClick();
		idle(100);
		assertEquals("FattiCuriosiFragment", top(a).getClass().getSimpleName());
		assertEquals("I fatti curiosi", checked(a));
	}

	/** What a drawer item opens: the screen class and, for web screens, the page. */
	static final String[] DRAWER = {"MainFragment", "TimelineFragment", "MapFragment", "LibroDeiFattiFragment",
			"LoSapeviCheFragment", "FattiCuriosiFragment", "QuizFragment", "SpecialeWebFragment html/SPECIALI/SPECIALE_ALIMENTAZIONE_2018/",
			"SpecialeWebFragment html/SPECIALI/SPECIALE_SOSTENIBILITA'/", "SpecialeWebFragment html/SPECIALI/SPECIALE_ROBOTICA/",
			"SpecialeWebFragment html/SPECIALI/EXTRA/ACCADDEQUESTANNO/", "SpecialeWebFragment html/SPECIALI/EXTRA/PERSAPERNEDIPIU/",
			"FragmentVideoGallery", "InfoWebFragment leggi_ldf2019/autogrill/autogrill.html", "PartnerFragment",
			"InfoWebFragment html/INFO/info.html"};

	/**
	 * The screen's class name, followed by its "percorso" argument when it has arguments. DRAWER
	 * entries are matched as prefixes, so a page argument only needs to start with the listed
	 * folder.
	 */
	static String screen(MainActivity a)
	{
		Fragment f = top(a);
		return f.getClass().getSimpleName() + (f.getArguments() == null ? "" : " " + f.getArguments().getString("percorso", ""));
	}

	/** Frames for the drawer's slide: the draw pass would call computeScroll, which Robolectric does not draw. */
	static void settle(MainActivity a)
	{
		// 40 frames of 16 ms, about 640 ms, give the drawer's slide animation time to end.
		for(int f = 0; f < 40; f++)
		{
			idle(16);
			a.mDrawerLayout.computeScroll();
		}
	}

	/**
	 * Clicks every ImageButton in the toolbar. On the home screen that is the navigation button,
	 * which must leave the drawer fully open.
	 */
	static void openDrawerFromToolbar(MainActivity a)
	{
		ViewGroup toolbar = a.findViewById(R.id.my_awesome_toolbar);
		for(int i = 0; i < toolbar.getChildCount(); i++)
			if(toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		settle(a);
		assertTrue(a.mDrawerLayout.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void drawerItemsOpenTheirScreensBackAndHomeReturn() throws Exception
	{
		MainActivity a = StartAppTest.start();
		Menu m = a.navigationView.getMenu();
		assertTrue(a.menu.findItem(R.id.action_search).isVisible());
		// The settings action must report that it handled the tap.
		assertTrue(a.onOptionsItemSelected(a.menu.findItem(R.id.action_settings)));
		int shown = 0;
		// Hidden items are skipped. The visible ones must match DRAWER in order, and the count at
		// the end shows that none was missed or added.
		for(int i = 0; i < m.size(); i++)
		{
			if(!m.getItem(i).isVisible())
				continue;
			openDrawerFromToolbar(a);
			m.performIdentifierAction(m.getItem(i).getItemId(), 0);
			settle(a);
			idle(1000);
			assertFalse(a.mDrawerLayout.isDrawerOpen(GravityCompat.START));
			assertTrue(screen(a), screen(a).startsWith(DRAWER[shown++]));
			assertTrue(top(a).isResumed());
			assertEquals(m.getItem(i).getTitle(), checked(a));
			// Item 0 is Home itself and pushes no screen, so Back is pressed only for the others.
			// Back always has to return to MainFragment with "Home" checked.
			if(i > 0)
				back(a);
			assertTrue(top(a) instanceof MainFragment);
			assertEquals("Home", checked(a));
		}
		assertEquals(DRAWER.length, shown);

		// two screens deep: Back re-checks the one below, Home pops all, Back from home leaves
		m.performIdentifierAction(R.id.nav_draw_partner, 0);
		m.performIdentifierAction(R.id.nav_draw_i_fatti_curiosi, 0);
		idle(100);
		back(a);
		assertTrue(top(a) instanceof PartnerFragment);
		assertEquals("Partner", checked(a));
		m.performIdentifierAction(R.id.nav_draw_i_fatti_del_2016, 0);
		idle(100);
		a.mDrawerLayout.openDrawer(GravityCompat.START); // the other screens' toolbars go Back; a swipe opens it
		settle(a);
		m.performIdentifierAction(R.id.nav_draw_home, 0);
		settle(a);
		// Home clears the whole back stack rather than pushing one more entry. Back from there has
		// nothing to pop and finishes the activity.
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(top(a) instanceof MainFragment);
		assertEquals("Home", checked(a));
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	/** Taps the first answer of each question as it comes up; the fifth opens the results. */
	static void answerQuiz(MainActivity a)
	{
		// The pager keeps neighbouring pages as children, so the current question's page is found
		// by its text. The 900 ms idle lets the delayed move to the next question run.
		for(int q = 0; q < QuizManager.numDomande; q++)
		{
			ViewGroup pager = a.findViewById(R.id.viewPager);
			for(int c = 0; c < pager.getChildCount(); c++)
				if(QuizManager.get().getDomandaPartita(q).domanda.equals(text(pager.getChildAt(c), R.id.txt_domanda)))
					pager.getChildAt(c).findViewById(R.id.txt_risposta0).performClick();
			idle(900);
		}
		assertTrue(top(a) instanceof QuizRisultatiFragment);
	}

	@Test
	public void backParsesTheStackNameAndSkipsQuizResults() throws Exception
	{
		MainActivity a = StartAppTest.start();
		Menu m = a.navigationView.getMenu();
		m.performIdentifierAction(R.id.nav_draw_partner, 0);
		m.performIdentifierAction(R.id.nav_draw_quiz, 0);
		idle(100);
		assertFalse(a.menu.findItem(R.id.action_search).isVisible());
		answerQuiz(a);
		// The stack holds three entries, one each for partner, quiz and results. One Back removes
		// both the results and the quiz, which leaves one entry.
		assertEquals(3, a.getSupportFragmentManager().getBackStackEntryCount());
		back(a); // results and quiz go; the item in "PartnerFragment##<id>" is checked
		assertTrue(top(a) instanceof PartnerFragment);
		assertEquals("Partner", checked(a));
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());

		back(a);
		m.performIdentifierAction(R.id.nav_draw_quiz, 0);
		idle(100);
		answerQuiz(a);
		back(a); // nothing left below the quiz: home, first item checked
		assertTrue(top(a) instanceof MainFragment);
		assertEquals("Home", checked(a));
		assertTrue(a.menu.findItem(R.id.action_search).isVisible());
		assertFalse(a.isFinishing());
	}

	@Test
	public void voceViewTypeRules()
	{
		// A Voce given sub-sections becomes a list whatever its title, unless it is special.
		ArrayList<Voce> sub = new ArrayList<>();
		sub.add(new Voce(1, "Capitolo", "", "#000000", "", "", false));
		// The rows show that a special flag wins over an ad title, that ad titles match in any
		// case, that a null description with an image gives the image-only type, and that an empty
		// title with an image gives no type at all (null).
		Object[][] cases = {
				// title, description, image, speciale -> view type
				{"AD_LARGE", "descr", "a.gif", true, VIEW_TYPE.ID_SPECIALE},
				{"ad_large", "descr", "a.gif", false, VIEW_TYPE.ID_AD_LARGE},
				{"Ad_Small", "", "", false, VIEW_TYPE.ID_AD_SMALL},
				{"T", "descr", "a.png", false, VIEW_TYPE.ID_VIEW_IMG},
				{"T", "descr", "", false, VIEW_TYPE.ID_VIEW_SIMPLE},
				{"T", "", "", false, VIEW_TYPE.ID_VIEW_SIMPLE},
				{"T", null, "a.png", false, VIEW_TYPE.ID_VIEW_IMG_NO_DESCR},
				{"", "descr", "a.png", false, null},
				{"", "", "", true, VIEW_TYPE.ID_SPECIALE}};
		for(Object[] c : cases)
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[4], new Voce(0, (String) c[0], (String) c[1], "#123456", (String) c[2], "", (Boolean) c[3]).viewType);
		assertEquals(VIEW_TYPE.ID_VIEW_LIST, new Voce(0, "AD_LARGE", "", "#123456", "", "", sub, false).viewType);
		assertEquals(VIEW_TYPE.ID_SPECIALE, new Voce(0, "T", "", "#123456", "", "", sub, true).viewType);
	}

	@Test
	public void parseCsvHomeSkipsTheHeaderPrefixesImagesAndReadsSpeciale() throws Exception
	{
		ArrayList<Voce> voces = Database.get().voces; // most rows end in empty columns (no landscape image, not special)
		assertEquals(15, voces.size());
		assertEquals(0, voces.get(0).id);
		assertEquals("Info", voces.get(0).titolo);
		// A row with no image keeps an empty string and HAS_IMG false, while image names get the
		// "hp/imgs/" prefix.
		assertEquals("", voces.get(0).img);
		assertFalse(voces.get(0).HAS_IMG);
		assertEquals("hp/imgs/hp_timeline.png", voces.get(1).img);
		assertEquals("hp/imgs/hp_timeline_land.png", voces.get(1).img_land);
		assertEquals("", voces.get(3).img_land);
		assertEquals(Color.parseColor("#1E88E5"), voces.get(1).colore);
		// The escape is the accented "à", which shows that the CSV is read with its non-ASCII
		// letters intact.
		assertEquals("Speciale Sostenibilit\u00e0", voces.get(4).titolo);
		for(int p = 0; p < voces.size(); p++)
			assertEquals("" + p, p == 2 || p == 4, voces.get(p).speciale);
		assertEquals("hp/imgs/ad_large.gif", voces.get(14).img);
	}
}
