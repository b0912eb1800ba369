/*
 * Exercises the day-by-day timeline screen opened from the drawer, on a phone layout and on two
 * tablet widths. It also tests the pieces under that screen: the timeline CSV parser, the Fatto
 * text rules and the fast-scroll calculators. The UI tests build MainActivity, open the timeline
 * through openTimeline() and drive the paused main looper with idle(), sleeping for real where
 * background threads post results. The parser test builds an asset zip, swaps it into Database's
 * static context through reflection and restores the shipped context in a finally block. List
 * positions are days of 2015 counted from 1 January as 0.
 */
package com.selvidex.ldf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvidex.ldf.ModdedFastScrollRecyclerView.ModdedVerticalLinearLayoutManagerScrollProgressCalculator;
import com.selvidex.ldf.ModdedFastScrollRecyclerView.ModdedVerticalScreenPositionCalculator;
import com.selvidex.ldf.ModdedFastScrollRecyclerView.ModdedVerticalScrollBoundsProvider;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.selvidex.ldf.base.FattoCurioso;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest
{
	/** Robolectric's SystemClock.sleep only moves its clock, so the image strip's thread would flood the main looper;
	 * here it sleeps for real, as on a device. */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock
	{
		@Implementation
		protected static void sleep(long ms)
		{
			// Restores the interrupt flag instead of losing the interruption.
			try { Thread.sleep(ms); } catch(InterruptedException e) { Thread.currentThread().interrupt(); }
		}
	}

	/**
	 * Runs every task already due on the paused main looper without advancing its clock.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static RecyclerView openTimeline(MainActivity home)
	{
		// Runs the drawer item's action directly; the idle lets the fragment transaction commit
		// before the list is looked up.
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_draw_i_fatti_del_2016, 0);
		idle();
		return home.findViewById(R.id.recyclerView);
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	/**
	 * Reads, through Robolectric's drawable shadow, which resource the badge image was built from,
	 * so tests compare against R.drawable ids.
	 */
	static int badge(View card) { return shadowOf(((ImageView) card.findViewById(R.id.imgRight)).getDrawable()).getCreatedFromResId(); }

	/** The month label that carries a background; there must be exactly one. */
	static int highlighted(ViewGroup bar)
	{
		// -1 is returned when no label has a background; a second one fails the assertion inside
		// the loop.
		int found = -1;
		for(int i = 0; i < bar.getChildCount(); i++)
			if(bar.getChildAt(i).getBackground() != null) { assertEquals(-1, found); found = i; }
		return found;
	}

	@Test
	public void phoneTimelineShowsDaysWithCardsAndTheFastScrollerFollowsAndScrollsTheList() throws Exception
	{
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get(); // the splash adds nothing here
		RecyclerView list = openTimeline(home);
		// One item per day of the year.
		assertEquals(365, list.getAdapter().getItemCount());
		View day1 = list.getChildAt(0), card = day1.findViewById(R.id.card_view);
		assertEquals("Thu 1 January", text(day1, R.id.data));
		assertEquals("Capodanno in piazza", text(card, R.id.cell_titolo));
		assertEquals("Roma, Gennaio", text(card, R.id.cell_data));
		assertEquals(R.drawable.ic_evento_dialog_naz_italia, badge(card));
		ImageView img = card.findViewById(R.id.cell_img);
		// Polls up to 100 times at 50 ms, about 5 s, so an image loaded off the main thread can
		// post its result.
		for(int i = 0; i < 100 && img.getDrawable() == null; i++) { Thread.sleep(50); idle(); }
		assertNotNull(img.getDrawable());

		// Position 114 is 25 April: 31 + 28 + 31 = 90 days come before April, plus 24.
		list.scrollToPosition(114);
		idle();
		ViewGroup april25 = list.getLayoutManager().findViewByPosition(114).findViewById(R.id.ll_container);
		// Two facts on the same day appear as two cards in the day's container, in order, each
		// with its own badge.
		assertEquals(2, april25.getChildCount());
		assertEquals("Un lungo corteo attraversa il centro.", text(april25.getChildAt(0), R.id.cell_testo));
		assertEquals(R.drawable.ic_evento_dialog_naz_italia, badge(april25.getChildAt(0)));
		assertEquals("Apre la mostra \"Oltre il muro\" con foto e racconti.", text(april25.getChildAt(1), R.id.cell_testo));
		assertEquals(R.drawable.globe_filled_50, badge(april25.getChildAt(1)));
		((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(115, 0);
		idle();
		// With offset 0 day 115 sits at the top and is laid out; a day with no facts keeps an
		// empty container.
		View april26 = list.getLayoutManager().findViewByPosition(115);
		assertEquals("Sun 26 April", text(april26, R.id.data));
		assertEquals(0, ((ViewGroup) april26.findViewById(R.id.ll_container)).getChildCount());

		ViewGroup scroller = home.findViewById(R.id.fast_scroller);
		View bar = scroller.getChildAt(0), handle = scroller.getChildAt(1);
		// The handle's largest Y is the bar height less the handle's own height.
		float bottom = bar.getHeight() - handle.getHeight();
		list.scrollToPosition(364);
		idle();
		// After scrolling to the last day the handle rests at the bottom, within half a pixel.
		assertEquals(bottom, handle.getY(), 0.5);
		// The down lands 10 px below the handle's top, so it grabs the handle; moving to half of
		// bottom drags it to the middle.
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bottom + 10, 0)); // on the handle
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 5, bottom / 2, 0));
		scroller.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 5, bottom / 2, 0));
		idle();
		// Half of 364 positions is 182, so that day must be laid out after the drag, and the
		// handle must sit within 5% of the range from the middle.
		assertNotNull(list.getLayoutManager().findViewByPosition(182));
		assertEquals(bottom / 2, handle.getY(), bottom / 20);

		((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(0, 0);
		idle();
		list.getChildAt(0).findViewById(R.id.card_view).performClick();
		// The card opens DetailActivity for a result with the fact id as ID_FATTO; the first card
		// of 1 January carries id 1.
		Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("ID_FATTO", -1));
	}

	@Test
	@Config(qualifiers = "sw720dp-w720dp-h1000dp-mdpi", shadows = RealSleep.class)
	public void tabletTimelineMonthBarAndImageStrip() throws Exception
	{
		// The controller is kept so the activity can be paused later.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = app.get();
		RecyclerView list = openTimeline(home);
		LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
		// At this width the list runs horizontally and a side bar holds one label per month, with
		// January highlighted on opening.
		assertEquals(LinearLayoutManager.HORIZONTAL, lm.getOrientation());
		ViewGroup months = home.findViewById(R.id.barra_laterale_mesi);
		assertEquals(12, months.getChildCount());
		assertEquals("January", ((TextView) months.getChildAt(0)).getText().toString());
		assertEquals("December", ((TextView) months.getChildAt(11)).getText().toString());
		assertEquals(0, highlighted(months));

		// Clicking March's label scrolls to day 59 (31 + 28), the first of March, and moves the
		// highlight there with white text.
		months.getChildAt(2).performClick();
		idle();
		assertEquals(59, lm.findFirstVisibleItemPosition());
		assertEquals(2, highlighted(months));
		assertEquals(0xFFFFFFFF, ((TextView) months.getChildAt(2)).getCurrentTextColor());
		// A 3000 px scroll moves the first visible day on, and the highlight must follow its
		// month: a first position of 100 gives 11 April and index 3.
		list.scrollBy(3000, 0);
		idle();
		int first = lm.findFirstVisibleItemPosition();
		assertTrue(first > 59);
		assertEquals(new DateTime(2015, 1, 1, 0, 0).plusDays(first).getMonthOfYear() - 1, highlighted(months));

		ViewGroup strip = home.findViewById(R.id.bottom);
		assertEquals(6, strip.getChildCount()); // 720 px / 111 px a card
		List<Object> shown = new ArrayList<>();
		// Each of the six strip cards must carry a distinct Fatto with an image. Tags are
		// collected as the loop goes, so each card is checked against the earlier ones.
		for(int i = 0; i < 6; shown.add(strip.getChildAt(i++).getTag()))
			assertTrue(((Fatto) strip.getChildAt(i).getTag()).hasImg && !shown.contains(strip.getChildAt(i).getTag()));
		strip.getChildAt(0).performClick();
		// A strip card opens the detail of the fact it carries.
		assertEquals(((Fatto) shown.get(0)).id, shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("ID_FATTO", -1));

		int changed = 0; // a swap every 3 s
		// Polls every 100 ms for up to 8 s and stops at the first tick with any change; exactly
		// one card must have been swapped in that tick. Tags are compared by reference.
		for(int t = 0; t < 80 && changed == 0; t++)
		{
			Thread.sleep(100);
			idle();
			for(int i = 0; i < 6; i++)
				if(strip.getChildAt(i).getTag() != shown.get(i)) changed++;
		}
		assertEquals(1, changed);

		// After pause, a wait longer than the 3 s swap period must leave all six tags unchanged,
		// so pausing stops the swapping.
		app.pause();
		for(int i = 0; i < 6; i++) shown.set(i, strip.getChildAt(i).getTag());
		Thread.sleep(3300);
		idle();
		for(int i = 0; i < 6; i++) assertEquals(shown.get(i), strip.getChildAt(i).getTag());
	}

	@Test
	@Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi", shadows = RealSleep.class)
	public void monthBarHighlightsTheFirstVisibleDaysMonthCardsKeepTheirHeightAndATouchStopsAFling() throws Exception
	{
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		RecyclerView list = openTimeline(app.get());
		LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
		idle();
		View card = ((ViewGroup) lm.findViewByPosition(0).findViewById(R.id.ll_container)).getChildAt(0);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, card.getLayoutParams().height); // shorter than the day's scroll area
		ViewGroup months = app.get().findViewById(R.id.barra_laterale_mesi);
		// Each pair is a position and the month index it must highlight, taken on both sides of
		// month boundaries: 58 is 28 February and 59 is 1 March, while 333 is 30 November and 334
		// is 1 December.
		int[][] cases = {{30, 0}, {31, 1}, {58, 1}, {59, 2}, {89, 2}, {90, 3}, {180, 5}, {181, 6}, {333, 10}, {334, 11}};
		for(int[] c : cases)
		{
			lm.scrollToPositionWithOffset(c[0], 0);
			idle();
			assertEquals(c[0], lm.findFirstVisibleItemPosition());
			assertEquals("position " + c[0], c[1], highlighted(months));
			// In this layout the highlighted label's text is black.
			assertEquals(0xFF000000, ((TextView) months.getChildAt(c[1])).getCurrentTextColor());
		}

		// a short drag, then a fling: a touch where the drag ended stops the fling
		list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 50, 0));
		list.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 50, 0));
		// The drag primes the list's touch tracking; fling returns true when a fling starts.
		assertTrue(list.fling(8000, 0));
		// A new down while the list is settling is intercepted and switches the list to dragging,
		// which halts the fling.
		assertTrue(list.onInterceptTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 120, 50, 0)));
		assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, list.getScrollState());
		app.pause();
	}

	@Test
	public void parseCSVTimeline2015Rules() throws Exception
	{
		// The zip's assets/ entry is added as an asset path, so "t/t.txt" opens like an app asset.
		File apk = File.createTempFile("timeline", ".zip");
		apk.deleteOnExit();
		try(ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk)))
		{
			z.putNextEntry(new ZipEntry("assets/t/t.txt"));
			// The rows are written in windows-1252 and cover a quoted text with doubled quotes, a
			// blank date and an empty line. They also cover decimal commas in LNG and both a blank
			// and an empty IMG column.
			z.write(("ID\tBO\tSEZIONE\tPERIODO\tLUOGO\tDATA\tTITOLO\tTESTO\tLAT\tLNG\tIMG\n"
					+ "1\tA\tItalia\tP\tL\t25/4/2019\tT1\t\"a \"\"b\"\" c\"\t45.5\t9,25\tjpgs.jpg\n"
					+ "2\tA\tMondo\tP\tL\t \tT2\tt\t1\t1\ty.jpg\n\n"
					+ "3\tA\tMondo\tP\tL\t1/1/2016\tT3\tt\t-1.5\t-2,5\t \n"
					+ "4\tA\tItalia\tP\tL\t25/4/2015\tT4\tt\t0\t0\tz.jpg\n"
					+ "5\tA\tMondo\tP\tL\t2/1/2016\tT5\tt\t0\t0\t\n").getBytes("windows-1252"));
		}
		final AssetManager assets = AssetManager.class.getConstructor().newInstance();
		// addAssetPath is invoked reflectively on a fresh AssetManager pointed at the zip.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication())
		{
			@Override
			public AssetManager getAssets() { return assets; }
		};
		Constructor<Database> make = Database.class.getDeclaredConstructor();
		make.setAccessible(true);
		// A fresh Database comes from its private constructor, and both collections are cleared so
		// only rows parsed from the test file are counted.
		Database db = make.newInstance();
		db.fattos.clear();
		db.fattosPerDay.clear();
		Field field = Database.class.getDeclaredField("context");
		field.setAccessible(true);
		Object shipped = field.get(null);
		// Database reads assets through a static context. It is swapped here and put back in the
		// finally block, so later tests see the shipped assets.
		field.set(null, context);
		try
		{
			Method parse = Database.class.getDeclaredMethod("ParseCSVTimeline2015", String.class, String.class);
			parse.setAccessible(true);
			// Folder "t" and file "t.txt" resolve to the zip's assets/t/t.txt.
			parse.invoke(db, "t", "t.txt");
		}
		finally { field.set(null, shipped); }

		assertEquals(4, db.fattos.size()); // row 2 has no date, the blank line is no row
		// The dates 25/4/2015, 1/1/2016, 2/1/2016 and 25/4/2019 put the ids in the order 4, 3, 5,
		// 1.
		Fatto f4 = db.fattos.get(0), f3 = db.fattos.get(1), f5 = db.fattos.get(2), f1 = db.fattos.get(3); // sorted by date
		assertEquals("4 3 5 1", f4.id + " " + f3.id + " " + f5.id + " " + f1.id);
		// Dates are read as day/month/year at midnight in the Europe/Rome zone.
		assertEquals(new DateTime(2019, 4, 25, 0, 0, org.joda.time.DateTimeZone.forID("Europe/Rome")), f1.data);
		assertEquals("a \"b\" c", f1.testo);
		// A comma works as the decimal separator as well as a dot: "9,25" becomes 9.25 and "-2,5"
		// becomes -2.5.
		assertEquals("45.5 9.25 -1.5 -2.5", f1.posizione.latitude + " " + f1.posizione.longitude + " " + f3.posizione.latitude + " " + f3.posizione.longitude);
		// Image names move under the folder's imgs directory with every jpg turned into webp, so
		// "jpgs.jpg" becomes "t/imgs/webps.webp".
		assertEquals("t/imgs/webps.webp", f1.img);
		// A blank IMG cell gives no path and hasImg false.
		assertEquals("", f3.img);
		assertFalse(f3.hasImg);
		assertEquals("", f5.img); // an empty last column
		// fattosPerDay is keyed by day of year: 25 April is day 115 in both 2015 and 2019, and 1
		// and 2 January 2016 are days 1 and 2, which makes three keys.
		assertEquals(3, db.fattosPerDay.size());
		// Within a day, facts stay in file order, so f1 precedes f4 although f4 sorts first in
		// fattos.
		assertEquals(java.util.Arrays.asList(f1, f4), db.fattosPerDay.get(115)); // same day of year, file order
		assertEquals(java.util.Arrays.asList(f3), db.fattosPerDay.get(1));
	}

	@Test
	public void fattoItaliaAbroadAndQuoteRules()
	{
		// Both "Italia" and "ITALIA" mark a national fact, while "Mondo" and an empty section are
		// international.
		for(String italia : new String[]{"Italia", "ITALIA"})
			assertFalse(new Fatto(1, "", italia, "", "", null, "t", "x", null, "").fattoInternazionale);
		for(String abroad : new String[]{"Mondo", ""})
			assertTrue(new Fatto(1, "", abroad, "", "", null, "t", "x", null, "").fattoInternazionale);

		// Doubled quotes in the title collapse to one, while a text with single quotes stays as
		// given.
		Fatto f = new Fatto(7, "", "Mondo", "", "", null, "Il \"\"grande\"\" giorno", "Un \"solo\" segno", null, "a.webp");
		assertEquals("Il \"grande\" giorno", f.titolo);
		assertEquals("Un \"solo\" segno", f.testo);
		// svirgoletta drops the outer quotes and collapses the doubled ones.
		assertEquals("\"x\" e \"y\"", f.svirgoletta("\"\"\"x\"\" e \"\"y\"\"\""));
		assertTrue(((FattoCurioso) f).hasImg); // what openDialog reads
		// hasImg follows whether the image path is empty.
		assertFalse(((FattoCurioso) new Fatto(8, "", "Mondo", "", "", null, "t", "x", null, "")).hasImg);
	}

	@Test
	public void fastScrollCalculators()
	{
		ModdedVerticalScrollBoundsProvider bounds = new ModdedVerticalScrollBoundsProvider(0, 400);
		ModdedVerticalScreenPositionCalculator screen = new ModdedVerticalScreenPositionCalculator(bounds);
		// With bounds 0 to 400, progress maps linearly onto Y and is clamped, so 0.25 gives 100
		// while -0.5 and 1.5 pin to 0 and 400.
		assertEquals(0, screen.getYPositionFromScrollProgress(-0.5f), 0);
		assertEquals(100, screen.getYPositionFromScrollProgress(0.25f), 0);
		assertEquals(400, screen.getYPositionFromScrollProgress(1.5f), 0);

		ModdedVerticalLinearLayoutManagerScrollProgressCalculator progress = new ModdedVerticalLinearLayoutManagerScrollProgressCalculator(bounds);
		// A touch maps back the same way: Y over 400, clamped to 0..1, so Y 200 gives 0.5.
		assertEquals(0, progress.calculateScrollProgress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -3, 0)), 0);
		assertEquals(0.5f, progress.calculateScrollProgress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0)), 0);
		assertEquals(1, progress.calculateScrollProgress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 450, 0)), 0);

		// 100 rows of 50 px in a 500 px list: 10 rows in the window, 90 steps
		final Context c = RuntimeEnvironment.getApplication();
		RecyclerView list = new RecyclerView(c);
		list.setLayoutManager(new LinearLayoutManager(c));
		// The item count is held in an array so the adapter can be resized after creation.
		final int[] rows = {100};
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
		{
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t)
			{
				View v = new View(c);
				// Each row is 50 px tall.
				v.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
				return new RecyclerView.ViewHolder(v) {};
			}
			public void onBindViewHolder(RecyclerView.ViewHolder h, int p) {}
			public int getItemCount() { return rows[0]; }
		});
		int w = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), h = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
		list.measure(w, h);
		list.layout(0, 0, 100, 500);
		assertEquals(0, progress.calculateScrollProgress(list), 0);
		// Scrolling 45 rows puts row 45 first, which is 45 of 90 steps, or 0.5.
		list.scrollBy(0, 45 * 50);
		assertEquals(0.5f, progress.calculateScrollProgress(list), 1e-6);
		// Scrolling past the end stops at the last row, giving progress 1.
		list.scrollBy(0, 10000);
		assertEquals(1, progress.calculateScrollProgress(list), 0);
		rows[0] = 0; // no row visible: the last progress stays
		list.getAdapter().notifyDataSetChanged();
		list.measure(w, h);
		list.layout(0, 0, 100, 500);
		assertEquals(1, progress.calculateScrollProgress(list), 0);
		// A calculator that has never seen a row returns -1.
		assertEquals(-1, new ModdedVerticalLinearLayoutManagerScrollProgressCalculator(bounds).calculateScrollProgress(list), 0);
		rows[0] = 10; // every row fits: nothing to scroll
		list.getAdapter().notifyDataSetChanged();
		list.measure(w, h);
		list.layout(0, 0, 100, 500);
		// With all 10 rows fitting there are zero steps, and progress is 0.
		assertEquals(0, progress.calculateScrollProgress(list), 0);
	}
}
