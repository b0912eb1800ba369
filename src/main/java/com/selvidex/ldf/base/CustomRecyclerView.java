/*
 * A RecyclerView that declines to intercept touches while the finger has moved less than 50 px
 * horizontally from where the gesture started, leaving such touches to child views.
 */
package com.selvidex.ldf.base;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Point p1;
    Point p2;
    /**
     * True when the next MOVE has no DOWN before it in this gesture, so that move becomes the
     * start point.
     */
    boolean primoTouch = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            p1 = new Point((int) e.getX(), (int) e.getY());
            p2 = null;
            primoTouch = false;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (primoTouch) {
                p1 = new Point((int) e.getX(), (int) e.getY());
                primoTouch = false;
            }
            p2 = new Point((int) e.getX(), (int) e.getY());
        } else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
            primoTouch = true;
        }

        // small horizontal movements are not intercepted
        if (p1 != null & p2 != null && Math.abs(p1.x - p2.x) < 50) {
            System.out.println("Distanza: " + Math.abs(p1.x - p2.x));
            return false;
        }

        // Reached on DOWN, where p2 is cleared, and once x has moved 50 px or more; only x counts,
        // so down at x = 100 and a move to x = 130 (30 px) is not intercepted whatever the
        // vertical travel, while x = 160 (60 px) lets the parent class decide.
        return super.onInterceptTouchEvent(e);

    }

}
