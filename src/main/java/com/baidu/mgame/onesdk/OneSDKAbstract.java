/*
 * Gives a game's SDK adapter its shared plumbing: start stores the activity and listener, hands
 * the application context to SdkManager, then runs the subclass's init. Subclasses report each
 * outcome through onCallBack. They reach the OneSDK server through sessionVerification and
 * syncOrderNoNetWork. Both of those form-encode a map and post it through the shared
 * HttpRequester, then pass the reply to the given OneSdkHttpListener.
 */
package com.baidu.mgame.onesdk;

import android.app.Activity;

import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.callbacks.OneSdkListener;
import com.bridetra.platform.SdkManager;
import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.model.ServerResponse;
import com.bridetra.platform.net.NetworkManager;
import com.bridetra.platform.net.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The game starts the SDK with start(activity, listener); every result then reaches the listener
 * through onCallBack. The OneSDK server is reached at Config.serverUrl.
 */
public abstract class OneSDKAbstract {

    /**
     * Set by start; null until start has run, so subclasses must not use it earlier.
     */
    protected Activity activity;
    /**
     * Held until the next start replaces it; a later start rebinds results to the new listener.
     */
    private OneSdkListener listener;

    /**
     * Call from the main thread: the server's answers come back on the Looper of the thread that
     * first uses the network layer.
     */
    public void start(Activity activity, OneSdkListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Must come before init, because code reached from init may read the context from
        // SdkManager, which stays null until this line.
        SdkManager.getInstance().setContext(activity.getApplicationContext());
        init();
    }

    /**
     * With no listener set (start not yet called), the result is dropped silently rather than
     * thrown.
     */
    protected void onCallBack(int code, String msg) {
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
    }

    public abstract void init();

    public abstract String getSdkVersion();

    public abstract String getSdkChannel();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    /** Answers the server-verified user JSON. */
    protected void sessionVerification(HashMap<String, String> data, OneSdkHttpListener listener) {
        // The 101 here and the 102 in syncOrderNoNetWork are handed back as requestCode in the
        // network callback; postForm's callback ignores them.
        postForm(Config.serverUrl + "/verify", 101, data, listener);
    }

    /** Answers the OneSDK order number. */
    protected void syncOrderNoNetWork(HashMap<String, String> data, OneSdkHttpListener listener) {
        postForm(Config.serverUrl + "/order", 102, data, listener);
    }

    /**
     * The map order of a HashMap is unspecified, so the field order in the posted body is not
     * fixed.
     */
    private void postForm(String url, int requestType, HashMap<String, String> data, final OneSdkHttpListener listener) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null value into the text "null", so a missing value is
                // still sent under its key.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must exist on every Java platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        NetworkManager.getInstance().postRawRequest(url, requestType, form.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(int requestCode, BaseResponse response, int requestHash) {
                // The cast holds because RequestDispatcher always puts a ServerResponse into a
                // success message.
                ServerResponse reply = (ServerResponse) response;
                // The code passed on is the HTTP status and the body is the raw reply text.
                listener.onResponse(reply.getResultCode(), reply.getBody());
            }

            @Override
            public void onError(int requestCode, int requestHash, int errorCode, String errMsg) {
                // errorCode is either the HTTP status of a non-2xx answer or
                // RequestDispatcher.ERROR_NETWORK (-1) when no answer came. RequestManagerTest
                // shows this: a /verify refusal reaches onError with 400.
                listener.onError(errorCode, errMsg);
            }

            // A form post is only ever answered with success or failure, so the download callbacks
            // have nothing to do.
            @Override
            public void onDownloadEvent(DownloadEvent event, int requestHash) {
            }

            @Override
            public void onDownloadProgress(long current, long total, int requestHash) {
            }
        });
    }
}
