/*
 * Robolectric tests of DetailActivity, the screen for a single fact. One path starts from a
 * timeline card, checks the fields and the share chooser, then hands the map button's result back
 * to MainActivity so it swaps in MapFragment on that fact. Other tests cover the phone and tablet
 * layouts, the text-size levels saved under the "DIM" preference, and how
 * MainActivity.onActivityResult reacts to other request codes, to cancelling, and to a result that
 * arrives while it is stopped. The static helpers build a DetailActivity for an id, read a
 * TextView, and find the screen shown in mainContent.
 */
package com.selvidex.ldf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.fragment.MapFragment;
import com.selvidex.ldf.fragment.TimelineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailTest
{
	/**
	 * Builds a fully set-up DetailActivity (created, started, resumed) for the fact whose id goes
	 * in the "ID_FATTO" extra. Database.get() runs first, with its result unused, so the shared
	 * database is in place when the activity looks up the id.
	 */
	static DetailActivity detail(int id)
	{
		Database.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("ID_FATTO", id);
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	/**
	 * Casts with no check, so an id that is absent from the current layout, or is not a TextView,
	 * fails the test with an exception rather than an assertion.
	 */
	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/**
	 * The fragment in mainContent is the screen the user sees, so the tests check navigation
	 * through its class.
	 */
	static Fragment top(MainActivity home) { return home.getSupportFragmentManager().findFragmentById(R.id.mainContent); }

	@Test
	public void detailOfATimelineCardShowsSharesAndSendsItsFactToTheMap() throws Exception
	{
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get(); // the splash adds nothing here
		// Tapping the first card starts DetailActivity for a result. Robolectric records the
		// launch but does not open the activity, so the next line reads it back.
		TimelineTest.openTimeline(home).getChildAt(0).findViewById(R.id.card_view).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// 9000 is the request code MainActivity acts on. The last test shows that 9001 with the
		// same data changes nothing.
		assertEquals(9000, started.requestCode);
		// The activity is built from the exact intent MainActivity sent, so it reads the same
		// extras a real launch would.
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class, started.intent).setup().get();
		assertEquals("Capodanno in piazza", text(d, R.id.cell_titolo));
		assertEquals("La città accoglie il nuovo anno con una festa in piazza.", text(d, R.id.cell_testo));
		assertEquals("Roma, Gennaio", text(d, R.id.cell_data));
		assertNotNull(((ImageView) d.findViewById(R.id.cell_img)).getDrawable());

		d.findViewById(R.id.img_condividi).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Only the suffix " - " plus the title is fixed. The part of the subject before it is not
		// checked.
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Capodanno in piazza"));
		assertEquals("La città accoglie il nuovo anno con una festa in piazza.", send.getStringExtra(Intent.EXTRA_TEXT));

		// The map button must finish the activity and set a result. Robolectric does not route
		// that result back by itself, so receiveResult passes the code and intent to MainActivity.
		d.findViewById(R.id.img_mappa).performClick();
		assertTrue(d.isFinishing());
		shadowOf(home).receiveResult(started.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// Idling runs the fragment transaction that the result posted, before the screen is
		// checked.
		TimelineTest.idle();
		assertTrue(top(home) instanceof MapFragment);
		assertEquals("Capodanno in piazza", ((TextView) top(home).getView().findViewById(R.id.cell_titolo)).getText().toString());
	}

	@Test
	public void phoneLayoutsAndHiddenPlace()
	{
		// Fact 8 has no image, so it gets the simple layout with scrollView_testo and without
		// nestedScrollView. It still shows its map button and date.
		DetailActivity noImage = detail(8);
		assertNotNull(noImage.findViewById(R.id.scrollView_testo)); // the simple layout
		assertNull(noImage.findViewById(R.id.nestedScrollView));
		assertEquals(View.VISIBLE, noImage.findViewById(R.id.img_mappa).getVisibility());
		assertEquals("Venezia, Luglio", text(noImage, R.id.cell_data));

		// Fact 10 uses the image layout, but its date and map button are INVISIBLE, so they keep
		// their space without being shown.
		DetailActivity atZero = detail(10);
		assertNotNull(atZero.findViewById(R.id.nestedScrollView));
		assertEquals(View.INVISIBLE, atZero.findViewById(R.id.cell_data).getVisibility());
		assertEquals(View.INVISIBLE, atZero.findViewById(R.id.img_mappa).getVisibility());

		// 9002 is a curious fact (curious ids start at 9000), so its text comes from that list,
		// quotes included. It also hides its date and map button.
		DetailActivity curious = detail(9002);
		assertEquals("Lo chiamavano \"il lento\", ma arriva sempre in orario.", text(curious, R.id.cell_testo));
		assertEquals(View.INVISIBLE, curious.findViewById(R.id.cell_data).getVisibility());
		assertEquals(View.INVISIBLE, curious.findViewById(R.id.img_mappa).getVisibility());
	}

	@Test
	@Config(qualifiers = "sw600dp-w600dp-h960dp-mdpi")
	public void tabletDetailIsAPanelWithItsBadgeThatClosesFromOutside()
	{
		DetailActivity italy = detail(8); // no image: tablets keep the panel
		assertEquals("Regata sul canale", text(italy, R.id.cell_titolo));
		// The badge is compared by the resource it was created from. Fact 8 gets the Italy icon,
		// and fact 2 gets the globe.
		assertEquals(R.drawable.ic_evento_dialog_naz_italia, shadowOf(((ImageView) italy.findViewById(R.id.imgRight)).getDrawable()).getCreatedFromResId());
		italy.findViewById(R.id.imgClose2).performClick();
		assertTrue(italy.isFinishing());

		DetailActivity abroad = detail(2);
		assertEquals(R.drawable.globe_filled_50, shadowOf(((ImageView) abroad.findViewById(R.id.imgRight)).getDrawable()).getCreatedFromResId());
		// A tap on externalView, the area outside the panel, finishes the activity just as the
		// close button does.
		abroad.findViewById(R.id.externalView).performClick();
		assertTrue(abroad.isFinishing());
	}

	/**
	 * Checks one text-size level. Sizes are compared exactly, with zero tolerance. A button at the
	 * end of the range must stop being clickable and take a 0x33000000 translucent black
	 * background, while an active button has colour 0.
	 */
	static void level(DetailActivity d, float title, float text, boolean smaller, boolean bigger)
	{
		assertEquals(title, ((TextView) d.findViewById(R.id.cell_titolo)).getTextSize(), 0);
		assertEquals(text, ((TextView) d.findViewById(R.id.cell_testo)).getTextSize(), 0);
		View minus = d.findViewById(R.id.img_diminuisci), plus = d.findViewById(R.id.img_aumenta);
		assertEquals(smaller, minus.isClickable());
		assertEquals(bigger, plus.isClickable());
		assertEquals(smaller ? 0 : 0x33000000, ((ColorDrawable) minus.getBackground()).getColor());
		assertEquals(bigger ? 0 : 0x33000000, ((ColorDrawable) plus.getBackground()).getColor());
	}

	/**
	 * Reads "DIM" from the preference file that the activity writes, with -1 meaning it was never
	 * saved.
	 */
	static int dim() { return RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Activity.MODE_PRIVATE).getInt("DIM", -1); }

	@Test
	public void ridisegnaLevelsAndTheDimPreference()
	{
		DetailActivity d = detail(1);
		// With no saved level the activity starts at level 1: title 22, text 20, and both buttons
		// active.
		level(d, 22, 20, true, true); // no preference yet: level 1
		d.findViewById(R.id.img_diminuisci).performClick();
		// Minus goes to level 0 (20 and 18), disables itself and saves 0. Two presses of plus then
		// go through 1 to level 2 (25 and 22), which disables plus and saves 2.
		level(d, 20, 18, false, true);
		assertEquals(0, dim());
		d.findViewById(R.id.img_aumenta).performClick();
		assertEquals(1, dim());
		d.findViewById(R.id.img_aumenta).performClick();
		level(d, 25, 22, true, false);
		assertEquals(2, dim());

		// A new activity reads the saved 2, so it opens at the largest level without any tap.
		DetailActivity next = detail(2);
		level(next, 25, 22, true, false);
		next.ridisegna(3); // no such level: nothing changes
		level(next, 25, 22, true, false);
	}

	@Test
	public void onActivityResult9000OpensTheMapOnTheReturnedFact()
	{
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = app.get();
		TimelineTest.openTimeline(home).getChildAt(0).findViewById(R.id.card_view).performClick();
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		// The controller drives MainActivity through pause, stop and the state save, as when the
		// detail screen covers it.
		app.pause().stop().saveInstanceState(new Bundle()); // Detail covers it

		Intent fact12 = new Intent().putExtra("ID_FATTO", 12);
		// The detail screen's own result is CANCELED, so nothing happens. A request code other
		// than 9000 is then ignored even with RESULT_OK and a fact, so the timeline stays on top.
		shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
		home.onActivityResult(9001, Activity.RESULT_OK, fact12);
		TimelineTest.idle();
		assertTrue(top(home) instanceof TimelineFragment);

		// The 9000 result arrives while MainActivity is stopped and after its state was saved. The
		// map only has to appear once the activity has restarted and resumed, with fact 12's title
		// and the map item checked in the drawer.
		shadowOf(home).receiveResult(started, Activity.RESULT_OK, fact12);
		app.restart().resume();
		TimelineTest.idle();
		assertTrue(top(home) instanceof MapFragment);
		assertEquals("Vertice sull'energia", ((TextView) top(home).getView().findViewById(R.id.cell_titolo)).getText().toString());
		assertTrue(home.navigationView.getMenu().findItem(R.id.nav_draw_cerca_con_la_mappa).isChecked());
	}
}
