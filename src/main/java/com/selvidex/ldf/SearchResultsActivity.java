/*
 * Runs an in-app search on the query carried by a search intent and logs the titles of the
 * matching curious facts and facts. The intent is handled both at creation and when a new one is
 * delivered to the running activity. The options menu attaches this component's searchable
 * configuration, so further searches can be started from the action bar. Results come back through
 * a listener registered on the instance returned by Database.get().
 */
package com.selvidex.ldf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.selvidex.ldf.base.FattoCurioso;
import com.selvidex.ldf.base.Speciale;
import com.selvidex.ldf.base.Voce;

import java.util.ArrayList;

public class SearchResultsActivity extends AppCompatActivity
{

	TextView txt_search_result;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		txt_search_result = (TextView) findViewById(R.id.txt_search_result);

		// The launching intent is handled here; later ones arrive through onNewIntent.
		handleIntent(getIntent());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		handleIntent(intent);
	}

	private void handleIntent(Intent intent)
	{

		if(Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			String query = intent.getStringExtra(SearchManager.QUERY);

			// The query is passed to ricerca, and results come back through the OnRicercaListener
			// registered next.
			Database.get().ricerca(query);

			Database.get().setOnRicercaListener(new Database.OnRicercaListener()
			{
				@Override
				public void onTrovato(ArrayList<FattoCurioso.FattoCuriosoResult> risultati_fc, ArrayList<Fatto.FattoResult> risultati_f, ArrayList<Voce.VoceResult> risultati_v, ArrayList<Speciale.SpecialeResult> risultati_s)
				{
					// Logs each curious-fact title, then each fact title; the concatenation turns
					// a null title into the text "null".
					for(int i = 0; i < risultati_fc.size(); i++)
					{
						Log.d("Ricerca Fatti Curiosi:", risultati_fc.get(i).fattoCurioso.titolo + "");
					}
					for(int i = 0; i < risultati_f.size(); i++)
					{
						Log.d("Ricerca Fatti: ", risultati_f.get(i).fatto.titolo + "");
					}
				}

				@Override
				public void onNonTrovato()
				{
					Log.d("Ricerca", "Nessun risultato!");
				}
			});
		}

	}

}
