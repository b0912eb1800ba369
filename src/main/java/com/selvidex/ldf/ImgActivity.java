/*
 * Shows one image full screen with its title. onCreate reads the "TITOLO" and "PATH" extras,
 * renders the title as HTML and loads the image from assets through the Database singleton. It
 * then attaches a PhotoViewAttacher so the image can be zoomed and panned. The close icon finishes
 * the activity.
 */
package com.selvidex.ldf;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvidex.ldf.base.CustomFontTextView;
import com.selvidex.ldf.base.Database;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImgActivity extends AppCompatActivity {
	 
	
	PhotoViewAttacher mAttacher;
	CustomFontTextView cell_titolo, cell_testo ;
	ImageView cell_img;

	@Override
	protected void onDestroy() {         
		super.onDestroy();
	       
		   cell_img = null;
		   cell_titolo = null;
		   cell_testo = null;
		   
	}
	     
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String titolo = getIntent().getStringExtra("TITOLO");
		getIntent().getStringExtra("CATEGORIA");
		getIntent().getStringExtra("AUTORE");
		String path = getIntent().getStringExtra("PATH");

		setContentView(R.layout.activity_img);

  		cell_titolo = (CustomFontTextView) findViewById(R.id.txt_titolo);
		cell_testo =   (CustomFontTextView) findViewById(R.id.txt_descrizione);
		cell_img = (ImageView) findViewById(R.id.cell_img);  
		  
		
		cell_titolo.setText(Html.fromHtml(titolo));   
		 cell_img.setImageDrawable(Database.get().loadImageFromAsset(  path)); 
				 
				// Adds pinch-zoom and pan handling to cell_img; the field keeps the attacher alive
				// for as long as the activity lives.
				mAttacher = new PhotoViewAttacher(cell_img);
		

				ImageView btnClose = (ImageView) findViewById( R.id.img_exit);
				btnClose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						 finish();
						
					}
				});

			
		Log.d("ImgActivity", "sto qui!");
	}

	/**
	 * Same recursive teardown as in DetailActivity: clears each background drawable's callback,
	 * recurses into children, then removes them from their parent.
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
