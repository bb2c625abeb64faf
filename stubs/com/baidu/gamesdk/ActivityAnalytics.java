/*
 * Stand-in for the game-platform SDK's analytics (not rebuilt here): it only keeps the last
 * lifecycle call it was given.
 */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {

    private static String lastCall;

    public ActivityAnalytics(Activity activity) {
    }

    public static String lastCall() {
        return lastCall;
    }

    public void onResume() {
        lastCall = "onResume";
    }

    public void onPause() {
        lastCall = "onPause";
    }
}
