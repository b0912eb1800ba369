/*
 * Fixed pair of Y limits shared by the progress and position calculators; they set the track that
 * touches and the handle are clamped to.
 */
package com.selvidex.ldf.ModdedFastScrollRecyclerView;

public class ModdedVerticalScrollBoundsProvider {

    private final float mMinimumScrollY;
    private final float mMaximumScrollY;

    public ModdedVerticalScrollBoundsProvider(float minimumScrollY, float maximumScrollY) {
        mMinimumScrollY = minimumScrollY;
        mMaximumScrollY = maximumScrollY;
    }

    public float getMinimumScrollY() {
        return mMinimumScrollY;
    }

    public float getMaximumScrollY() {
        return mMaximumScrollY;
    }
}
