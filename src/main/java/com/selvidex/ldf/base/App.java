/*
 * Keeps the running Application in a static field and offers a debug helper that logs a view tree.
 */
package com.selvidex.ldf.base;

import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class App extends Application {
    private static App instance;

    /**
     * Returns null until onCreate has run, since the field is only set there.
     */
    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Logs v, then recurses into child groups with depth i + 1; the prefix holds one "- " per
     * level, so i = 2 gives "- - ", and leaf views print one step deeper.
     */
    public static void getChild(ViewGroup v, int i) {

        String s = "";
        for (int j = 0; j < i; j++)
            s += "- ";
        Log.d("getChild", s + "-> Nuova ViewGroup: " + v.getClass().getCanonicalName() + " | getFitsSystemWindows: " + ViewCompat.getFitsSystemWindows(v));
        for (int k = 0; k < v.getChildCount(); k++) {
            if (v.getChildAt(k) instanceof ViewGroup) {
                App.getChild((ViewGroup) v.getChildAt(k), i + 1);
            } else {
                Log.d("getChild", s + "- -> view: " + v.getChildAt(k).getClass().getCanonicalName() + " | getFitsSystemWindows: " + ViewCompat.getFitsSystemWindows(v.getChildAt(k)));
            }
        }
    }

}
