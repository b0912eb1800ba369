package com.selvidex.ldf.ModdedFastScrollRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

/**
 * The project's own fast scroller for a RecyclerView: a bar (light grey track) with a handle
 * (darker). The handle follows the list as it scrolls, and dragging on the bar scrolls the list.
 * Both views are built in code. The subclass maps scroll progress (0..1) to the handle position.
 */
public abstract class ModdedAbsRecyclerViewFastScroller extends FrameLayout {

    protected final View mBar;
    protected final View mHandle;
    private RecyclerView mRecyclerView;

    public ModdedAbsRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBar = new View(context);
        mBar.setBackgroundColor(0xFFDDDDDD);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHandle = new View(context);
        mHandle.setBackgroundColor(0xFF888888);
        addView(mHandle, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        mBar.setOnTouchListener(new ModdedFastScrollerTouchListener(this));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Null until this scroller has been laid out.
                ModdedScrollProgressCalculator calculator = getScrollProgressCalculator();
                if (calculator != null) moveHandleToPosition(calculator.calculateScrollProgress(recyclerView));
            }
        };
    }

    /** This port shows no section indicator. */
    public SectionIndicator getSectionIndicator() {
        return null;
    }

    public float getScrollProgress(MotionEvent event) {
        return getScrollProgressCalculator().calculateScrollProgress(event);
    }

    public void scrollTo(float scrollProgress, boolean fromTouch) {
        int itemCount = mRecyclerView.getAdapter().getItemCount();
        mRecyclerView.scrollToPosition(Math.min((int) (itemCount * scrollProgress), itemCount - 1));
    }

    protected abstract ModdedTouchableScrollProgressCalculator getScrollProgressCalculator();

    public abstract void moveHandleToPosition(float scrollProgress);
}
