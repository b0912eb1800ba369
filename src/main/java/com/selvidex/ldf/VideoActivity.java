/*
 * Plays a video from the URI in the VIDEO extra, with the TITOLO and DESCRIZIONE extras shown as
 * HTML, and closes when the exit image is tapped. Once the player is prepared and reports a video
 * size, a media controller is attached to the video view and shown.
 */
package com.selvidex.ldf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvidex.ldf.base.CustomFontTextView;

public class VideoActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        String video = getIntent().getStringExtra("VIDEO");
        String descrizione = getIntent().getStringExtra("DESCRIZIONE");
        String titolo = getIntent().getStringExtra("TITOLO");

        final CustomFontTextView txt_descrizione = (CustomFontTextView) findViewById(R.id.txt_descrizione);
        final CustomFontTextView txt_titolo = (CustomFontTextView) findViewById(R.id.txt_titolo);

        txt_titolo.setText(Html.fromHtml(titolo));
        txt_descrizione.setText(Html.fromHtml(descrizione));

        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // Keeps the display awake while the video view is on screen.
        videoView.setKeepScreenOn(true);

        Log.d("VideoActivity",video);
        videoView.setVideoURI(Uri.parse(video));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // A new controller is made on each size report; overriding hide keeps it
                        // visible on tablets, while phones keep the usual auto-hide.
                        final MediaController mc = new MediaController(VideoActivity.this){
                            @Override
                            public void hide() {
                                if (!getResources().getBoolean(R.bool.isTablet)){
                                    super.hide();
                                }
                            }
                        };

                        videoView.setMediaController(mc);
                        mc.setAnchorView(videoView);
                        mc.show();
                    }
                });
            }

        });
        // Called before preparation finishes; VideoView defers actual playback until the media is
        // prepared.
        videoView.start();
		videoView.requestFocus();
        // Puts the video surface above the window itself, so it can draw over other views in the
        // layout.
        videoView.setZOrderOnTop(true);

        final ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
