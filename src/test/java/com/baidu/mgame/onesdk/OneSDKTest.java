/*
 * Drives OneSDK from start through login, user info, payment, account changes, exit and lifecycle
 * calls. It records every listener result as "code msg" in calls, in arrival order. Each test gets
 * a fresh local OneSdkServer, with Config.serverUrl pointed at it, and a signed-out BDGameSDK. The
 * OneSDK instance is shared across tests, and start rebinds its listener each time. Server-backed
 * results arrive asynchronously, so tests wait on the size of calls before asserting. Entry 0 is
 * always "1 init success" from start.
 */
package com.baidu.mgame.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;

import onesdkserver.OneSdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Await;

/** The game's side: OneSDK started as a game starts it, on the platform stand-ins and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OneSDKTest {

    private OneSdkServer server;
    /**
     * getInstance returns the same object in every test, so start in setUp rebinds its listener to
     * this test's calls list.
     */
    private final OneSDK sdk = OneSDK.getInstance();
    /**
     * Copy-on-write, so that results added from the callback thread can be read safely by the
     * asserting test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();

    @Before
    public void start() throws Exception {
        server = new OneSdkServer();
        Config.serverUrl = server.url();
        Config.appId = 1001;
        Config.appKey = "test-key";
        // Logs out before start so each test begins signed out, whatever the previous test did.
        BDGameSDK.logout();
        // The listener formats each result as code, a space, then msg, so "1 init success" stands
        // for code 1 and text "init success".
        sdk.start(Robolectric.buildActivity(Activity.class).setup().get(), (code, msg) -> calls.add(code + " " + msg));
    }

    @After
    public void stop() {
        server.stop();
        // Config is static; the values set in start are put back so they do not carry into other
        // tests.
        Config.appId = 0;
        Config.appKey = "YOUR_APP_KEY";
    }

    @Test
    public void initReportsStartAndPlatformEvents() {
        assertEquals("[1 init success]", calls.toString());
        // With appId 0, init reports code 2 instead of 1; this lands at index 1.
        Config.appId = 0;
        sdk.init();
        assertEquals("2 app id or app key not set", calls.get(1));

        // The expected list starts at index 2. A session-expired event gives 61 with its text. A
        // successful account change gives 81 with uid/token JSON. getUserInfo then gives 62 with
        // that same JSON (calls.get(3) minus its "81 " prefix). Failure -21 gives 82, an
        // unrecognised code 7 gives 82 "UNKNOWN!" and -20 gives 83.
        BDGameSDK.getSessionInvalidListener().onResponse(0, "expired", null);
        BDGameSDK.login((code, desc, extra) -> { });
        IResponse<Void> changeAccount = BDGameSDK.getSuspendWindowChangeAccountListener();
        changeAccount.onResponse(0, "", null);
        sdk.getUserInfo();
        changeAccount.onResponse(-21, "failed", null);
        changeAccount.onResponse(7, "odd", null);
        changeAccount.onResponse(-20, "cancelled", null);
        assertEquals(List.of("61 expired", "81 {\"uid\":\"" + BDGameSDK.getLoginUid() + "\",\"token\":\""
                + BDGameSDK.getLoginAccessToken() + "\"}", "62 " + calls.get(3).substring(3), "82 failed", "82 UNKNOWN!", "83 cancelled"),
                calls.subList(2, calls.size()));
    }

    @Test
    public void openLoginReportsServerVerifiedUser() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("extendInfo", "e1");
        sdk.openLogin(params);
        // openLogin completes only after the server's /verify answer, so the test waits for the
        // second result.
        Await.until(() -> calls.size() == 2);
        // substring(3) drops the "11 " prefix, leaving the server-verified user JSON, whose ext
        // field echoes extendInfo.
        JSONObject user = new JSONObject(calls.get(1).substring(3));
        assertEquals("11", calls.get(1).substring(0, 2));
        assertEquals(BDGameSDK.getLoginUid(), user.getString("uid"));
        assertEquals(BDGameSDK.getLoginAccessToken(), user.getString("token"));
        assertEquals("e1", user.getString("ext"));
    }

    @Test
    public void openLoginReportsCancelAndFailures() throws Exception {
        // Each setNextLoginAnswer decides the code of the next platform login. -20 is reported as
        // 13 "-20&login cancelled", while -21 and -5 both give 12 with "&login failed".
        BDGameSDK.setNextLoginAnswer(-20);
        sdk.openLogin();
        BDGameSDK.setNextLoginAnswer(-21);
        sdk.openLogin();
        BDGameSDK.setNextLoginAnswer(-5);
        sdk.openLogin();
        // Points the SDK at a port with no listener, so the login verification cannot reach a
        // server and code 12 carries the SDK's own failure text.
        Config.serverUrl = closedPortUrl();
        sdk.openLogin();
        Await.until(() -> calls.size() == 5);
        assertEquals(List.of("13 -20&login cancelled", "12 -21&login failed", "12 -5&login failed", "12 登录验证失败！"),
                calls.subList(1, 5));
    }

    @Test
    public void getUserInfoNeedsLogin() throws Exception {
        sdk.getUserInfo();
        assertEquals("63 未登录！", calls.get(1));
        sdk.openLogin();
        Await.until(() -> calls.size() == 3);
        sdk.getUserInfo();
        assertEquals("62 " + calls.get(2).substring(3), calls.get(3));
    }

    @Test
    public void payChecksParametersThenReportsEachOutcome() throws Exception {
        Map<String, Object> order = new HashMap<String, Object>();
        // The first three calls lack a required field and each gives -1. Only once orderNo and
        // extendInfo are also set does pay get past parameter checks; while signed out it then
        // reports 33.
        sdk.pay(order);
        order.put("productName", "gems");
        sdk.pay(order);
        order.put("money", 600);
        sdk.pay(order);
        order.put("orderNo", "cp1");
        order.put("extendInfo", "x1");
        sdk.pay(order);
        assertEquals(List.of("-1", "-1", "-1", "33"), codes(1, 5));

        sdk.openLogin();
        Await.until(() -> calls.size() == 6);
        // With the default platform pay answer, one pay produces two results, 33 then 36, both
        // with "not paid".
        sdk.pay(order);
        Await.until(() -> calls.size() == 8);
        assertEquals(List.of("33 not paid", "36 not paid"), calls.subList(6, 8));

        BDGameSDK.setNextPayAnswer(0);
        sdk.pay(order);
        Await.until(() -> calls.size() == 9);
        // Answer 0 gives 31 with JSON. gameTradeNo echoes orderNo, extendInfo is echoed, and
        // oneSDKTradeNo (from the server's /order reply, prefixed "OS") also appears as
        // channelTradeNo.
        JSONObject paid = new JSONObject(calls.get(8).substring(3));
        assertEquals("cp1", paid.getString("gameTradeNo"));
        assertEquals("x1", paid.getString("extendInfo"));
        assertTrue(paid.getString("oneSDKTradeNo").startsWith("OS"));
        assertEquals(paid.getString("oneSDKTradeNo"), paid.getString("channelTradeNo"));

        BDGameSDK.setNextPayAnswer(-30);
        sdk.pay(order);
        Await.until(() -> calls.size() == 10);
        BDGameSDK.setNextPayAnswer(-32);
        sdk.pay(order);
        Await.until(() -> calls.size() == 11);
        Config.serverUrl = closedPortUrl();
        sdk.pay(order);
        Await.until(() -> calls.size() == 12);
        // -30 maps to 42 and -32 maps to 41. An unreachable server maps to 33 with "-1&" in front,
        // -1 being RequestDispatcher.ERROR_NETWORK.
        assertEquals(List.of("31", "42", "41", "33"), codes(8, 12));
        assertTrue(calls.get(11).startsWith("33 -1&"));
    }

    @Test
    public void accountWindowExitLifecycleAndFacts() {
        BDGameSDK.login((code, desc, extra) -> { });
        // switchAccount reports 81 with an empty msg and leaves the SDK signed out.
        sdk.switchAccount();
        assertFalse(sdk.isLogined());
        sdk.logout();
        sdk.exitSDK();
        assertEquals(List.of("81 ", "21 ", "91 EXIT_GAME"), calls.subList(1, 4));

        sdk.createFloatButton();
        assertTrue(BDGameSDK.isFloatViewShown());
        sdk.destoryFloatButton();
        assertFalse(BDGameSDK.isFloatViewShown());

        sdk.onResume();
        assertEquals("onResume onResume", ActivityAdPage.lastCall() + " " + ActivityAnalytics.lastCall());
        sdk.onPause();
        assertEquals("onPause onPause", ActivityAdPage.lastCall() + " " + ActivityAnalytics.lastCall());
        // onStop reaches the ad page as onStop, while the analytics side's last recorded call
        // stays onPause.
        sdk.onStop();
        assertEquals("onStop onPause", ActivityAdPage.lastCall() + " " + ActivityAnalytics.lastCall());
        sdk.onDestroy();
        assertEquals("onDestroy", ActivityAdPage.lastCall());

        // The fact getters must return the Config values unchanged, and supportNonQuotaPay must be
        // false.
        assertEquals(List.of(Config.sdkVersion, Config.sdkChannel, Config.customParam, "false"),
                List.of(sdk.getSdkVersion(), sdk.getSdkChannel(), sdk.getCustomParam(), "" + sdk.supportNonQuotaPay()));
    }

    /**
     * Returns the code part of each result in the range [from, to), i.e. everything before the
     * first space; "33 not paid" gives "33".
     */
    private List<String> codes(int from, int to) {
        List<String> codes = new CopyOnWriteArrayList<String>();
        for (String call : calls.subList(from, to)) {
            codes.add(call.substring(0, call.indexOf(' ')));
        }
        return codes;
    }

    /**
     * Binds a free port on localhost and closes it at once, so a connection to the returned URL is
     * refused.
     */
    private static String closedPortUrl() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        socket.close();
        return "http://localhost:" + socket.getLocalPort();
    }
}
