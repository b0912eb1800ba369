/*
 * Checks the map screen reached from the drawer and from a detail result. top() idles and reads
 * the MapFragment in the main container, and camera() gets the map through getMapAsync to read its
 * camera. The test follows one round trip. It starts with the map of placed facts, moves to a map
 * centred on one fact after onActivityResult, opens DetailActivity from that fact's info card, and
 * ends with Detail's map button closing with a cancel.
 */
package com.selvidex.ldf.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.selvidex.ldf.DetailActivity;
import com.selvidex.ldf.MainActivity;
import com.selvidex.ldf.R;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapTest
{
	static MapFragment top(MainActivity home)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return (MapFragment) home.getSupportFragmentManager().findFragmentById(R.id.mainContent);
	}

	static CameraPosition camera(MapFragment f)
	{
		final GoogleMap[] map = new GoogleMap[1];
		// map[0] is read right after the call, so this relies on the callback running within
		// getMapAsync; otherwise map[0] is null and the next line throws.
		f.getMapAsync(new OnMapReadyCallback() { public void onMapReady(GoogleMap m) { map[0] = m; } });
		return map[0].getCameraPosition();
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	@Test
	public void mapMarksTheFactsShowsItalyOrCentresOnAFactWhoseInfoWindowOpensDetail() throws Exception
	{
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get(); // the splash adds nothing here
		home.navigationView.getMenu().performIdentifierAction(R.id.nav_draw_cerca_con_la_mappa, 0);
		MapFragment italy = top(home);
		// Markers are keyed by fact id, 15 of them.
		assertEquals(15, italy.markers.size());
		assertFalse(italy.markers.containsKey(10)); // at 0,0
		// Each marker carries its fact's title and exact position from Database.
		for(Map.Entry<Integer, Marker> m : italy.markers.entrySet())
		{
			Fatto f = Database.get().getFattoFromId(m.getKey());
			assertEquals(f.titolo, m.getValue().getTitle());
			assertEquals(f.posizione.latitude, m.getValue().getPosition().latitude, 0);
			assertEquals(f.posizione.longitude, m.getValue().getPosition().longitude, 0);
		}
		// With no fact chosen the camera sits on a fixed centre at zoom 5, and no info card is
		// shown.
		assertEquals(42.2849821, camera(italy).target.latitude, 1e-9);
		assertEquals(12.8865727, camera(italy).target.longitude, 1e-9);
		assertEquals(5, camera(italy).zoom, 0);
		assertNull(italy.getView().findViewById(R.id.card_view));

		// Request code 9000 with ID_FATTO is the result the detail screen's map button sends; the
		// home then shows a new map on that fact.
		home.onActivityResult(9000, Activity.RESULT_OK, new Intent().putExtra("ID_FATTO", 6)); // Detail's map button
		MapFragment onFact = top(home);
		assertEquals(40.7128, camera(onFact).target.latitude, 0);
		assertEquals(-74.006, camera(onFact).target.longitude, 0);
		// On a single fact the zoom is 16, and the fact's card shows its title, text, place and
		// image.
		assertEquals(16, camera(onFact).zoom, 0);
		View info = onFact.getView().findViewById(R.id.card_view);
		assertEquals("Maratona di primavera", text(info, R.id.cell_titolo));
		assertEquals("Migliaia di corridori alla maratona.", text(info, R.id.cell_testo));
		assertEquals("New York, Maggio", text(info, R.id.cell_data));
		assertNotNull(((ImageView) info.findViewById(R.id.cell_img)).getDrawable());

		info.performClick();
		// The card opens detail for a result with the fact id and FROM_MAPPA set, and the card is
		// removed from the map.
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(6, started.intent.getIntExtra("ID_FATTO", -1));
		assertTrue(started.intent.getBooleanExtra("FROM_MAPPA", false));
		assertNull(onFact.getView().findViewById(R.id.card_view));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started.intent).setup().get();
		// When detail was opened from the map, its map button finishes it with RESULT_CANCELED.
		detail.findViewById(R.id.img_mappa).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
	}
}
