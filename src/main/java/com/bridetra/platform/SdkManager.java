package com.bridetra.platform;

import android.content.Context;

/**
 * Holds the application context that the statistics reporter works with; null until the SDK starts.
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();
    private volatile Context context;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
