package com.baidu.mgame.onesdk.callbacks;

/**
 * The answer of one call to the OneSDK server.
 */
public interface OneSdkHttpListener {

    void onResponse(int code, String msg);

    void onError(int code, String errorMessage);
}
