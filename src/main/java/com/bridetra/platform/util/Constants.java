package com.bridetra.platform.util;

/**
 * Where StatisticsReporter posts. Settings: they point at this machine until the game sets them.
 */
public class Constants {

    public static String DK_MOBILE_STATISTIC_URL = "http://localhost:8080/statistics";
    public static String BDPLATFORM_BI_ANALYTICS_URL = "http://localhost:8080/bi";

    private Constants() {
    }
}
