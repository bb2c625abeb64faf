/*
 * Estimates server time by recording a server timestamp along with the local monotonic and
 * wall-clock readings at the moment of sync, then adding the local time elapsed since. All methods
 * are synchronized on the class, so the three bases are always read and written together. Until a
 * nonzero sync, every method returns the local current time and ignores its argument.
 */
package com.baidu.bdgame.sdk.obf;

import android.os.SystemClock;

/**
 * 服务器时间校正工具，以校正时刻的本地时间为基准推算服务器时间；未校正时返回本地当前时间。
 */
public class ServerClock {
    /**
     * Zero means "never synced", so sync(0) leaves the clock in the unsynced state.
     */
    private static long serverTime = 0;
    private static long elapsedBase;
    private static long wallBase;

    private ServerClock() {

    }

    /**
     * 校正服务器时间，记录校正时刻的本地时间作为基准
     * 
     * @param timeMillis 毫秒数，相对于1970-1-1
     */
    public static synchronized void sync(long timeMillis) {
        serverTime = timeMillis;
        // now() extrapolates from this monotonic reading, so changes to the device's wall clock do
        // not shift it. For example, sync(1000000) at elapsed 5000 means that at elapsed 8000,
        // now() returns 1003000.
        elapsedBase = SystemClock.elapsedRealtime();
        wallBase = System.currentTimeMillis();

    }

    /**
     * 获取当前服务器时刻，此时间由服务器时间校正器计算
     * 
     * @return 毫秒数，格林威治1970-1-1开始
     */
    public static synchronized long now() {
        // 如果没有校正过，返回本地的当前时间
        return serverTime == 0 ? System.currentTimeMillis() : SystemClock.elapsedRealtime() - elapsedBase
                + serverTime;
    }

    /**
     * 将基于SystemClock.elapsedRealtime()的时间转换为服务器时间
     * 
     * @param elapsed 相对于SystemClock.elapsedRealtime()的本地时间
     * @return 基于1970-1-1的server time
     */
    public static synchronized long elapsedToServerTime(long elapsed) {
        return serverTime == 0 ? System.currentTimeMillis() : elapsed - elapsedBase + serverTime;
    }

    /**
     * 将本地时间转换为服务器时间
     * 
     * @param local 本地时间
     * @return 服务器时间
     */
    public static synchronized long wallToServerTime(long local) {
        // Offsets from the wall-clock base, so this result shifts if the device clock is changed
        // after sync.
        return serverTime == 0 ? System.currentTimeMillis() : local - wallBase + serverTime;

    }
}
