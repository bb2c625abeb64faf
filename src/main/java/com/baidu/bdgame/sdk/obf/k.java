package com.baidu.bdgame.sdk.obf;

import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;

/**
 * Account lookup for reports: c gives the signed-in account's id, or null when nobody is signed in.
 */
public class k {

    private static final k instance = new k();

    private k() {
    }

    public static k a() {
        return instance;
    }

    public String c(Context context) {
        return BDGameSDK.isLogined() ? BDGameSDK.getLoginUid() : null;
    }
}
