/*
 * Points OneSDK's Config and the statistics URL at a local OneSdkServer, then starts the SDK on a
 * Robolectric activity. It then drives one session through to exit and ends with one statistic.
 */
package example;

import android.app.Activity;

import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.bridetra.platform.statistics.StatisticsReporter;
import com.bridetra.platform.util.Constants;

import onesdkserver.OneSdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import testsupport.Await;

/**
 * Plays a game's part under Robolectric, with the OneSDK server stand-in: prints each code and text
 * that OneSDK reports. Run it with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Counts every report the start callback gets, and the waits below test this running total.
     */
    private int reported = 0;

    @Test
    public void playGame() throws Exception {
        OneSdkServer server = new OneSdkServer();
        Config.serverUrl = server.url();
        Constants.DK_MOBILE_STATISTIC_URL = server.url() + "/statistics";
        // The stub BDGameSDK.init answers -10 for app id 0 or the key YOUR_APP_KEY, so both values
        // here differ from those.
        Config.appId = 1001;
        Config.appKey = "example-key";

        OneSDK sdk = OneSDK.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.start(activity, (code, msg) -> {
            reported++;
            System.out.println("OneSDK reports " + code + " " + msg);
        });

        sdk.openLogin();
        // Waits until two reports in all have come in since start.
        Await.until(() -> reported == 2);
        sdk.getUserInfo();

        Map<String, Object> order = new HashMap<String, Object>();
        order.put("productName", "60 gems");
        // The same map is reused: this pay call sees only productName, and the next one also sees
        // money 600 and orderNo.
        sdk.pay(order);
        order.put("money", 600);
        order.put("orderNo", "game-order-1");
        sdk.pay(order);
        // Waits until the total reaches six reports.
        Await.until(() -> reported == 6);

        sdk.switchAccount();
        sdk.logout();
        sdk.exitSDK();

        StatisticsReporter.getInstance().reportStatistic("example");
        // The statistic is posted to /statistics, so one body there means it has arrived.
        Await.until(() -> server.received("/statistics").size() == 1);
        System.out.println("statistics server received " + server.received("/statistics"));
        server.stop();
    }
}
