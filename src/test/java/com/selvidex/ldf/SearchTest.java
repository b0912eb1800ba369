/*
 * Tests search in three ways: from the toolbar SearchView, through SearchResultsActivity, and by
 * calling Database.ricerca directly. Submitting in the SearchView sends an ACTION_SEARCH intent
 * back to MainActivity, which searches behind a progress dialog and shows fact and special results
 * on two tabs. Database is a singleton that reports through a single OnRicercaListener. The
 * ricerca helper therefore sets that listener before each call and idles the main looper until a
 * callback writes something. The pages and cell helpers wait for the dialog to close, then lay
 * views out at a fixed size, since ViewPager and RecyclerView create no children before layout.
 */
package com.selvidex.ldf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.selvidex.ldf.base.FattoCurioso;
import com.selvidex.ldf.base.Speciale;
import com.selvidex.ldf.base.Voce;
import com.selvidex.ldf.fragment.SpecialeWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

/** Job 8: search from the action bar, CercaFragment, SearchResultsActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.ManifestSearchManager.class)
public class SearchTest
{
	/** Robolectric's SearchManager knows no searchable; this one reads it from the manifest, as the platform does. */
	@Implements(SearchManager.class)
	public static class ManifestSearchManager extends ShadowSearchManager
	{
		/**
		 * The package manager supplies the activity's metadata, and SearchableInfo is built from
		 * it through the platform's hidden static getActivityMetaData, called by reflection.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName c)
		{
			Context app = RuntimeEnvironment.getApplication();
			try
			{
				ActivityInfo ai = app.getPackageManager().getActivityInfo(c, PackageManager.GET_META_DATA);
				return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
						ClassParameter.from(Context.class, app), ClassParameter.from(ActivityInfo.class, ai), ClassParameter.from(int.class, 0));
			}
			catch(PackageManager.NameNotFoundException e)
			{
				// A component the package manager does not know yields null, meaning no searchable
				// configuration.
				return null;
			}
		}
	}

	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException
	{
		// Polls up to 400 times, idling the main looper and sleeping 25 ms each time, so
		// background work gets about 10 seconds. On timeout it returns quietly and leaves the
		// caller's assertions to fail.
		for(int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// A final idle runs whatever the finished work posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits out CercaFragment's progress dialog, then lays out and returns its result pages. */
	static View[] pages(MainActivity home) throws InterruptedException
	{
		// The first idle lets the search start and show its progress dialog, which is then the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog progress = shadowOf(ShadowDialog.getLatestDialog());
		assertEquals("Ricerca in corso...", progress.getTitle());
		idleUntil(progress::hasBeenDismissed);
		View screen = home.getSupportFragmentManager().findFragmentById(R.id.mainContent).getView();
		ViewPager pager = screen.findViewById(R.id.viewPager);
		TabLayout tabs = screen.findViewById(R.id.tabLayout);
		assertEquals("Timeline 2016", tabs.getTabAt(0).getText());
		assertEquals("Speciali", tabs.getTabAt(1).getText());
		// Layout creates both pages as pager children: the timeline results at 0 and the specials
		// at 1.
		SpecialiInfoTest.lay(pager);
		return new View[]{pager.getChildAt(0), pager.getChildAt(1)};
	}

	static String count(View page)
	{
		return ((TextView) page.findViewById(R.id.txt_risultati)).getText().toString();
	}

	static View cell(View page, int i)
	{
		RecyclerView list = page.findViewById(R.id.recyclerView);
		SpecialiInfoTest.lay(list);
		// Gives a NullPointerException when position i has no holder after layout, i.e. fewer than
		// i + 1 results.
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	@Test
	public void submittedQueryOpensResultsAndATapOpensTheSpecialOnItsPage() throws Exception
	{
		MainActivity home = StartAppTest.start();
		// Starting from a special lets the end of the test check that Back returns to it.
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_draw_speciale_sostenibilita, 0);
		shadowOf(Looper.getMainLooper()).idle();

		Toolbar bar = home.findViewById(R.id.my_awesome_toolbar);
		MenuItem search = bar.getMenu().findItem(R.id.action_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("Acqua", true);
		// Submitting starts an activity rather than searching in place. The shadow only records
		// the intent, so it is delivered by hand below.
		Intent sent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, sent.getAction());
		assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, home.getPackageManager().getActivityInfo(sent.getComponent(), 0).launchMode);
		// singleTop on top of its task: the platform hands the intent to the running activity
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, sent);

		View[] pages = pages(home);
		// Acqua matches one fact and one special page; the count line repeats the query as typed.
		assertEquals("1 risultato per: Acqua", count(pages[0]));
		assertEquals("1 risultato per: Acqua", count(pages[1]));
		// The only timeline hit is fact 12.
		assertEquals(Database.get().getFattoFromId(12).titolo,
				((TextView) cell(pages[0], 0).findViewById(R.id.cell_titolo)).getText().toString());

		// A fact result starts DetailActivity with the fact id in the ID_FATTO extra.
		cell(pages[0], 0).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(12, detail.getIntExtra("ID_FATTO", -1));

		// A special result replaces the screen with SpecialeWebFragment. It passes the lower-cased
		// word and turns the special's pager to the matching page, index 1.
		cell(pages[1], 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SpecialeWebFragment special = (SpecialeWebFragment) home.getSupportFragmentManager().findFragmentById(R.id.mainContent);
		assertEquals("acqua", special.getArguments().getString("parolaDaCercare"));
		assertEquals(1, ((ViewPager) special.getView().findViewById(R.id.viewPager)).getCurrentItem());

		// Back from the special returns to the results, whose view is rebuilt, so pages waits on
		// the dialog again before reading the count.
		home.onBackPressed();
		assertEquals("1 risultato per: Acqua", count(pages(home)[1]));
		// A second Back leaves the search and returns to the special that was showing before it,
		// with its drawer item still checked.
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof SpecialeWebFragment);
		assertTrue(home.navigationView.getMenu().findItem(R.id.nav_draw_speciale_sostenibilita).isChecked());
	}

	@Test
	public void searchResultsActivityLogsTheFactsItFinds() throws Exception
	{
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "energia");
		// The activity reads the query from SearchManager.QUERY. Energia matches facts 3 and 12,
		// logged in that order under one tag.
		Robolectric.buildActivity(SearchResultsActivity.class, search).setup();
		idleUntil(() -> ShadowLog.getLogsForTag("Ricerca Fatti: ").size() == 2);
		assertEquals(Database.get().getFattoFromId(3).titolo, ShadowLog.getLogsForTag("Ricerca Fatti: ").get(0).msg);
		assertEquals(Database.get().getFattoFromId(12).titolo, ShadowLog.getLogsForTag("Ricerca Fatti: ").get(1).msg);
	}

	/** Runs Database.ricerca as CercaFragment does; returns "fact ids | special title page word count; ..." or "none". */
	static String ricerca(String query) throws InterruptedException
	{
		// Only the first callback matters, since idleUntil stops as soon as got holds any text.
		StringBuilder got = new StringBuilder();
		// The listener is set again on every call so that each search reports into its own
		// builder.
		Database.get().setOnRicercaListener(new Database.OnRicercaListener()
		{
			@Override
			public void onTrovato(ArrayList<FattoCurioso.FattoCuriosoResult> fc,
					ArrayList<Fatto.FattoResult> f, ArrayList<Voce.VoceResult> v,
					ArrayList<Speciale.SpecialeResult> sp)
			{
				// Fact ids first, then a bar, then for each special its title, page index,
				// searched word and occurrence count.
				for(Fatto.FattoResult r : f)
					got.append(r.fatto.id).append(' ');
				got.append('|');
				for(Speciale.SpecialeResult r : sp)
					got.append(' ').append(r.speciale.titolo).append(' ').append(r.pagina).append(' ').append(r.parolaCercata).append(' ').append(r.occorrenze).append(';');
			}

			@Override
			public void onNonTrovato()
			{
				got.append("none");
			}
		});
		Database.get().ricerca(query);
		idleUntil(() -> got.length() > 0);
		return got.toString();
	}

	@Test
	public void ricercaSplitsLowersDeduplicatesCountsFromBodyAndSortsSpecials() throws Exception
	{
		StartAppTest.start();
		// trimmed, lower-cased, one search per word (runs of spaces split too); fact 12 (both words) once; facts by date;
		// specials by title then page; "Energia" in pag_1's <title> not counted; index.html no page
		assertEquals("3 12 | Digitalizzazione e Innovazione 1 energia 2; Speciale Sostenibilità 0 energia 3;"
				+ " Speciale Sostenibilità 1 acqua 2; Speciale Sostenibilità 1 energia 1;", ricerca("  ACQUA  energia "));
		// Non-ASCII capitals are lower-cased too: MARÒ becomes marò, which matches no fact.
		assertEquals("| Marò: la storia infinita 0 marò 1;", ricerca("MARÒ"));
		// only in the pages' <title>: the not-found callback
		assertEquals("none", ricerca("Copertina"));
		// An empty query finds nothing and takes the not-found path.
		assertEquals("none", ricerca(""));
	}

	@Test
	public void parseSpecialiKeepsOnlyThePagFiles() throws Exception
	{
		StartAppTest.start();
		StringBuilder got = new StringBuilder();
		// Each special's folder path is followed by its list of pag_ files; other html files in
		// the folder are left out, and specials come sorted by path.
		for(Speciale s : Database.get().speciali)
			got.append(s.path).append(s.pagine).append(' ');
		assertEquals("html/SPECIALI/APPROFONDIMENTO_MARO[pag_1.html] html/SPECIALI/APPROFONDIMENTO_NUCLEARE[pag_1.html]"
				+ " html/SPECIALI/SPECIALE_DIGITALIZZAZIONE_E_INNOVAZIONE[pag_1.html, pag_2.html] html/SPECIALI/SPECIALE_ELEZIONI_USA[pag_1.html]"
				+ " html/SPECIALI/SPECIALE_GIUBILEO[pag_1.html] html/SPECIALI/SPECIALE_OLIMPIADI[pag_1.html]"
				+ " html/SPECIALI/SPECIALE_SOSTENIBILITA'[pag_1.html, pag_2.html] html/SPECIALI/SPECIALE_TERRORISMO[pag_1.html] ", got.toString());
	}

	@Test
	public void resultCountsSayRisultatoForOneRisultatiOtherwiseAndNothingFoundGivesTheToast() throws Exception
	{
		MainActivity home = StartAppTest.start();
		// The intent is delivered straight to the running activity, as singleTop does, without
		// going through the SearchView.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "energia"));
		View[] pages = pages(home);
		// Energia gives 2 facts and 3 special pages, so both counts use the plural.
		assertEquals("2 risultati per: energia", count(pages[0]));
		assertEquals("3 risultati per: energia", count(pages[1]));

		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "copertina"));
		pages = pages(home);
		// With no match a toast appears, yet both tabs still show a zero count, also in the
		// plural.
		assertEquals("Nessun risultato trovato per copertina", ShadowToast.getTextOfLatestToast());
		assertEquals("0 risultati per: copertina", count(pages[0]));
		assertEquals("0 risultati per: copertina", count(pages[1]));
	}
}
