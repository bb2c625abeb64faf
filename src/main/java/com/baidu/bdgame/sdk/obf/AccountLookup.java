package com.baidu.bdgame.sdk.obf;

import android.content.Context;

import com.baidu.gamesdk.BDGameSDK;

/**
 * Account lookup for reports: getLoginUid gives the signed-in account's id, or null when nobody is
 * signed in.
 */
public class AccountLookup {

    private static final AccountLookup instance = new AccountLookup();

    private AccountLookup() {
    }

    public static AccountLookup getInstance() {
        return instance;
    }

    public String getLoginUid(Context context) {
        return BDGameSDK.isLogined() ? BDGameSDK.getLoginUid() : null;
    }
}
