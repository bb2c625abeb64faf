/*
 * Gives each caller a thin wrapper that writes to android.util.Log at info, debug or error level,
 * under a tag fixed when the wrapper was made.
 */
package com.bridetra.platform.util;

import android.util.Log;

/**
 * Writes to android.util.Log with the logger's name as tag.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Makes a new instance on every call; two loggers with the same name write under the same tag.
     */
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }

    public void error(String msg) {
        // A null msg is written as the text "null".
        Log.e(tag, String.valueOf(msg));
    }
}
