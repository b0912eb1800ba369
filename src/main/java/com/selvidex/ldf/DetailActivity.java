/*
 * Shows the detail screen for one fact, chosen by the "ID_FATTO" intent extra. onCreate loads the
 * fact from the Database singleton and picks a simple or image layout. It fills in the title, text
 * and place/period, then wires the share, map, text-size and close actions. The text-size level is
 * kept in shared preferences under "DIM" and applied by ridisegna at start and after each size
 * tap, so it carries over between screens. The map button either just closes the screen or closes
 * it returning the fact id as the result. onDestroy walks the scroll view tree to detach drawable
 * callbacks before dropping the view references.
 */
package com.selvidex.ldf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.selvidex.ldf.base.Costanti;
import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;
import com.selvidex.ldf.base.Fatto;
import com.selvidex.ldf.base.FattoCurioso;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class DetailActivity extends AppCompatActivity {
	 
	
	CustomFontTextView cell_titolo, cell_testo, cell_data;
	/**
	 * Loaded once in onCreate; the click listeners read it later, so it has to stay set while the
	 * screen is shown.
	 */
	Fatto fatto;
	ImageView img_diminuisci, img_aumenta, img_mappa, img_condividi;
	Toolbar toolbar;
	
	NestedScrollView nestedScrollView;
	AppBarLayout appbar;
	
	/**
	 * Copied from the "FROM_MAPPA" extra; decides whether the map button only finishes or also
	 * hands the fact id back.
	 */
	boolean fromMappa = false;

	 
 
	    @Override
	    protected void onDestroy() {         
	        super.onDestroy();
	        
	        // Runs while nestedScrollView still points at the view tree, so it has to come before
	        // that field is set to null below.
	        unbindDrawables( nestedScrollView);
	        
	   	    	img_aumenta = null;
	   	    	img_diminuisci = null;
	   	    	img_mappa = null;
	   	    	img_condividi = null;
	   	    	cell_titolo = null;
	   	    	cell_testo = null;
	   	    	cell_data =   null;
	   	         nestedScrollView = null;
	   	    	 appbar = null;
	   	    	 toolbar = null;
	   	    	 fatto = null;
	        
	    }
	    
	    
	    
	   
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	 
	        super.onCreate(savedInstanceState);
	        
	        Intent intent = getIntent();
	        // -1 is the fallback when the extra is absent; it is passed on unchanged to
	        // getFattoFromId.
	        int id_fatto = intent.getIntExtra("ID_FATTO", -1);
	        
	        
	        fromMappa = getIntent().getBooleanExtra("FROM_MAPPA", false);
	        
	        // Ids of 9000 and above are looked up as FattoCurioso and wrapped in a Fatto that
	        // carries only the id, title and text, with empty strings and nulls in the other
	        // fields.
	        if(id_fatto >= 9000){
	        	 FattoCurioso fattoCurioso = Database.get().getFattoCuriosoFromId(id_fatto);
	        	fatto =  new Fatto(fattoCurioso.id, "", "", "", "", null, fattoCurioso.titolo, fattoCurioso.testo, null, "");
	        
	        }else{
	 
	        	fatto = Database.get().getFattoFromId(id_fatto); 
	        }
	        
	       
	        //SHOW SIMPLE LAYOUT OR IMAGE ONE
	        
	        if(!fatto.hasImg & !getResources().getBoolean(R.bool.isTablet) ) //hasImg solo nel caso siparlaphone
	            setContentView(R.layout.activity_detail_simple);
	        else
	        	setContentView(R.layout.activity_detail);
	 
	        
	        //FIX ANDROID FOR TOP PADDING IMG HEADER
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        	// From Lollipop on, the toolbar gets top padding equal to the status bar height so
	        	// its content sits below the status bar; the null check covers layouts that have
	        	// no toolbar.
	        	if (findViewById(R.id.toolbar)!=null)
	        		findViewById(R.id.toolbar).setPadding(0, getStatusBarHeight(),0,0); 
	        }
	        
	        
	        cell_titolo = (CustomFontTextView) findViewById(R.id.cell_titolo);
	        cell_testo = (CustomFontTextView) findViewById(R.id.cell_testo);
	        cell_data = (CustomFontTextView) findViewById(R.id.cell_data);
	        img_condividi = (ImageView)  findViewById(R.id.img_condividi);
	        img_mappa = (ImageView)  findViewById(R.id.img_mappa);
	        ImageView cellImg = (ImageView) findViewById(R.id.cell_img);
	
	        // The image layout has nestedScrollView and the simple one scrollView_testo; either
	        // way the field ends up on the scrolling container used for the size-change scrolling
	        // and for teardown.
	        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
	        if(nestedScrollView == null)
	        	nestedScrollView = (NestedScrollView) findViewById(R.id.scrollView_testo); //simple
	        
	        appbar = (AppBarLayout) findViewById(R.id.appbar);
	        
	         
	        // The || stops before posizione is read, so posizione is never read for ids of 9000
	        // and above. A position of exactly 0,0 also counts as having no place, so the
	        // place/period line and the map button are hidden.
	        if(id_fatto >= 9000 || ( fatto.posizione.latitude == 0. & fatto.posizione.longitude == 0. ) ){
	        	cell_data.setVisibility(View.INVISIBLE);
	        	findViewById(R.id.img_mappa).setVisibility(View.INVISIBLE);
	        }
	         
	        
	         
	        // Title and text are stored as HTML and rendered as styled text.
	        cell_titolo.setText(Html.fromHtml(fatto.titolo)); 
	        cell_testo.setText(Html.fromHtml(fatto.testo) );
	          
	        // Place and period are joined with a comma, e.g. luogo "A" and periodo "B" give "A,
	        // B".
	        cell_data.setText(fatto.luogo+", "+fatto.periodo);
	        
	        // With an image, the header view is made visible; without one, the drawable is still
	        // loaded and only the text padding is removed.
	        if(fatto.hasImg){
	        	cellImg.setVisibility(View.VISIBLE);
	        	cellImg.setImageDrawable( Database.get().loadImageFromAsset(fatto.img) );
	        }else{
	        	cellImg.setImageDrawable( Database.get().loadImageFromAsset(fatto.img) );
	        	cell_testo.setPadding(0, 0, 0, 0);
	        }
	        
	        // Share sends plain text: the subject is a fixed prefix plus the title with HTML
	        // stripped, and the body is the text stripped the same way, offered through a chooser.
	        img_condividi.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 Intent sendIntent = new Intent();
					 sendIntent.setAction(Intent.ACTION_SEND);
					 sendIntent.setType("text/plain");
					 // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET makes the receiving activity drop out
					 // of this task when the task is reset from the launcher.
					 sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);  
					 sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Libro Dei Fatti 2015 - "+ Html.fromHtml(fatto.titolo).toString() );
					 
					 sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(fatto.testo).toString());
					  
					 startActivity(Intent.createChooser(sendIntent, "Condividi questo evento!"));
					
				}
			});
	        
	        // Fact 18 gets no map button; the click handler repeats the check, so a tap does
	        // nothing even if the button were shown.
	        if(fatto.id == 18){
	        	img_mappa.setVisibility(View.GONE);
	        }
	        
	        img_mappa.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(fatto.id == 18)
						return;
					
					// When opened from the map, finishing returns there. Otherwise the id goes
					// back with RESULT_OK; setResult has to come before finish for the caller to
					// receive it.
					if(fromMappa)
						DetailActivity.this.finish();//se arrivo dalla mappa esco
					else{
					
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("ID_FATTO",  fatto.id );
						intent.putExtras(bundle);
	
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
	        
	        
	        img_aumenta = (ImageView) findViewById(R.id.img_aumenta);
	        img_diminuisci = (ImageView) findViewById(R.id.img_diminuisci);
	        
	        
	        // Both size icons are tinted with the text grey by multiplying their colours.
	        img_diminuisci.getDrawable().setColorFilter( getResources().getColor(R.color.grigioTesto),  PorterDuff.Mode.MULTIPLY);
	        img_aumenta.getDrawable().setColorFilter( getResources().getColor(R.color.grigioTesto),  PorterDuff.Mode.MULTIPLY);
	         
	        // Each tap raises the stored level by one and redraws. For example, from the default 1
	        // it stores 2, and ridisegna(2) sets the big sizes and makes this button unclickable,
	        // which stops further taps at the top.
	        img_aumenta.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SharedPreferences pref = getSharedPreferences((String) null, MODE_PRIVATE);
					int val = pref.getInt("DIM", 1);
					val++;
					
					if( val >= 0 || val <= 2) {
						pref.edit().putInt("DIM", val).commit();
						ridisegna(val); 
					}
					
					 // Posting the scroll 100 ms later lets the resized text lay out first, so
					 // fullScroll reaches the new bottom.
					 nestedScrollView.postDelayed(new Runnable() {
						    @Override
						    public void run() {
						         
						    	nestedScrollView.fullScroll(View.FOCUS_DOWN);
						    }
					 }, 100L);
				}
			});
	        
	        
	        // Mirror of the increase button: from 1 it stores 0, and ridisegna(0) sets the small
	        // sizes and makes this button unclickable.
	        img_diminuisci.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences pref = getSharedPreferences((String) null, MODE_PRIVATE);
					int val = pref.getInt("DIM", 1);
					val--;
					
					if( val >= 0 || val <= 2) {
						pref.edit().putInt("DIM", val).commit();
						ridisegna(val);  
					}
					
					//SCROLL TO BOTTOM
					
					nestedScrollView.postDelayed(new Runnable() {
					    @Override
					    public void run() {
					    	// On tablets the view is not scrolled after the text shrinks.
					    	if( !getResources().getBoolean(R.bool.isTablet))
								nestedScrollView.fullScroll(View.FOCUS_DOWN);
					    }
					 }, 10L);
					
				}
			});
	        
	        
	        // In the tablet layout, the side icon shows a globe for international facts and the
	        // national icon otherwise. Taps on externalView and, where it exists, imgClose2 act
	        // like Back.
	        if(getResources().getBoolean(R.bool.isTablet)){
		       ImageView imgRight = (ImageView) findViewById(R.id.imgRight);
			 
				if(fatto.fattoInternazionale){
		       	 
				 	imgRight.setImageResource(R.drawable.globe_filled_50);
				}
				else{
					imgRight.setImageResource(R.drawable.ic_evento_dialog_naz_italia);
				}
		        
	        	findViewById(R.id.externalView).setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DetailActivity.this.onBackPressed();
					}
	        	});
	        	
	        	ImageView imgClose = (ImageView) findViewById(R.id.imgClose2);
	        	if(imgClose != null){
	        		imgClose.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DetailActivity.this.onBackPressed();
						}
	        		});
	        	}
	        
	        }else{
		        // In the phone layout, the toolbar becomes the action bar with an up arrow that
		        // acts like Back, an empty title and subtitle, and an elevation of 10 so it casts
		        // a shadow.
		        toolbar = (Toolbar) findViewById(R.id.toolbar);   
		       
		        setSupportActionBar(toolbar);
		        
		        ActionBar actionBar = getSupportActionBar();
		        actionBar.setDisplayHomeAsUpEnabled(true);
		        actionBar.setHomeButtonEnabled(true);
	
		        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		DetailActivity.this.onBackPressed();
		        	}
		        });
		        
		        actionBar.setSubtitle("");
		        actionBar.setTitle("");
		        
		        ViewCompat.setElevation(toolbar, 10.0f); 
		         
	        }
	         
	        
	        // The saved level is applied on every start; 1, the medium size, is used when nothing
	        // has been stored yet.
	        int val = getSharedPreferences((String) null, MODE_PRIVATE).getInt("DIM", 1);
	        ridisegna(val); 
	        
	        
	          
	        Log.d("DetailActivity", "sto qui!");
	      
	        
	    }
	    
	    
	    
	    /**
	     * Maps a level to text sizes from Costanti and to button states: 0 is small, 1 medium and
	     * 2 big. At 0 or 2, the button that would leave the range gets a dark translucent
	     * background and stops taking taps. Any other value leaves everything unchanged.
	     */
	    public void ridisegna(int val){
	    	
	    	switch (val) {
			case 0:
		        cell_titolo.setTextSize(Costanti.titoloMin);  
		        cell_testo.setTextSize(Costanti.testoMin);
		        
		        // #33000000 is black at about 20% alpha and marks the disabled end; #00000000 is
		        // fully transparent.
		        img_diminuisci.setBackgroundColor( Color.parseColor("#33000000"));
		        img_diminuisci.setClickable(false);
		        
		        img_aumenta.setBackgroundColor( Color.parseColor("#00000000"));
		        img_aumenta.setClickable(true);
				
				break;
			case 1:
				
				cell_titolo.setTextSize(Costanti.titoloMed);  
		        cell_testo.setTextSize(Costanti.testoMed);
		        
		        img_aumenta.setBackgroundColor( Color.parseColor("#00000000"));
		        img_diminuisci.setBackgroundColor( Color.parseColor("#00000000"));
		        
		        img_aumenta.setClickable(true);
		        img_diminuisci.setClickable(true);
				
				break;
			case 2:
				
				cell_titolo.setTextSize(Costanti.titoloBig);  
		        cell_testo.setTextSize(Costanti.testoBig);
		        
		        img_aumenta.setBackgroundColor( Color.parseColor("#33000000"));
		        img_aumenta.setClickable(false);
		        
		        img_diminuisci.setBackgroundColor( Color.parseColor("#00000000"));
		        img_diminuisci.setClickable(true);
				
				break;
	
			default:
				break;
			}
	        
	    }
	    
	    /**
	     * Acts only on API 21: it subtracts the status bar height from the toolbar's top margin
	     * inside a CollapsingToolbarLayout and adds it when the toolbar has LinearLayout params.
	     */
	    private void fixApi21ToolBarBug(Toolbar toolbar, ImageView img){
	    	if(Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP ) return;
	    	
	             int statusBarHeight = 0;
	                 
	             // status_bar_height is looked up by name in the android package; a result of 0
	             // means it is not defined, and the height stays 0.
	             int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	             if (resourceId > 0) {
	                 statusBarHeight = getResources().getDimensionPixelSize(resourceId);
	              }
	                 
	             //when not ignoring extra top margin + for collapsingLayout
	
	             if(toolbar.getLayoutParams() instanceof  CollapsingToolbarLayout.LayoutParams){
	
	                 CollapsingToolbarLayout.LayoutParams layoutParams =    (CollapsingToolbarLayout.LayoutParams)toolbar.getLayoutParams();
	
	                 layoutParams.topMargin -= statusBarHeight; toolbar.setLayoutParams(layoutParams);
	             }
	             else{
	                 LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
	                 layoutParams.topMargin += statusBarHeight;
	                 toolbar.setLayoutParams(layoutParams);
	             }
	             
	      
	    } 
	        
	         
	         
	    /**
	     * Returns the system status_bar_height dimension in pixels, or 0 when the platform does
	     * not define it.
	     */
	    public int getStatusBarHeight() {
	        int result = 0;
	        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        }
	        
	        return result;
	    }
	    
	    
	    
		/**
		 * Resolves the theme's actionBarSize attribute and converts it to pixels with the current
		 * display metrics; returns 0 when the theme does not define it.
		 */
		public int getActionBarHeight() { 
		     TypedValue tv = new TypedValue(); 
		     
		     if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) 
		        return TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics()); 
		     else
		    	 return 0;
		}
	    
	    
	    /**
	     * Works depth-first. Each background drawable loses its callback so it no longer
	     * references its view, and children are handled before their parent. removeAllViews runs
	     * only after the loop, because removing first would empty getChildCount.
	     */
	    private void unbindDrawables(View view) {

	        if (view.getBackground() != null) {

	            view.getBackground().setCallback(null);

	        }

	         if (view instanceof ViewGroup) {

	             for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

	                 unbindDrawables(((ViewGroup) view).getChildAt(i));

	            }

	             ((ViewGroup) view).removeAllViews();

	        }

	    }

}
