/*
 * Gives the channel id, read from Config.sdkChannel.
 */
package com.bridetra.platform.util;

import com.baidu.mgame.onesdk.Config;

public class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getChannelId() {
        return Config.sdkChannel;
    }
}
