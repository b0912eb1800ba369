package com.selvidex.ldf.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

/**
 * Image view whose height follows the drawable's aspect ratio at the width the parent offers.
 */
public class ResizableImageView extends GifImageView {
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a new measurement after a short delay, so that a drawable set
        // after this pass is also used to size the view.
        final Handler measureHandler = new Handler();
        Runnable delayedMeasure = new Runnable() {
            @Override
            public void run() {
                Drawable d = getDrawable();

                if (d != null) {

                    int width = View.MeasureSpec.getSize(widthMeasureSpec);

                    Log.d("ResizableImageView", "Width - view = " + width);
                    Log.d("ResizableImageView", "Width - drawable = " + d.getIntrinsicWidth());
                    Log.d("ResizableImageView", "Height - drawable = " + d.getIntrinsicHeight());
                    // ceil not round - avoid thin horizontal gaps along the top/bottom edges
                    int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

                    Log.d("ResizableImageView", "Height - view = " + height);
                    if (height != getMeasuredHeight())
                        requestLayout();
                }
            }
        };
        // Every measure pass posts one more runnable. After 100 ms it reads whatever drawable is
        // set at that moment, and requests a layout only if the height no longer matches.
        measureHandler.postDelayed(delayedMeasure, 100);

        //qua sotto fa la misura senza delay...
        Drawable d = getDrawable();

        if (d != null) {

            // The width is taken from the spec as is, whatever its mode. Example: width 1080 and a
            // 640x427 drawable give 1080*427/640 = 720.56, so the height is 721.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            Log.d("ResizableImageView", "Width - view = " + width);
            Log.d("ResizableImageView", "Width - drawable = " + d.getIntrinsicWidth());
            Log.d("ResizableImageView", "Height - drawable = " + d.getIntrinsicHeight());
            // ceil not round - avoid thin horizontal gaps along the top/bottom edges
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

            Log.d("ResizableImageView", "Height - view = " + height);
            setMeasuredDimension(width, height);
            // With a drawable present, the superclass measurement is skipped entirely.
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
