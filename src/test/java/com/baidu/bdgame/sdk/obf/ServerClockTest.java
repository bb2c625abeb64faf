/*
 * Tests ServerClock's two modes. sync(0) leaves it unsynced, so now and both converters give local
 * wall time. sync(serverTime) makes the clock count from that server time. Robolectric's frozen
 * SystemClock gives exact expected values, and advancing it moves now.
 */
package com.baidu.bdgame.sdk.obf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Robolectric's SystemClock stands still until a test advances it. */
@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {

    @After
    public void unsync() {
        // Returns to the unsynced state after each test, so a sync does not leak into later tests.
        ServerClock.sync(0);
    }

    @Test
    public void unsyncedClockGivesLocalTime() {
        ServerClock.sync(0);
        long before = System.currentTimeMillis();
        // While unsynced, the argument 5 is ignored and all three calls return current wall time,
        // so each must lie between before and after.
        long[] times = {ServerClock.now(), ServerClock.elapsedToServerTime(5), ServerClock.wallToServerTime(5)};
        long after = System.currentTimeMillis();
        for (long time : times) {
            assertTrue(time >= before && time <= after);
        }
    }

    @Test
    public void syncedClockCountsFromTheSyncMoment() {
        long wallBefore = System.currentTimeMillis();
        ServerClock.sync(100000);
        long wallAfter = System.currentTimeMillis();
        // Read after sync but still equal to the elapsed time at sync, because Robolectric's clock
        // does not move by itself.
        long elapsed = SystemClock.elapsedRealtime();

        assertEquals(100000, ServerClock.now());
        // Elapsed time 3000 ms after the sync moment gives 100000 + 3000 = 103000.
        assertEquals(103000, ServerClock.elapsedToServerTime(elapsed + 3000));
        long fromWall = ServerClock.wallToServerTime(wallAfter + 2000);
        // The wall time at sync lies between wallBefore and wallAfter, so wallAfter + 2000 maps to
        // between 102000 and 102000 + (wallAfter - wallBefore).
        assertTrue(fromWall >= 102000 && fromWall <= 102000 + wallAfter - wallBefore);

        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Advancing the clock by 500 ms moves now from 100000 to 100500.
        assertEquals(100500, ServerClock.now());
    }
}
