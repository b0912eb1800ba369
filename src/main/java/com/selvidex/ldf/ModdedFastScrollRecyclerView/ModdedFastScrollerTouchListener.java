/*
 * Turns touches on the fast scroller into scrolling: each event may fade the section indicator, is
 * converted into a progress fraction by the scroller, then scrolls the list and moves the handle
 * to that fraction.
 */
package com.selvidex.ldf.ModdedFastScrollRecyclerView;

import android.view.MotionEvent;
import android.view.View;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

class ModdedFastScrollerTouchListener implements View.OnTouchListener {

    private final ModdedAbsRecyclerViewFastScroller mFastScroller;

    public ModdedFastScrollerTouchListener(ModdedAbsRecyclerViewFastScroller fastScroller) {
        mFastScroller = fastScroller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showOrHideIndicator(mFastScroller.getSectionIndicator(), event);

        final float scrollProgress = mFastScroller.getScrollProgress(event);
        mFastScroller.scrollTo(scrollProgress, true);
        mFastScroller.moveHandleToPosition(scrollProgress);
        // Returning true consumes every event, including the first down, so the following move and
        // up events keep arriving here.
        return true;
    }

    private void showOrHideIndicator(SectionIndicator indicator, MotionEvent event) {
        if (indicator == null) return;

        // Only down and up change the fade; move and other actions leave the indicator as it is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                indicator.animateAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_UP: {
                indicator.animateAlpha(0f);
                break;
            }
        }
    }
}
