package com.baidu.mgame.onesdk.callbacks;

/**
 * The game's listener: receives every result of OneSDK as a code and a text or JSON payload.
 */
public interface OneSdkListener {

    void onCallBack(int code, String msg);
}
