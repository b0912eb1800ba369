/*
 * Hosts the navigation drawer and the R.id.mainContent container, and swaps fragments into that
 * container when a drawer item is picked, a search intent arrives or the detail screen returns.
 * Every navigation path goes through lanciaFragment. It maps a position code to a drawer item and
 * a new fragment, pushes the fragment under a back-stack name of the class name plus "##" plus the
 * item id, and checks that item. onBackPressed reads those names back to keep the drawer's checked
 * item in step with the visible screen, and it skips the quiz results screen. The options menu is
 * kept in a field so callers can hide or show its items. The static helpers start the detail and
 * image activities with shared-element transitions, and the detail screen's result (request code
 * 9000) reopens the map on the chosen fact.
 */
package com.selvidex.ldf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvidex.ldf.base.Costanti;
import com.selvidex.ldf.base.FattoCurioso;
import com.selvidex.ldf.base.QuizManager;
import com.selvidex.ldf.base.Voce;
import com.selvidex.ldf.fragment.CercaFragment;
import com.selvidex.ldf.fragment.FattiCuriosiFragment;
import com.selvidex.ldf.fragment.FragmentVideoGallery;
import com.selvidex.ldf.fragment.InfoWebFragment;
import com.selvidex.ldf.fragment.LibroDeiFattiFragment;
import com.selvidex.ldf.fragment.LoSapeviCheFragment;
import com.selvidex.ldf.fragment.MainFragment;
import com.selvidex.ldf.fragment.MapFragment;
import com.selvidex.ldf.fragment.PartnerFragment;
import com.selvidex.ldf.fragment.QuizFragment;
import com.selvidex.ldf.fragment.QuizRisultatiFragment;
import com.selvidex.ldf.fragment.SpecialeWebFragment;
import com.selvidex.ldf.fragment.TimelineFragment;
import com.selvidex.ldf.google.TransitionHelper;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Set in onCreateOptionsMenu and null until then; the hide/show helpers do nothing while it is
	 * null.
	 */
	Menu menu;

	public DrawerLayout mDrawerLayout;

	public NavigationView navigationView;

	/**
	 * Read when the options menu is built, so a menu created or recreated while this is true
	 * starts with search hidden; this class only reads it.
	 */
	public boolean inQuiz = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.mainRoot).setBackgroundColor(getResources().getColor(R.color.background_holo_light));

		// Runs only on a fresh start, because after recreation the FragmentManager restores the
		// fragments it held and adding again would stack a second MainFragment. MainFragment is
		// added without a back-stack entry, so it is what remains when every entry is popped.
		if(savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.mainContent, new MainFragment()).commit();

		/**
		 *Setup the DrawerLayout and NavigationView
		 */

		mDrawerLayout = (DrawerLayout) findViewById(R.id.mainRoot);

		navigationView = (NavigationView) findViewById(R.id.navigationView);

		/**
		 * Setup click events on the Navigation View Items.
		 */

		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
		{

			// Each case forwards a position code to lanciaFragment, which also checks the matching
			// item; ids with no case skip straight to the checking and closing below.
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem)
			{
				// Check to see which item was being clicked and perform appropriate action
				switch(menuItem.getItemId())
				{
					case R.id.nav_draw_home:
						lanciaFragment(Costanti.POS_NAV_DRAW_HOME);
						break;

					case R.id.nav_draw_i_fatti_del_2016:
						lanciaFragment(Costanti.POS_NAV_DRAW_I_FATTI_DEL_2016);
						break;

					case R.id.nav_draw_speciale_sostenibilita:
						lanciaFragment(Costanti.POS_NAV_DRAW_SPECIALE_SOSTENIBILITA);
						break;

					case R.id.nav_draw_lo_sapevi_che:
						lanciaFragment(Costanti.POS_NAV_DRAW_LO_SAPEVI_CHE);
						break;
					case R.id.nav_draw_i_fatti_curiosi:
						lanciaFragment(Costanti.POS_NAV_DRAW_I_FATTI_CURIOSI);
						break;

					case R.id.nav_draw_leggi_il_libro_dei_fatti_2018:
						lanciaFragment(Costanti.POS_NAV_DRAW_LEGGI_IL_LIBRO_DEI_FATTI_2018);
						break;

					case R.id.nav_draw_speciale_alimentazione:
						lanciaFragment(Costanti.POS_NAV_DRAW_SPECIALE_ALIMENTAZIONE);
						break;

					case R.id.nav_draw_cerca_con_la_mappa:
						lanciaFragment(Costanti.POS_NAV_DRAW_CERCA_CON_LA_MAPPA);
						break;

					case R.id.nav_draw_quiz:
						lanciaFragment(Costanti.POS_NAV_DRAW_QUIZ);
						break;

					case R.id.nav_draw_partner:
						lanciaFragment(Costanti.POS_NAV_DRAW_PARTNER);
						break;
					case R.id.nav_draw_info:
						lanciaFragment(Costanti.POS_NAV_DRAW_INFO);
						break;
					case R.id.nav_draw_accadde:
						lanciaFragment(Costanti.POS_NAV_ACCADDE);
						break;
					case R.id.nav_draw_per_saperne:
						lanciaFragment(Costanti.POS_NAV_PER_SAPERNE);
						break;
					case R.id.nav_draw_in_viaggio_con_autogrill:
						lanciaFragment(Costanti.POS_NAV_DRAW_IN_VIAGGIO_CON_AUTOGRILL);
						break;
					case R.id.nav_draw_speciale_robotica:
						lanciaFragment(Costanti.POS_NAV_DRAW_SPECIALE_ROBOTICA);
						break;
					case R.id.nav_draw_videogallery:
						lanciaFragment(Costanti.POS_NAV_DRAW_VIDEOGALLERY);
						break;

				}

				// Set item in checked state
				menuItem.setChecked(true);

				// Closing drawer on item click
				mDrawerLayout.closeDrawers();

				return true;
			}
		});

		navigationView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{

			@Override
			public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
			{

			}
		});


		// Runs at the end of every onCreate, including recreations.
		QuizManager.init(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// With the searchable configuration of this component, the SearchView submits queries as
		// ACTION_SEARCH intents, which handleIntent turns into the search screen.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		// Kept for the hide/show helpers, which can be called before or after this callback.
		this.menu = menu;

		if(inQuiz)
			hideSearch();

		return true;
	}

	/**
	 * Both hides and disables the item so it can be neither seen nor triggered; showSearch
	 * reverses both steps.
	 */
	public void hideSearch()
	{
		if(menu == null)
			return;

		MenuItem menuItem = menu.findItem(R.id.action_search);
		menuItem.setVisible(false);
		menuItem.setEnabled(false);
	}

	public void showSearch()
	{
		if(menu == null)
			return;

		MenuItem menuItem = menu.findItem(R.id.action_search);
		menuItem.setVisible(true);
		menuItem.setEnabled(true);
	}

	/**
	 * i is the item's position in the menu, not its id, so it depends on the item order in
	 * menu_main.
	 */
	public void hideItem(int i){
		if(menu == null)
			return;
		MenuItem menuItem = menu.getItem(i);
		menuItem.setVisible(false);
	}

	public void showItem(int i){
		if(menu == null)
			return;
		MenuItem menuItem = menu.getItem(i);
		menuItem.setVisible(true);
	}

	/**
	 * The entry name tag##itemId is what onBackPressed relies on: it splits on "##" and parses the
	 * second part as a drawer item id. For a quiz launch the name is the QuizFragment class name,
	 * then "##", then the value of R.id.nav_draw_quiz. menuItem must be non-null because its id is
	 * read here.
	 */
	public void launchFragment(Fragment fragment, String tag, MenuItem menuItem)
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).addToBackStack(tag+"##"+menuItem.getItemId()).commit();
	}

	/**
	 * Replaces the content without recording a back-stack entry, so Back skips this screen.
	 */
	public void launchFragmentNoBackStack(Fragment fragment, String tag)
	{
		getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
	}

	/**
	 * Settings is consumed with no action; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int itemId = menuItem.getItemId();

		//noinspection SimplifiableIfStatement
		if(itemId == R.id.action_settings)
			return true;

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Picks the landscape asset only when num_colonne is 4 and the entry has one; the result can
	 * be null, because loadImg(String) returns null when it cannot read the asset.
	 */
	public Drawable loadImg(Voce voce)
	{

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		if(getResources().getInteger(R.integer.num_colonne) == 4 && voce.HAS_IMG_LAND)
			return loadImg(voce.img_land);

		return loadImg(voce.img);
	}

	public String getPercorsoImgPerGlide(Voce voce)
	{
		if((getResources().getBoolean(R.bool.isTablet) & getResources().getInteger(R.integer.num_colonne) == 3) && voce.HAS_IMG_LAND)
			return "file:///android_asset/" + voce.img_land;
		else
			return "file:///android_asset/" + voce.img;
	}


	/**
	 * Makes the same choice but returns the bare relative path, and also takes landscape for
	 * tablettone with 4 columns. Example: tablet false, tablettone true, 4 columns and
	 * HAS_IMG_LAND true gives img_land; tablet true, tablettone false and 4 columns gives img.
	 */
	public String getPercorsoImgPerGlideSenzaAsset(Voce voce)
	{

		boolean tablet = getResources().getBoolean(R.bool.isTablet);
		boolean tablettone = getResources().getBoolean(R.bool.isTablettone);
		if(((tablet & getResources().getInteger(R.integer.num_colonne) == 3)|(tablettone & getResources().getInteger(R.integer.num_colonne) == 4) ) && voce.HAS_IMG_LAND)
			return voce.img_land;
		else
			return voce.img;
	}

	/**
	 * percorso is relative to the assets root. try-with-resources closes the stream either way; a
	 * missing or unreadable asset only prints the stack trace and yields null.
	 */
	public Drawable loadImg(String percorso)
	{

		try (InputStream is = getApplicationContext().getAssets().open(percorso))
		{
			return Drawable.createFromStream(is,null);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		return null;

	}


	@Override
	public void onBackPressed()
	{

		// Each entry name must have the tag##itemId form that launchFragment gives it; a null
		// name, or one without "##", would throw below.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		int i;

		// se sono nel quiz nn lo faccio vedere
		if (count > 0  && getSupportFragmentManager().getBackStackEntryAt(count-1).getName().startsWith(QuizRisultatiFragment.class.getName()))
		{
			// The results screen is dropped first so Back leads past it. Trace with three entries
			// and results on top: this pop leaves count 2, the next pop leaves 1, and the name at
			// index 0 gives the item to check.
			getSupportFragmentManager().popBackStack();
			count --;
		}

		// When nothing is left to pop, the default Back handling runs.
		if(count == 0)
			super.onBackPressed();
		else
		{
			// If this pop empties the stack, the container falls back to MainFragment, so the
			// first drawer item is checked instead.
			getSupportFragmentManager().popBackStack();
			count--;
			if(count > 0)
			{
				// the pop is asynchronous, so the new top entry is still one below the old one
				i = count-1;
				System.out.println("Stack: " +getSupportFragmentManager().getBackStackEntryAt(i).getName());
				// The text after "##" is the drawer item id; a non-numeric part would make
				// Integer.parseInt throw NumberFormatException.
				int menuItemId = Integer.parseInt((getSupportFragmentManager().getBackStackEntryAt(i).getName().split("##"))[1]);

				navigationView.getMenu().findItem(menuItemId).setChecked(true);
			}
			else
				navigationView.getMenu().getItem(0).setChecked(true);
		}
	}

	/**
	 * The shorter overloads fill in -1 for "no fact" and an empty query.
	 */
	public void lanciaFragment(int posizione)
	{
		lanciaFragment(posizione, -1, "");
	}

	public void lanciaFragment(int posizione, int id_fatto)
	{
		lanciaFragment(posizione, id_fatto, "");
	}

	public void lanciaFragment(int posizione, String querySTR)
	{
		lanciaFragment(posizione, -1, querySTR);
	}

	/**
	 * posizione must be one of the codes below; otherwise menuItem stays null when it is checked
	 * at the end. POS_NAV_CERCA comes only from handleIntent; the others come from the drawer or
	 * callers.
	 */
	public void lanciaFragment(int posizione, int id_fatto, String querySTR)
	{
		Log.d("onItemClick", posizione + "");

		String percorso = "";

		MenuItem menuItem = null;

		switch(posizione)
		{

			case Costanti.POS_NAV_DRAW_HOME:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_home);
				// Popping every entry inclusively undoes every replace and brings back the
				// MainFragment from onCreate, instead of pushing a new home screen.
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;

			case Costanti.POS_NAV_DRAW_I_FATTI_DEL_2016:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_i_fatti_del_2016);
				TimelineFragment fragment = TimelineFragment.newInstance();
				// Each case uses the fragment's class name as the tag, which is what onBackPressed
				// compares with QuizRisultatiFragment.
				launchFragment(fragment, fragment.getClass().getName(), menuItem);
				break;
			case Costanti.POS_NAV_DRAW_SPECIALE_ALIMENTAZIONE:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_speciale_alimentazione);

				// The web cases pass the web fragment a path relative to the assets folder.
				percorso = "html/SPECIALI/SPECIALE_ALIMENTAZIONE_2018/index.html";
				SpecialeWebFragment fragment_spaliment = SpecialeWebFragment.newInstance(percorso);
				launchFragment(fragment_spaliment, fragment_spaliment.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_CERCA_CON_LA_MAPPA:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_cerca_con_la_mappa);
				// id_fatto is -1 from the drawer and a fact id when onActivityResult reopens the
				// map.
				MapFragment mapFragment = MapFragment.newInstance(id_fatto);
				launchFragment(mapFragment, mapFragment.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_SPECIALE_SOSTENIBILITA:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_speciale_sostenibilita);

				percorso = "html/SPECIALI/SPECIALE_SOSTENIBILITA'/index.html";
				SpecialeWebFragment fragment_spsostenibiliat = SpecialeWebFragment.newInstance(percorso);
				launchFragment(fragment_spsostenibiliat, fragment_spsostenibiliat.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_I_FATTI_CURIOSI:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_i_fatti_curiosi);
				FattiCuriosiFragment fragment_fc = FattiCuriosiFragment.newInstance();
				launchFragment(fragment_fc, fragment_fc.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_LEGGI_IL_LIBRO_DEI_FATTI_2018:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_leggi_il_libro_dei_fatti_2018);
				LibroDeiFattiFragment libroDeiFattiFragment = new LibroDeiFattiFragment();
				launchFragment(libroDeiFattiFragment, libroDeiFattiFragment.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_LO_SAPEVI_CHE:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_lo_sapevi_che);
				LoSapeviCheFragment loSapeviCheFragment = new LoSapeviCheFragment();
				launchFragment(loSapeviCheFragment, loSapeviCheFragment.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_QUIZ:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_quiz);
				QuizFragment quizFragment = QuizFragment.newInstance();
				launchFragment(quizFragment, quizFragment.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_ACCADDE:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_accadde);
				percorso = "html/SPECIALI/EXTRA/ACCADDEQUESTANNO/index.html";
				SpecialeWebFragment fragmentAccadde = SpecialeWebFragment.newInstance(percorso);
				launchFragment(fragmentAccadde, fragmentAccadde.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_PER_SAPERNE:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_per_saperne);
				percorso = "html/SPECIALI/EXTRA/PERSAPERNEDIPIU/index.html";
				SpecialeWebFragment fragmentPerSaperne = SpecialeWebFragment.newInstance(percorso);
				launchFragment(fragmentPerSaperne, fragmentPerSaperne.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_PARTNER:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_partner);
				PartnerFragment partnerFragment = PartnerFragment.newInstance();
				launchFragment(partnerFragment, partnerFragment.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_INFO:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_info);
				percorso = "html/INFO/info.html";
				InfoWebFragment fragmentInfo = InfoWebFragment.newInstance(percorso);
				launchFragment(fragmentInfo, fragmentInfo.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_CERCA:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_cerca_in_app);
				// querySTR goes to the search fragment unchanged.
				CercaFragment cercaFragment = CercaFragment.newInstance(querySTR);
				launchFragment(cercaFragment, cercaFragment.getClass().getName(), menuItem);
				break;

			case Costanti.POS_NAV_DRAW_IN_VIAGGIO_CON_AUTOGRILL:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_in_viaggio_con_autogrill);
				percorso = "leggi_ldf2019/autogrill/autogrill.html";
				InfoWebFragment infoWebFragment = InfoWebFragment.newInstance(percorso);
				launchFragment(infoWebFragment, infoWebFragment.getClass().getName(), menuItem);
				break;
			case Costanti.POS_NAV_DRAW_SPECIALE_ROBOTICA:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_speciale_robotica);
				percorso = "html/SPECIALI/SPECIALE_ROBOTICA/index.html";
				SpecialeWebFragment fragmentRobotica = SpecialeWebFragment.newInstance(percorso);
				launchFragment(fragmentRobotica, fragmentRobotica.getClass().getName(), menuItem);
				break;
			case Costanti.POS_NAV_DRAW_VIDEOGALLERY:
				menuItem = navigationView.getMenu().findItem(R.id.nav_draw_videogallery);
				FragmentVideoGallery fragmentVideoGallery = new FragmentVideoGallery();
				launchFragment(fragmentVideoGallery, fragmentVideoGallery.getClass().getName(), menuItem);
				break;

		}

		// Checking here as well as in the drawer listener keeps the drawer in step when navigation
		// starts from search, the map result or a restarted quiz.
		menuItem.setChecked(true);
	}

	public void ricominciaPartita()
	{
		// Both pops are queued before the new quiz transaction, so the fresh quiz takes the place
		// of the two entries removed.
		getSupportFragmentManager().popBackStack();
		getSupportFragmentManager().popBackStack();

		lanciaFragment(Costanti.POS_NAV_DRAW_QUIZ);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// 9000 is the request code openDialog uses for the detail screen. On RESULT_OK, data must
		// be non-null; a missing ID_FATTO extra gives -1, the same value the drawer passes to the
		// map.
		if(requestCode == 9000)
		{
			if(resultCode == RESULT_OK)
				lanciaFragment(Costanti.POS_NAV_DRAW_CERCA_CON_LA_MAPPA, data.getIntExtra("ID_FATTO", -1));
		}

	}

	/**
	 * Starts the detail screen for a fact, building scene-transition options from the pairs that
	 * TransitionHelper.createSafeTransitionParticipants returns for sharedElements. The result
	 * goes to the given activity's onActivityResult with code 9000. The options are used only on
	 * Jelly Bean or later and when the fact has an image.
	 */
	public static void openDialog(AppCompatActivity activity, View v, FattoCurioso fatto, ArrayList<Pair> sharedElements, boolean fromMap)
	{
		Bundle options;

		Pair[] pairs = TransitionHelper.createSafeTransitionParticipants(activity, false, sharedElements);
		ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);

		options = activityOptionsCompat.toBundle();

		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("ID_FATTO", fatto.id);
		intent.putExtra("FROM_MAPPA", fromMap);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN & fatto.hasImg)
			activity.startActivityForResult(intent, 9000, options);
		else
			activity.startActivityForResult(intent, 9000);

	}

	/**
	 * Opens the image screen with imageView as the only shared element, named by
	 * R.string.transition_img; the title, author, category and path go as extras, and no result is
	 * expected.
	 */
	public static void openDialogImg(AppCompatActivity activity,String titolo, String autore,String categoria, String path, ImageView imageView)
	{
		Bundle options;

		ArrayList<Pair> sharedElements = new ArrayList<>();
		sharedElements.add(new Pair(imageView, activity.getString(R.string.transition_img)));

		Pair[] pairs = TransitionHelper.createSafeTransitionParticipants(activity, false, sharedElements);
		ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);

		options = activityOptionsCompat.toBundle();

		Intent intent = new Intent(activity, ImgActivity.class);
		intent.putExtra("TITOLO", titolo);
		intent.putExtra("AUTORE", autore);
		intent.putExtra("CATEGORIA", categoria);
		intent.putExtra("PATH", path);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			activity.startActivity(intent, options);
		else
			activity.startActivity(intent);

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		handleIntent(intent);
	}

	private void handleIntent(Intent intent)
	{

		// Only ACTION_SEARCH is acted on. getStringExtra returns null if the query extra is
		// absent, and that null is passed on as is.
		if(Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			String query = intent.getStringExtra(SearchManager.QUERY);
			lanciaFragment(Costanti.POS_NAV_CERCA,query);
		}

	}

}
