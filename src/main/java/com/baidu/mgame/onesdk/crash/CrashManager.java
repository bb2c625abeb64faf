package com.baidu.mgame.onesdk.crash;

import android.util.Log;

/**
 * Logs an uncaught exception with the signed-in user and app key, then hands it on to the handler
 * that was installed before.
 */
public class CrashManager {

    private static String uid;
    private static String appKey;
    private static boolean installed = false;

    private CrashManager() {
    }

    public static synchronized void Config(String uid, String appKey) {
        CrashManager.uid = uid;
        CrashManager.appKey = appKey;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("CrashManager", "crash, uid=" + CrashManager.uid + " appKey=" + CrashManager.appKey, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
