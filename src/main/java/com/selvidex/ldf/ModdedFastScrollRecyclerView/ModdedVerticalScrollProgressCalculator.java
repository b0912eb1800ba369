/*
 * Base for vertical progress calculators: touch progress comes from the touch Y against fixed
 * bounds, while progress from the list itself is left to subclasses.
 */
package com.selvidex.ldf.ModdedFastScrollRecyclerView;

import android.view.MotionEvent;

public abstract class ModdedVerticalScrollProgressCalculator implements ModdedTouchableScrollProgressCalculator {

    private final ModdedVerticalScrollBoundsProvider mScrollBoundsProvider;

    public ModdedVerticalScrollProgressCalculator(ModdedVerticalScrollBoundsProvider scrollBoundsProvider) {
        mScrollBoundsProvider = scrollBoundsProvider;
    }

    @Override
    public float calculateScrollProgress(MotionEvent event) {
        float touchY = event.getY();
        if (touchY <= mScrollBoundsProvider.getMinimumScrollY()) return 0;
        if (touchY >= mScrollBoundsProvider.getMaximumScrollY()) return 1;
        // Divides by the maximum rather than the range, so Y is measured from 0: with bounds
        // 20..400, Y 200 gives 0.5.
        return touchY / mScrollBoundsProvider.getMaximumScrollY();
    }
}
