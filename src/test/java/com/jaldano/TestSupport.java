package com.jaldano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared by the Robolectric tests: statics that Robolectric keeps between tests are reset here,
 * and loaders, which run on background threads, are waited for by idling the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** TrafficJamApplication.onCreate initialises the trackers once per run; the next test needs them unset. */
    public static void resetStatics() throws Exception {
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
