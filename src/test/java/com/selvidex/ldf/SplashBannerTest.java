/*
 * Tests the splash screen's banner. A background thread fetches a banner feed from a local test
 * server, the activity shows the entry for the device class, and tapping the image opens its link
 * in a browser. splash() waits for the thread's last log line, tagged output, and each test then
 * moves time only by idling the main looper. The splash moves on to MainActivity after 3 seconds
 * of resumed time. The proxy properties read when the test object is built are handed back with
 * the server to VideoGalleryTest.restore after every test.
 */
package com.selvidex.ldf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.stubs.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

/** The splash banner (the banner feed's entry for the device) through the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashBannerTest
{
	private final String[] proxy = {System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
	private FeedServer server;

	@After
	public void tearDown()
	{
		VideoGalleryTest.restore(server, proxy);
	}

	/** Starts the splash and waits for its banner thread to end (it logs the feed last), its 3 s not yet run. */
	private static ActivityController<SplashActivity> splash() throws Exception
	{
		Database.get();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// The thread logs the feed last, so a log under output means its work is done.
		VideoGalleryTest.await(() -> !ShadowLog.getLogsForTag("output").isEmpty());
		return splash;
	}

	private static void idle(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Shows the banner, taps it and returns the intent it starts. */
	private static Intent tapBanner(SplashActivity splash) throws Exception
	{
		// The 500 ms idle lets the banner image reach the view before it is awaited.
		idle(500);
		ImageView banner = splash.findViewById(R.id.img_splash);
		VideoGalleryTest.await(() -> banner.getDrawable() != null);
		banner.performClick();
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void bannerOpensItsLinkAndHoldsTheSplash() throws Exception
	{
		server = VideoGalleryTest.serve(new File("stubs/feeds/www"));
		ActivityController<SplashActivity> splash = splash();
		Intent browser = tapBanner(splash.get());
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://ads.example/LdF/web/phone.html", browser.getDataString());

		// While paused, 5 seconds pass with no move to MainActivity; after resume, 3 seconds are
		// enough, so pausing holds the splash timer.
		splash.pause();
		idle(5000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		splash.resume();
		idle(3000);
		assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletsGetTheTabletEntry() throws Exception
	{
		server = VideoGalleryTest.serve(new File("stubs/feeds/www"));
		// Under sw600dp the tablet entry's link is the one opened.
		assertEquals("https://ads.example/LdF/web/tablet.html", tapBanner(splash().get()).getDataString());
	}

	@Test
	public void aBannerLaterThanTheSplashIsDropped() throws Exception
	{
		// The gate accepts the request but answers only when told, so the feed arrives after the
		// splash has moved on and been destroyed.
		ServerSocket gate = VideoGalleryTest.gate();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(3000);
		assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		splash.pause().stop().destroy();
		VideoGalleryTest.answer(gate, new File("stubs/feeds/www/ads.example/LdF/web/Banner/adv.json"));
		VideoGalleryTest.await(() -> !ShadowLog.getLogsForTag("output").isEmpty());
		idle(500);
		// The late banner must not be set on the destroyed splash's image view.
		assertNull(((ImageView) splash.get().findViewById(R.id.img_splash)).getDrawable());
	}

	@Test
	public void withoutServerTheSplashMovesOn() throws Exception
	{
		// serve(null) provides no feed; the splash still moves on after 3 seconds and shows no
		// banner.
		server = VideoGalleryTest.serve(null);
		SplashActivity splash = splash().get();
		idle(3000);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(((ImageView) splash.findViewById(R.id.img_splash)).getDrawable());
	}
}
