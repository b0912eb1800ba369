package com.selvidex.ldf.ModdedFastScrollRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical fast scroller: the handle moves from the top of the bar down to its bottom minus the
 * handle's height, and the list's progress comes from its LinearLayoutManager.
 */
public class ModdedVerticalRecyclerViewFastScroller extends ModdedAbsRecyclerViewFastScroller {

    private ModdedVerticalLinearLayoutManagerScrollProgressCalculator mScrollProgressCalculator;
    private ModdedVerticalScreenPositionCalculator mScreenPositionCalculator;

    public ModdedVerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ModdedVerticalScrollBoundsProvider boundsProvider = new ModdedVerticalScrollBoundsProvider(0, h - mHandle.getLayoutParams().height);
        mScrollProgressCalculator = new ModdedVerticalLinearLayoutManagerScrollProgressCalculator(boundsProvider);
        mScreenPositionCalculator = new ModdedVerticalScreenPositionCalculator(boundsProvider);
    }

    @Override
    protected ModdedTouchableScrollProgressCalculator getScrollProgressCalculator() {
        return mScrollProgressCalculator;
    }

    @Override
    public void moveHandleToPosition(float scrollProgress) {
        mHandle.setY(mScreenPositionCalculator.getYPositionFromScrollProgress(scrollProgress));
    }
}
