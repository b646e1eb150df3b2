/*
 * Helpers the Robolectric tests run in their steps and in tearDown. Screens are opened the way the
 * app opens them, and rows are tapped as touch events. Results from background loaders are awaited
 * by repeatedly idling the main looper. After each test, the helpers take the activity through its
 * closing lifecycle, stop the web service and clear the trackers singleton, in that order.
 */
package com.jaldano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldano.activity.MapsActivity;
import com.jaldano.model.MainConfiguration;
import com.jaldano.webservice.TrafficWebService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // The name must match the private static field in AnalyticsTrackers exactly. After a
        // rename, getDeclaredField throws NoSuchFieldException in every tearDown.
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** After a test: closes the screen if one was opened, stops the stand-in web service, resets statics. */
    public static void close(ActivityController<?> controller, TrafficWebService server) throws Exception {
        if (controller != null) {
            // Pause, stop and destroy in lifecycle order. A null controller skips this for tests
            // that never kept one.
            controller.pause().stop().destroy();
        }
        // Called from every tearDown, including tests that never started the server.
        server.stop();
        resetStatics();
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline, because the awaited work runs on background threads that idling the
        // looper alone does not advance.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever background threads have posted to the main thread, before
            // the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The short sleep gives background threads time to post. After about 10 s the loop
            // gives up and returns false.
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the map screen as MainActivity does: with a configuration (refresh 30 s, reach 1000 m, limits 10 and 5). */
    public static ActivityController<MapsActivity> openMaps() {
        MainConfiguration configuration = new MainConfiguration();
        configuration.setMapRefresh(30);
        configuration.setNearestPointDistance(1000);
        configuration.setOrangeLimit(10);
        configuration.setGreenLimit(5);
        // The extra key must be the one MapsActivity reads. The relaunch test reads the
        // configuration back under the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra("EXTRA_MAIN_CONFIGURATION", configuration);
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // fully shown and laid out.
        return Robolectric.buildActivity(MapsActivity.class, intent).setup();
    }

    /** Taps the drawer row at the position, as a finger would. */
    public static void tapRow(RecyclerView rows, int position) {
        // findViewByPosition returns null for a row that is not laid out, so the position must be
        // visible.
        View row = rows.getLayoutManager().findViewByPosition(position);
        // The centre of the row in the RecyclerView's coordinates, since getLeft and getTop are
        // relative to the parent.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap, not a long press.
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of the snackbar the screen shows, or null. */
    public static String snackbarText(Activity screen) {
        // The id belongs to the design library's snackbar layout. Null means no snackbar is in
        // this window.
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
