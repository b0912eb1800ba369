/*
 * Drives the app's cold start the way the platform runs it and checks the home screen against the
 * shipped asset. start() resolves the launcher activity from the manifest and runs it. It then
 * advances the main looper by three seconds and builds whichever activity the splash asked to
 * start. tiles() lays out the home grid one position at a time to read each tile's title. The test
 * prints the tiles and visible drawer entries, then compares the titles row by row with the
 * home-page text asset.
 */
package com.selvidex.ldf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvidex.ldf.base.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as the platform runs it: the manifest's launcher activity, its 3 s, then the activity it starts.
 * Prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest
{
	/** Starts the launcher activity, lets the splash's time pass and starts the activity it hands on. */
	public static MainActivity start() throws Exception
	{
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity matching the launcher intent is taken; an empty result throws here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
		Database.get();
		// Advancing the paused main looper by 3 s runs the splash's delayed work. Robolectric only
		// records the intent the splash starts, so the next activity is built from that intent's
		// component name.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ShadowLooper.idleMainLooper();
		// Throws ClassCastException if the splash hands on to anything but MainActivity.
		return (MainActivity) home;
	}

	/** The titles that the home grid shows, laid out one by one. */
	public static List<String> tiles(MainActivity home)
	{
		RecyclerView grid = home.findViewById(R.id.recyclerView);
		List<String> titles = new ArrayList<>();
		for(int p = 0; p < grid.getAdapter().getItemCount(); p++)
		{
			// Scrolling and a fresh layout at 1080 x 1920 bind the holder for p, so
			// findViewHolderForAdapterPosition does not return null; measure(0, 0) passes
			// unspecified specs.
			grid.scrollToPosition(p);
			grid.measure(0, 0);
			grid.layout(0, 0, 1080, 1920);
			TextView title = grid.findViewHolderForAdapterPosition(p).itemView.findViewById(android.R.id.text1);
			// A tile without a text1 view counts as an empty title.
			titles.add(title == null ? "" : title.getText().toString());
		}
		return titles;
	}

	@Test
	public void launcherLeadsToTheHomeScreenOfTheShippedTiles() throws Exception
	{
		MainActivity home = start();
		List<String> shown = tiles(home);
		Menu drawer = home.navigationView.getMenu();
		System.out.println("Home tiles:");
		for(String t : shown)
			System.out.println("  " + t);
		System.out.println("Drawer:");
		for(int i = 0; i < drawer.size(); i++)
			if(drawer.getItem(i).isVisible())
				System.out.println("  " + drawer.getItem(i).getTitle());

		// The asset is read as windows-1252, and its first line is a header that is skipped.
		BufferedReader hp = new BufferedReader(new InputStreamReader(home.getAssets().open("hp/hp_ldf.txt"), "windows-1252"));
		hp.readLine();
		int p = 0;
		for(String row; (row = hp.readLine()) != null; p++)
		{
			// Column 1 of each tab-separated row is the title. A title starting with AD_ expects
			// an empty tile, so the row "x\tAD_1" must match "" at the same position.
			String title = row.split("\t")[1].trim();
			assertEquals(title.startsWith("AD_") ? "" : title, shown.get(p));
		}
		// The counts must match too, so extra tiles fail even when every listed row matched.
		assertEquals(p, shown.size());
		assertTrue(drawer.getItem(0).isVisible());
	}
}
