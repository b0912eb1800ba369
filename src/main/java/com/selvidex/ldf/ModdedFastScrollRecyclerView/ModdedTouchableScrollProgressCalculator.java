/*
 * Extends the progress contract so a touch event also yields progress.
 */
package com.selvidex.ldf.ModdedFastScrollRecyclerView;

import android.view.MotionEvent;

public interface ModdedTouchableScrollProgressCalculator extends ModdedScrollProgressCalculator {

    float calculateScrollProgress(MotionEvent event);
}
