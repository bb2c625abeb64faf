package com.bridetra.platform.net;

/**
 * Holds the one HttpRequester that the library shares, made on first use; its callbacks run on the
 * Looper of the thread that first asked for it.
 */
public class NetworkManager {

    private static HttpRequester instance;

    private NetworkManager() {
    }

    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }
}
