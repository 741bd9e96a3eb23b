package me.weyye.todaynews;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement and waits for replies that the app posts to the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server replacement once for the JVM and clears what earlier tests sent it. */
    public static void freshServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
