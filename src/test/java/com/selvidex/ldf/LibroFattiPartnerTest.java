/*
 * Robolectric tests of four screens: curious facts, reading the book, "lo sapevi che" and
 * partners, plus the Database parsing behind them. The screen tests open an item through the
 * drawer, then lay out the screen's RecyclerView tall enough to bind every cell and read the cells
 * in adapter order. The parsing tests build MainActivity only to fill the shared Database, then
 * check its lists and lookups.
 */
package com.selvidex.ldf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidex.ldf.base.Costanti;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.selvidex.ldf.base.FattoCurioso;
import com.selvidex.ldf.base.Voce;
import com.selvidex.ldf.fragment.LeggiWebFragment;
import com.selvidex.ldf.fragment.LoSapeviCheFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs 9, 10, 11, 13 (fatti curiosi, leggi il libro, lo sapevi che, partner) and the Database rules under them. */
@RunWith(RobolectricTestRunner.class)
public class LibroFattiPartnerTest
{
	/**
	 * Several tests call this only for its side effect, so the Database is filled before they read
	 * it.
	 */
	static MainActivity main()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a drawer item and returns the screen it shows. */
	static Fragment open(MainActivity a, int item)
	{
		a.navigationView.getMenu().performIdentifierAction(item, 0);
		// Idling runs the fragment transaction that the drawer tap posted. The checked item shows
		// that the drawer follows the screen.
		ShadowLooper.idleMainLooper();
		assertTrue(a.navigationView.getMenu().findItem(item).isChecked());
		return a.getSupportFragmentManager().findFragmentById(R.id.mainContent);
	}

	/** Lays out a screen's list and returns its item views in adapter order. */
	static List<View> cells(Fragment f)
	{
		RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
		// The exact 1080 by 20000 size makes the list lay out every item, so each position has a
		// holder. A shorter height would leave later positions unbound and return null for them.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 20000);
		List<View> out = new ArrayList<>();
		for(int p = 0; p < rv.getAdapter().getItemCount(); p++)
			out.add(rv.findViewHolderForAdapterPosition(p).itemView);
		return out;
	}

	static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void leggiIlLibroShowsSectionCardsWhoseChaptersOpenTheirPages()
	{
		MainActivity a = main();
		// The book screen shows one card per section. Each section card lists its chapters in the
		// "ll" container.
		List<View> cards = cells(open(a, R.id.nav_draw_leggi_il_libro_dei_fatti_2018));
		assertEquals(2, cards.size());
		assertEquals("Italia", text(cards.get(0), android.R.id.text1));
		assertEquals("Mondo", text(cards.get(1), android.R.id.text1));
		assertNotNull(((ImageView) cards.get(1).findViewById(android.R.id.icon)).getDrawable());
		ViewGroup chapters = cards.get(0).findViewById(R.id.ll);
		assertEquals(2, chapters.getChildCount());
		assertEquals("Società", ((TextView) chapters.getChildAt(1)).getText().toString());
		// Tapping the second chapter opens LeggiWebFragment on its page. The loaded URL is the
		// asset prefix plus the parsed path, and that path has no accent even though the title has
		// one.
		chapters.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.mainContent);
		assertTrue(page instanceof LeggiWebFragment);
		WebView wv = page.getView().findViewById(R.id.webView);
		assertEquals("file:///android_asset/leggi_ldf2019/italia/societa.html", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void fattiCuriosiShowsACardPerRowWithTitleAndText()
	{
		List<View> cards = cells(open(main(), R.id.nav_draw_i_fatti_curiosi));
		assertEquals(5, cards.size());
		assertEquals("Il gatto in biblioteca", text(cards.get(0), R.id.cell_titolo));
		// The card shows the text without the <b> tags that the parsed text keeps, so the cell
		// renders it as HTML.
		assertEquals("Dopo la festa le strade restano colorate per giorni.", text(cards.get(1), R.id.cell_testo));
		assertEquals("La torta lunga", text(cards.get(4), R.id.cell_titolo));
	}

	@Test
	public void loSapeviCheShowsTenFactsRefreshesAndOpensDetail()
	{
		MainActivity a = main();
		Fragment f = open(a, R.id.nav_draw_lo_sapevi_che);
		HashSet<String> titles = new HashSet<>();
		for(View c : cells(f))
			titles.add(text(c, R.id.cell_titolo));
		// A set is used so that ten distinct titles prove the draw has no repeats.
		assertEquals(10, titles.size());
		f.getView().findViewById(R.id.ldf_losapeviche_refresh).performClick();
		List<View> again = cells(f);
		assertEquals(10, again.size());
		again.get(3).findViewById(R.id.card_view).performClick();
		// Tapping a card starts DetailActivity for a result, and the fact id in its extra must be
		// the one whose title the card shows.
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Database.get().getFattoFromId(detail.getIntExtra("ID_FATTO", -1)).titolo, text(again.get(3), R.id.cell_titolo));
	}

	@Test
	public void partnerShowsAGridOfThePartnerImages() throws Exception
	{
		List<View> cells = cells(open(main(), R.id.nav_draw_partner));
		assertEquals(3, cells.size());
		for(View c : cells)
		{
			ImageView img = c.findViewById(R.id.cell_img);
			// Partner images load asynchronously. The loop polls up to 100 times, 50 ms apart
			// (about 5 s), and idles the looper each time so the result is delivered.
			for(int i = 0; i < 100 && img.getDrawable() == null; i++)
			{
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			assertNotNull(img.getDrawable());
		}
	}

	@Test
	public void parseJSONLibro2015ReadsSectionsChaptersAndPrefixesPaths()
	{
		main();
		ArrayList<Voce> s = Database.get().sezioniLDF2015;
		assertEquals(2, s.size());
		// Section images and chapter paths get the "leggi_ldf2019/" prefix. Each chapter keeps the
		// title of its section in SezioneDiAppartenza.
		assertEquals("leggi_ldf2019/imgs/sez_italia.png", s.get(0).img);
		assertEquals(Costanti.VIEW_TYPE.ID_VIEW_LIST, s.get(1).viewType);
		assertEquals(Arrays.asList("Politica", "Società"), s.get(0).getSottosezioniForAdapter());
		assertEquals(Arrays.asList("Ambiente"), s.get(1).getSottosezioniForAdapter());
		assertEquals("leggi_ldf2019/italia/societa.html", s.get(0).sottosezioni.get(1).path);
		assertEquals("leggi_ldf2019/mondo/ambiente.html", s.get(1).sottosezioni.get(0).path);
		assertEquals("Mondo", s.get(1).sottosezioni.get(0).SezioneDiAppartenza);
	}

	@Test
	public void getSottoSezioneFromTitleIgnoresCaseAndGivesNullForOtherTitles()
	{
		main();
		Database db = Database.get();
		// The lookup searches chapters across all sections and ignores case, even for the accented
		// "SOCIETÀ". Section titles and the empty string are not chapters, so they give null.
		assertEquals("leggi_ldf2019/italia/politica.html", db.getSottoSezioneFromTitle("politica").path);
		assertEquals("Società", db.getSottoSezioneFromTitle("SOCIETÀ").titolo);
		assertEquals("leggi_ldf2019/mondo/ambiente.html", db.getSottoSezioneFromTitle("ambiente").path);
		assertNull(db.getSottoSezioneFromTitle("Sport"));
		assertNull(db.getSottoSezioneFromTitle("Italia"));
		assertNull(db.getSottoSezioneFromTitle(""));
	}

	@Test
	public void parseCSVFattiCuriosiReadsEveryRowPastTheHeader()
	{
		main();
		ArrayList<FattoCurioso> f = Database.get().fattoCuriosos;
		assertEquals(5, f.size());
		for(int i = 0; i < 5; i++)
			assertEquals(9000 + i, f.get(i).id);
		assertEquals("Un gatto vive da anni nella biblioteca della città.", f.get(0).testo);
		assertEquals("Dopo la festa le strade restano <b>colorate</b> per giorni.", f.get(1).testo);
		assertEquals("Lo chiamavano \"il lento\", ma arriva sempre in orario.", f.get(2).testo);
		// The lookup returns the same object that is held in the list.
		assertSame(f.get(3), Database.get().getFattoCuriosoFromId(9003));
	}

	@Test
	public void scegliFattiDrawsTenDistinctFactsIntoTheSameList()
	{
		LoSapeviCheFragment f = (LoSapeviCheFragment) open(main(), R.id.nav_draw_lo_sapevi_che);
		// Five redraws in a row each have to produce ten distinct facts.
		for(int draw = 0; draw < 5; draw++)
		{
			// a refresh draws anew and rebinds the list (a bare scegliFatti leaves the shown cards stale)
			f.getView().findViewById(R.id.ldf_losapeviche_refresh).performClick();
			RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
			assertEquals(10, rv.getAdapter().getItemCount());
			HashSet<Fatto> drawn = new HashSet<>();
			for(View c : cells(f))
				drawn.add(Database.get().getFattoFromTitle(text(c, R.id.cell_titolo)));
			assertEquals(10, drawn.size());
			// Every drawn fact has to come from the main fact list.
			assertTrue(Database.get().fattos.containsAll(drawn));
		}
	}

	@Test
	public void loadPartnersListsThePartnerImagesInNumericOrder()
	{
		main();
		// Numeric order puts 10 after 2. A plain string sort would place "10_gamma" before
		// "2_beta".
		assertEquals(Arrays.asList("partner/1_alfa.png", "partner/2_beta.png", "partner/10_gamma.png"), Database.get().partners);
	}
}
