/*
 * Checks that StatisticsReporter sends its reports to a local OneSdkServer. The four statistic
 * calls each put one Base64 JSON body on /statistics, and reportBi posts a form to /bi holding a
 * Base64 record of the signed-in account. With no context set, nothing is sent. Before each test a
 * new server starts, both Constants report URLs are pointed at it and SdkManager gets the
 * Robolectric application as context. After each test the server stops and the stub account signs
 * out.
 */
package com.bridetra.platform.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.mgame.onesdk.Config;
import com.bridetra.platform.SdkManager;
import com.bridetra.platform.util.Constants;

import onesdkserver.OneSdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

    private OneSdkServer server;
    private final StatisticsReporter reporter = StatisticsReporter.getInstance();

    @Before
    public void start() throws Exception {
        server = new OneSdkServer();
        // These Constants fields are static and each server takes a new free port, so every test
        // must point them at its own server again.
        Constants.DK_MOBILE_STATISTIC_URL = server.url() + "/statistics";
        Constants.BDPLATFORM_BI_ANALYTICS_URL = server.url() + "/bi";
        SdkManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
        // The BDGameSDK stub keeps the signed-in uid and token in static fields, so without this
        // the login from the BI test would still hold in later tests.
        BDGameSDK.logout();
    }

    @Test
    public void reportsReachStatisticsAddressEncoded() throws Exception {
        reporter.reportStatistic("s1");
        reporter.reportEvent("t1", "a1", "p1");
        reporter.reportUplink("up", "u1");
        reporter.reportDownlink("down", "e1", "c1");
        Await.until(() -> server.received("/statistics").size() == 4);

        // The bodies are compared as a set, so the test does not depend on the order in which the
        // four sends arrive.
        Set<String> records = new HashSet<String>();
        for (String body : server.received("/statistics")) {
            records.add(decode(body));
        }
        // Each expected string must match exactly, including key order and the fixed id each
        // record carries.
        assertEquals(Set.of("{\"statisticsid\":\"s1\"}", "{\"type\":\"t1\",\"act\":\"a1\",\"params\":\"p1\"}",
                "{\"id\":\"78\",\"act\":\"up\",\"uid\":\"u1\"}",
                "{\"id\":\"79\",\"act\":\"down\",\"errcode\":\"e1\",\"channel\":\"c1\"}"), records);
    }

    @Test
    public void reportBiPostsActionAndBase64Record() throws Exception {
        // The stub numbers local accounts across the whole run, so the uid may be local1, local2
        // and so on. That is why baiduid is checked against getLoginUid rather than a fixed
        // string.
        BDGameSDK.login((code, desc, extra) -> { });
        reporter.reportBi("act9");
        Await.until(() -> server.received("/bi").size() == 1);

        String body = server.received("/bi").get(0);
        assertTrue(body, body.startsWith("action=act9&data="));
        // Everything after the prefix is Base64-decoded as it stands, with no URL decoding first.
        JSONObject record = new JSONObject(decode(body.substring("action=act9&data=".length())));
        assertEquals("act9", record.getString("action"));
        assertEquals(BDGameSDK.getLoginUid(), record.getString("baiduid"));
        assertEquals("", record.getString("duokuid"));
        assertEquals(Config.sdkChannel, record.getString("channelid"));
        assertEquals("online_sdk_3.7.6", record.getString("sdkver"));
        assertEquals("android", record.getString("platform"));
    }

    @Test
    public void nothingIsSentWithoutContext() throws Exception {
        // With a null context, none of the five report calls below may send anything.
        SdkManager.getInstance().setContext(null);
        reporter.reportStatistic("s0");
        reporter.reportEvent("t", "a", "p");
        reporter.reportUplink("up", "u");
        reporter.reportDownlink("down", "e", "c");
        reporter.reportBi("b");
        SdkManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Once this report arrives, the calls made before it have had their chance. The 300 ms
        // sleep then gives any late send time to land before the counts are checked.
        reporter.reportStatistic("s1");
        Await.until(() -> server.received("/statistics").size() == 1);
        Thread.sleep(300);

        assertEquals(List.of("{\"statisticsid\":\"s1\"}"), List.of(decode(server.received("/statistics").get(0))));
        assertEquals(1, server.received("/statistics").size());
        assertTrue(server.received("/bi").isEmpty());
    }

    /**
     * The standard, not the URL-safe, Base64 alphabet is used, and invalid input throws
     * IllegalArgumentException.
     */
    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
