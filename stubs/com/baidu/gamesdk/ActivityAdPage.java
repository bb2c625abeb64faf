/*
 * Stand-in for the game-platform SDK's ad page (ads are not rebuilt here): it only keeps the last
 * lifecycle call it was given.
 */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {

    public interface Listener {
        void onClose();
    }

    private static String lastCall;

    public ActivityAdPage(Activity activity, Listener listener) {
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

    public void onStop() {
        lastCall = "onStop";
    }

    public void onDestroy() {
        lastCall = "onDestroy";
    }
}
