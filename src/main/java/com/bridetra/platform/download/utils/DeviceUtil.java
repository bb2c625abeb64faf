/*
 * Reads device facts through Android system services for reports. These are the IMEI, the active
 * network's type name, the Wi-Fi MAC address and the network operator name. Each method returns ""
 * instead of failing when the service is missing, the value is null or a permission is lacking.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Device facts for reports; "" where the platform refuses (SecurityException) or has nothing.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getIMEI(Context context) {
        try {
            // getSystemService can return null, for example on a device without telephony; that
            // case and a null id both become "".
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(telephony == null ? null : telephony.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            // Without an active network, getActiveNetworkInfo is null and the result is "";
            // otherwise it is a type name such as "WIFI" or "MOBILE".
            return orEmpty(info == null ? null : info.getTypeName());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMACAddress(Context context) {
        try {
            // WifiManager is taken from the application context, because holding it from an
            // Activity context can keep that Activity alive.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return orEmpty(info == null ? null : info.getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getProvidersName(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(telephony == null ? null : telephony.getNetworkOperatorName());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Maps null to "" so that callers never receive null from these methods.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
