/*
 * Lets a test wait on a condition by polling it and running the main Looper's messages between
 * checks.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public final class Await {

    private Await() {
    }

    /** Runs the main Looper's messages until done holds; fails after five seconds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            // Without idle(), callbacks posted to the main Looper would never run, and the wait
            // would time out.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
