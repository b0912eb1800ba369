/*
 * Tests the video gallery screen, whose feed the app fetches over HTTP, by routing the JVM's http
 * proxy properties to local sockets. serve() either runs FeedServer over a folder or points at a
 * port with no listener. gate() and answer() hold one request open to mimic a slow network. After
 * each test, tearDown() calls restore(), which stops the server, resets the two properties to
 * their values from when the test instance was made, and tears down Glide. await() idles the main
 * looper while background threads finish.
 */
package com.selvidex.ldf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.fragment.FragmentVideoGallery;
import com.selvidex.ldf.fragment.MainFragment;
import com.selvidex.ldf.stubs.FeedServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The video gallery (drawer, code 99) through the feed stand-in: the test starts FeedServer on a free port and
 * points the JVM's proxy setting at it, restoring the setting afterwards. Prints the titles it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest
{
	/**
	 * Captured when the test instance is made, before the test changes them; null means the
	 * property was unset.
	 */
	private final String[] proxy = {System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
	private FeedServer server;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Serves root (null: a closed local port) through the http proxy setting. */
	static FeedServer serve(File root) throws Exception
	{
		int port;
		FeedServer server = null;
		if(root == null)
			try(ServerSocket closed = new ServerSocket(0)) { port = closed.getLocalPort(); }
		else
		{
			// Port 0 lets FeedServer pick a free port, which getPort reports.
			server = new FeedServer(root, 0);
			server.start();
			port = server.getPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	/** Points the proxy setting at a port whose one request waits until answer() (a slow network). */
	static ServerSocket gate() throws Exception
	{
		ServerSocket gate = new ServerSocket(0);
		// accept() gives up after 20 s with a SocketTimeoutException if no request arrives.
		gate.setSoTimeout(20000);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
		return gate;
	}

	/** Takes the request waiting at gate and answers it with the file. */
	static void answer(ServerSocket gate, File body) throws Exception
	{
		// Both the gate and the accepted socket close when done, so the gate answers a single
		// request.
		try(ServerSocket g = gate; Socket s = g.accept())
		{
			BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// Reads request headers up to the blank line that ends them.
			while(!request.readLine().isEmpty()) { }
			// An HTTP/1.0 reply without Content-Length, so closing the socket marks the end of the
			// body.
			s.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + Files.readString(body.toPath())).getBytes("UTF-8"));
		}
	}

	static void restore(FeedServer server, String[] proxy)
	{
		if(server != null)
			server.stop();
		String[] keys = {"http.proxyHost", "http.proxyPort"};
		for(int i = 0; i < 2; i++)
			if(proxy[i] == null)
				System.clearProperty(keys[i]);
			else
				System.setProperty(keys[i], proxy[i]);
		// Resets Glide so the next test starts with a fresh instance.
		Glide.tearDown();
	}

	/** Idles the main looper until done holds (background threads at work), at most 20 s. */
	static void await(BooleanSupplier done) throws InterruptedException
	{
		// 400 rounds of 50 ms bound the wait to about 20 s; the final assert fails if done still
		// does not hold.
		for(int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	@After
	public void tearDown()
	{
		restore(server, proxy);
	}

	/** Opens the gallery from the drawer; returns its grid once the feed has been read. */
	private static RecyclerView gallery(MainActivity home) throws Exception
	{
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_draw_videogallery, 0);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = home.getSupportFragmentManager().findFragmentById(R.id.mainContent).getView().findViewById(R.id.recyclerView);
		// Waits until the adapter is set, then lays the grid out at 1080 x 1920 so holders exist
		// for the visible positions.
		await(() -> grid.getAdapter() != null);
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 1920);
		return grid;
	}

	@Test
	public void feedGridAndVideo() throws Exception
	{
		server = serve(new File("stubs/feeds/www"));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView grid = gallery(home);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The loading dialog was the last one shown and is dismissed by now.
		assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
		assertEquals(3, grid.getAdapter().getItemCount());
		List<String> titles = new ArrayList<>();
		for(int p = 0; p < 3; p++)
		{
			ImageView thumb = grid.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.cell_img);
			// Each thumbnail loads in the background, and the title is read once it is there.
			await(() -> thumb.getDrawable() != null);
			titles.add(((TextView) grid.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.cell_titolo)).getText().toString());
		}
		System.out.println("Video gallery: " + titles);
		assertEquals(List.of("Video uno", "Video due", "Video tre"), titles);

		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		// A video opens with plain startActivity, and the player screen shows the title,
		// description and video address taken from that intent.
		Intent open = shadowOf(home).getNextStartedActivity();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
		assertEquals("Video due", ((TextView) video.findViewById(R.id.txt_titolo)).getText().toString());
		assertEquals("Video di prova - descrizione", ((TextView) video.findViewById(R.id.txt_descrizione)).getText().toString());
		assertEquals("http://media.example/LdF/2016/video/video2.mp4",
				shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
		// The exit image finishes the player.
		video.findViewById(R.id.img_exit).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void serverDownShowsTheDialogAndClosesTheScreen() throws Exception
	{
		server = serve(null);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_draw_videogallery, 0);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// The connection error appears as an AlertDialog, and the gallery is neither on the back
		// stack nor in the main container.
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
				.startsWith("Impossibile contattare il server"));
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof FragmentVideoGallery);
	}

	@Test
	public void leavingBeforeTheFeedArrivesBuildsNoGrid() throws Exception
	{
		ServerSocket gate = gate();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_draw_videogallery, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Back is pressed while the request still waits at the gate.
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the list lets await detect when the late feed has been parsed.
		Database.get().videos.clear();
		answer(gate, new File("stubs/feeds/www/media.example/LdF/2016/data/videogalleryAdn.json"));
		await(() -> Database.get().videos.size() == 3);
		// Gives work posted from the background thread time to reach the main looper before the
		// final idle.
		Thread.sleep(200); // the grid's turn on the main thread
		shadowOf(Looper.getMainLooper()).idle();
		// The home's MainFragment must still hold the container after the feed arrives.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof MainFragment);
	}

	/** A feed entry missing a field (here the unused description) is a bad feed: the connection message, as for a failed download. */
	@Test
	public void missingFieldShowsTheError() throws Exception
	{
		// The feed file goes under the served root at the same relative path as the feed file the
		// previous test answers with.
		File root = tmp.getRoot(), feed = new File(root, "media.example/LdF/2016/data/videogalleryAdn.json");
		feed.getParentFile().mkdirs();
		Files.writeString(feed.toPath(), "{\"list\": [\n"
				+ "{\"title\": \"A\", \"description\": \"a\", \"video-url\": \"http://media.example/a.mp4\", \"thumbnail-url\": \"\"},\n"
				+ "{\"title\": \"B\", \"video-url\": \"http://media.example/b.mp4\", \"thumbnail-url\": \"\"},\n"
				+ "{\"title\": \"C\", \"description\": \"c\", \"video-url\": \"http://media.example/c.mp4\", \"thumbnail-url\": \"\"}]}");
		server = serve(root);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_draw_videogallery, 0);
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// Entry B lacks a description, so the error dialog shows and the gallery is not placed in
		// the container.
		assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.mainContent) instanceof FragmentVideoGallery);
	}
}
