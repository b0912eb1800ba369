/*
 * Contract for turning a RecyclerView's scroll state into a progress fraction.
 */
package com.selvidex.ldf.ModdedFastScrollRecyclerView;

import androidx.recyclerview.widget.RecyclerView;

public interface ModdedScrollProgressCalculator {

    float calculateScrollProgress(RecyclerView view);
}
