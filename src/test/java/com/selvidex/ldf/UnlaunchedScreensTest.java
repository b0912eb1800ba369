/*
 * Opens screens that nothing in the app navigates to and checks that they still build. Four
 * fragments are placed one after another in MainActivity's main container, and each must end up as
 * the container's fragment with a view. The old timeline must lay out one 200 x 60 cell per fact
 * in Database. ImgActivity is then started with a title and a path and must show both.
 */
package com.selvidex.ldf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.fragment.FragmentVideoGallery_OLD;
import com.selvidex.ldf.fragment.RaccontiImmaginiFragment;
import com.selvidex.ldf.fragment.RaccontiInAutogrillFragment;
import com.selvidex.ldf.fragment.TimelineFragmentOLD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The screens that nothing in the app starts still open when started directly, with their resources and assets. */
@RunWith(RobolectricTestRunner.class)
public class UnlaunchedScreensTest
{
	/** The event cells among the separators. */
	static List<View> cells(ViewGroup events)
	{
		// Children that are LinearLayouts count as cells; any other child is skipped.
		List<View> cells = new ArrayList<>();
		for(int i = 0; i < events.getChildCount(); i++)
			if(events.getChildAt(i) instanceof LinearLayout)
				cells.add(events.getChildAt(i));
		return cells;
	}

	@Test
	public void oldFragmentsAndRaccontiOpenInMainActivityAndImgActivityShowsItsImage() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for(Fragment f : new Fragment[]{TimelineFragmentOLD.newInstance(), FragmentVideoGallery_OLD.newInstance(),
				RaccontiImmaginiFragment.newInstance(), RaccontiInAutogrillFragment.newInstance()})
		{
			// No back stack entry is added; the idle commits the transaction before the container
			// is checked.
			main.launchFragmentNoBackStack(f, f.getClass().getName());
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(f, main.getSupportFragmentManager().findFragmentById(R.id.mainContent));
			assertNotNull(f.getView());
			if(f instanceof TimelineFragmentOLD) // each event cell at its day and row, 200 x 60
			{
				ViewGroup events = f.getView().findViewById(R.id.HScrollRelative);
				// Waits until the cell count reaches the number of facts in Database.
				SearchTest.idleUntil(() -> cells(events).size() == Database.get().fattos.size());
				for(View cell : cells(events))
					assertEquals(200 + " " + 60, cell.getLayoutParams().width + " " + cell.getLayoutParams().height);
			}
		}

		Intent intent = new Intent(main, ImgActivity.class).putExtra("TITOLO", "Casa")
				.putExtra("PATH", "concorso/1 classificato/1casa.jpg");
		ImgActivity img = Robolectric.buildActivity(ImgActivity.class, intent).setup().get();
		// TITOLO fills the title view, and the image named by PATH must be loaded into cell_img.
		assertEquals("Casa", ((TextView) img.findViewById(R.id.txt_titolo)).getText().toString());
		assertNotNull(((ImageView) img.findViewById(R.id.cell_img)).getDrawable());
	}
}
