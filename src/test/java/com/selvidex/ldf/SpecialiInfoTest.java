/*
 * Checks that each special's drawer item opens a pager of bundled web pages, one per pag_N.html
 * file, with a dot tab strip that is hidden for a single page. It also checks that the info tile
 * and a travel page load their own html files and that the toolbar arrow returns home. The open
 * and shown helpers go through the drawer menu and idle the main looper before reading
 * mainContent. The lay helper gives views a fixed 1080 by 1920 size so pagers and lists create
 * their children; SearchTest uses it as well.
 */
package com.selvidex.ldf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvidex.ldf.fragment.InfoWebFragment;
import com.selvidex.ldf.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 and 14: the specials from the drawer, and the Info / Autogrill pages. */
@RunWith(RobolectricTestRunner.class)
public class SpecialiInfoTest
{
	static Fragment shown(MainActivity home)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.mainContent);
	}

	/** Opens a drawer item as a tap on it does and returns the screen it shows. */
	static View open(MainActivity home, int item)
	{
		// performIdentifierAction runs the drawer item's handler as a tap would; the selected item
		// must then be checked.
		home.navigationView.getMenu().performIdentifierAction(item, 0);
		assertTrue(home.navigationView.getMenu().findItem(item).isChecked());
		return shown(home).getView();
	}

	static void lay(View v)
	{
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1920);
	}

	static final String DIR = "file:///android_asset/html/SPECIALI/";

	@Test
	public void eachSpecialShowsItsPagesWithDotTabs() throws Exception
	{
		MainActivity home = StartAppTest.start();
		Object[][] cases = {
				{R.id.nav_draw_speciale_alimentazione, "SPECIALE_ALIMENTAZIONE_2018", 3},
				{R.id.nav_draw_speciale_sostenibilita, "SPECIALE_SOSTENIBILITA'", 2},
				{R.id.nav_draw_accadde, "EXTRA/ACCADDEQUESTANNO", 2},
				{R.id.nav_draw_per_saperne, "EXTRA/PERSAPERNEDIPIU", 1},
				{R.id.nav_draw_speciale_robotica, "SPECIALE_ROBOTICA", 2}};
		for(Object[] c : cases)
		{
			View screen = open(home, (Integer) c[0]);
			ViewPager pager = screen.findViewById(R.id.viewPager);
			TabLayout tabs = screen.findViewById(R.id.tabLayout);
			int n = (Integer) c[2];
			java.util.Set<String> want = new java.util.TreeSet<>(), got = new java.util.TreeSet<>();
			for(int p = 0; p < n; p++)
			{
				// Page p is expected as pag_(p + 1).html in the special's folder.
				want.add(DIR + c[1] + "/pag_" + (p + 1) + ".html");
				pager.setCurrentItem(p);
				lay(pager);
				// The pager holds only pages near the current item as children, so URLs are
				// gathered at every position and compared as sets, without order.
				for(int i = 0; i < pager.getChildCount(); i++)
					got.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
			}
			assertEquals(n, pager.getAdapter().getCount());
			assertEquals(want, got);
			assertEquals(n, tabs.getTabCount());
			// A single page hides the dots entirely (GONE); two or more show them.
			assertEquals(n < 2 ? View.GONE : View.VISIBLE, tabs.getVisibility());
		}
		// Back to the one-page special before it: still one page
		home.onBackPressed();
		ViewPager back = shown(home).getView().findViewById(R.id.viewPager);
		// The last case was the one-page special, so Back must restore a pager with one page.
		assertEquals(1, back.getAdapter().getCount());
		assertTrue(home.navigationView.getMenu().findItem(R.id.nav_draw_per_saperne).isChecked());
	}

	@Test
	public void infoTileAndAutogrillShowTheirPageWithABackArrow() throws Exception
	{
		MainActivity home = StartAppTest.start();
		RecyclerView grid = home.findViewById(R.id.recyclerView);
		StartAppTest.tiles(home);
		grid.scrollToPosition(0);
		lay(grid);
		// Tile 0 of the home grid is the info tile.
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Fragment info = shown(home);
		assertTrue(info instanceof InfoWebFragment);
		assertEquals("file:///android_asset/html/INFO/info.html",
				shadowOf((WebView) info.getView().findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(home.navigationView.getMenu().findItem(R.id.nav_draw_info).isChecked());

		Toolbar bar = info.getView().findViewById(R.id.my_awesome_toolbar);
		assertTrue(bar.getNavigationIcon() != null);
		// The navigation arrow is the toolbar's ImageButton child; tapping it must return to
		// MainFragment.
		for(int i = 0; i < bar.getChildCount(); i++)
			if(bar.getChildAt(i) instanceof android.widget.ImageButton)
				bar.getChildAt(i).performClick();
		assertTrue(shown(home) instanceof MainFragment);

		View autogrill = open(home, R.id.nav_draw_in_viaggio_con_autogrill);
		assertEquals("file:///android_asset/leggi_ldf2019/autogrill/autogrill.html",
				shadowOf((WebView) autogrill.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
