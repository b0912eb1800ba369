/*
 * Estimates how far a vertical LinearLayoutManager list has scrolled, as a fraction, from the last
 * fully visible item and the first child's height, treating every item as that height.
 */
package com.selvidex.ldf.ModdedFastScrollRecyclerView;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ModdedVerticalLinearLayoutManagerScrollProgressCalculator extends ModdedVerticalScrollProgressCalculator {

    public ModdedVerticalLinearLayoutManagerScrollProgressCalculator(ModdedVerticalScrollBoundsProvider scrollBoundsProvider) {
        super(scrollBoundsProvider);
    }
    /**
     * Last successful result, returned when no item is completely visible; it stays -1 until one
     * calculation succeeds.
     */
    float lastProgress=-1;
    @Override
    public float calculateScrollProgress(RecyclerView view) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (pos == -1){
            return lastProgress;
        }
        View child = view.getChildAt(0);
        if (child == null){
            return 0;
        }
        int itemHeight = view.getChildViewHolder(child).itemView.getHeight();
        if (itemHeight == 0){
            return 0;
        }
        // Integer division drops partly visible items: a height of 1000 with 120-pixel items gives
        // 8.
        int countViewinVisibleScreen = view.getHeight() / itemHeight;
        int itemCount = view.getAdapter().getItemCount();
        int virtualCount = (itemCount - countViewinVisibleScreen);
        if (virtualCount <= 0){
            return 0;
        }
        // With 50 items and 10 per screen, virtualCount is 40 and the offset is 9, so pos 9 gives
        // 0, pos 29 gives 0.5 and pos 49 gives 1.
        float progress = (float)(pos - (itemCount - virtualCount - 1)) / (float)virtualCount;
        lastProgress = progress;
        return progress;

    }
}
