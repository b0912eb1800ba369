/*
 * Maps a progress fraction to a handle Y by scaling the maximum Y, then clamping to the bounds.
 */
package com.selvidex.ldf.ModdedFastScrollRecyclerView;

public class ModdedVerticalScreenPositionCalculator {

    private final ModdedVerticalScrollBoundsProvider mVerticalScrollBoundsProvider;

    public ModdedVerticalScreenPositionCalculator(ModdedVerticalScrollBoundsProvider verticalScrollBoundsProvider) {
        mVerticalScrollBoundsProvider = verticalScrollBoundsProvider;
    }

    public float getYPositionFromScrollProgress(float scrollProgress) {
        // With bounds 10..500: progress 0.5 gives 250, progress 0 gives 0 raised to 10, and 1.2
        // gives 600 capped at 500.
        return Math.max(
                mVerticalScrollBoundsProvider.getMinimumScrollY(),
                Math.min(mVerticalScrollBoundsProvider.getMaximumScrollY() * scrollProgress,
                        mVerticalScrollBoundsProvider.getMaximumScrollY()));
    }
}
