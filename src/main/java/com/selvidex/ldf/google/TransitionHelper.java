/*
 * Gathers the views for a shared-element activity transition. It takes the status bar background
 * (when asked for) and the navigation bar background from the window's decor view, pairs each with
 * its transition name, and then appends the caller's pairs. Views that the decor does not contain
 * are left out, so the array can be shorter than expected or empty.
 */
package com.selvidex.ldf.google;

import android.app.Activity;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class TransitionHelper {
    public static Pair[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar, ArrayList<Pair> otherParticipants) {
        View decor = activity.getWindow().getDecorView();
        View statusBar = null;
        if (includeStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }
        View navBackground = decor.findViewById(android.R.id.navigationBarBackground);

        // Create pair of transition participants.
        List<Pair> participants = new ArrayList<>(3);
        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navBackground, participants);
        // skip other participants when they are only a single null element
        if (otherParticipants != null && !(otherParticipants.size() == 1 && otherParticipants.get(0) == null)) {
            participants.addAll(otherParticipants);
        }
        // The returned array holds exactly the collected pairs, system bars first.
        return participants.toArray(new Pair[participants.size()]);
    }
    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
        if (view == null) {
            return;
        }
        // Each pair holds the view and its transitionName.
        participants.add(new Pair(view, view.getTransitionName()));
    }
}
