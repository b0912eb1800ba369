/*
 * Shows a splash for three seconds, then opens MainActivity, while a worker thread clears Glide's
 * caches, calls Database.get(), downloads a JSON list of banners and shows the first one meant for
 * Android and the device's size class. Tapping the banner opens its link in a browser. The
 * clickAdv flag, set by that tap or by onPause, stops the pending switch. onResume re-arms the
 * three-second timer each time the activity returns, and onPause cancels it.
 */
package com.selvidex.ldf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.selvidex.ldf.base.Database;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * True while paused or after a banner tap; the delayed runnable checks it before leaving the
     * splash.
     */
    boolean clickAdv=false;
    /**
     * Main-thread handler holding the pending transition; onPause clears all its callbacks and
     * messages.
     */
    Handler timer = new Handler();


    @Override
    protected void onPause() {
        super.onPause();
        clickAdv=true;
        timer.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that coming back, for example from the browser, restarts the countdown toward
        // MainActivity.
        clickAdv=false;
        timer.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (clickAdv)
                    return;
                // Start your app main activity
                finish();
                // The splash finishes as MainActivity starts, so Back does not return to it.
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);

            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final ImageView img_splash = findViewById(R.id.img_splash);

        // Created on the main thread in onCreate, so the worker thread can post UI work through
        // it.
        final Handler handler = new Handler();

        // Loads the advertising banner in the background and shows it on the splash image

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                // Glide requires clearDiskCache off the main thread, hence the worker; clearMemory
                // must run on the main thread, so it is posted back.
                Glide.get(SplashActivity.this).clearDiskCache();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SplashActivity.this).clearMemory();
                    }
                });
                Database.get();
                // download returns an empty string on failure; the JSONArray constructor then
                // throws and no banner is shown.
                final String output = download("http://ads.example/LdF/web/Banner/adv.json");

                try {
                    final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                    JSONArray jsonArray = new JSONArray(output);
                    for (int i = 0 ; i < jsonArray.length() ; i++){
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final String href = jsonObject.optString("href","");
                        final String img = jsonObject.optString("img","");
                        final String dev = jsonObject.optString("dev","");
                        final String res = jsonObject.optString("res","");
                        // The operands are plain booleans, so the non-short-circuit & and | give
                        // the same result as && and ||: tablets match res "tablet", other devices
                        // match "phone".
                        if (dev.equalsIgnoreCase("android") && ((res.equalsIgnoreCase("tablet") & isTablet)|(res.equalsIgnoreCase("phone") & !isTablet))){
                            // Runs on the main thread after half a second; the isFinishing check
                            // skips view work once the splash is closing.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                if (isFinishing())
                                    return;
                                if (!img.isEmpty()) {
                                    // Disk caching is off, so the banner is fetched again on each
                                    // launch and cross-fades over the image already in img_splash.
                                    Glide
                                            .with(SplashActivity.this)
                                            .load(img)
                                            .transition(DrawableTransitionOptions.withCrossFade())
                                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter())
                                            .into(img_splash);
                                } else
                                    System.out.println("img vuota");

                                    // The listener is set even when img is empty; a tap with an
                                    // empty href does nothing.
                                    img_splash.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (href.isEmpty())
                                                return;
                                            // Set before opening the browser so the pending timer,
                                            // if it fires, does not move on to MainActivity.
                                            clickAdv = true;
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
                                            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            startActivity(browserIntent);

                                        }
                                    });
                                }
                            }, 500);
                            // Only the first matching entry is used.
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed or empty JSON stops the loop, and the splash keeps its layout
                    // image.
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("output", output);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Reads the response line by line and joins the lines with no separator between them. On an
     * error it returns whatever was read before it, which may be empty. The stream is closed
     * whenever it was opened.
     */
    public String download(String address) {
        String data = "";
        InputStream inputStream = null;
        try {
            URL url = new URL(address);
            inputStream = url.openStream();
            DataInputStream dataInputStream = new DataInputStream(
                    new BufferedInputStream(inputStream));

            String line;
            while ((line = dataInputStream.readLine()) != null) {
                data += line;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
