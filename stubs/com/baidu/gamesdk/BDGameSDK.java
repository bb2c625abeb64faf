/*
 * Stand-in for the game-platform SDK (sign-in, billing, float window), which is not to be had
 * here: a local account signs in, and billing answers unpaid (-31) unless a test sets the answer.
 */
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {

    private static String loginUid;
    private static String loginAccessToken;
    private static int accounts = 0;
    private static int nextLoginAnswer = 0;
    private static int nextPayAnswer = -31;
    private static boolean floatViewShown = false;
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Void> changeAccountListener;

    private BDGameSDK() {
    }

    /** Answers 0 when the setting has an app id and key other than Config's placeholders, else -10. */
    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        if (setting.getAppID() == 0 || "YOUR_APP_KEY".equals(setting.getAppKey())) {
            response.onResponse(-10, "app id or app key not set", null);
        } else {
            response.onResponse(0, "init success", null);
        }
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    /** Signs in a new local account and answers 0, or answers what setNextLoginAnswer gave once. */
    public static void login(IResponse<Void> response) {
        int answer = nextLoginAnswer;
        nextLoginAnswer = 0;
        if (answer == 0) {
            loginUid = "local" + (++accounts);
            loginAccessToken = UUID.randomUUID().toString();
            response.onResponse(0, "login success", null);
        } else {
            response.onResponse(answer, answer == -20 ? "login cancelled" : "login failed", null);
        }
    }

    /** For tests: the answer of the next login (-20 cancel, -21 fail). */
    public static void setNextLoginAnswer(int answer) {
        nextLoginAnswer = answer;
    }

    public static void logout() {
        loginUid = null;
        loginAccessToken = null;
    }

    public static boolean isLogined() {
        return loginUid != null;
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    /** Answers unpaid (-31), or once what a test's own setNextPayAnswer gave; with 0 it hands the order back. */
    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        int answer = nextPayAnswer;
        nextPayAnswer = -31;
        response.onResponse(answer, answer == 0 ? "paid" : "not paid", answer == 0 ? order : null);
    }

    /** For tests only: the answer of the next payment. */
    public static void setNextPayAnswer(int answer) {
        nextPayAnswer = answer;
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    public static boolean isFloatViewShown() {
        return floatViewShown;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static IResponse<Void> getSessionInvalidListener() {
        return sessionInvalidListener;
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static IResponse<Void> getSuspendWindowChangeAccountListener() {
        return changeAccountListener;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
