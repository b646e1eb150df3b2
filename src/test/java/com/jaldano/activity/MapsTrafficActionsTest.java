/*
 * Runs MapsActivity under Robolectric with fine location, coarse location and phone state granted,
 * a fixed device id and a last known GPS fix at LAT/LNG. Each test then presses the confirm,
 * report or watch-area control and checks what the TrafficWebService recorded and what the screen
 * shows. setUp starts the server before a test adds points, and a test must add its points before
 * launch() creates the activity. markers(), visible() and showsSaved() read the activity's map,
 * panels and snackbar, and the tests poll them with TestSupport.waitFor because the web service
 * answers asynchronously. tearDown closes controller and server after every test.
 */
package com.jaldano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jaldano.R;
import com.jaldano.TestSupport;
import com.jaldano.webservice.TrafficWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** MapsActivity's traffic actions against the stand-in web service: confirm, report, watch area. */
@RunWith(RobolectricTestRunner.class)
public class MapsTrafficActionsTest {

    /**
     * At this latitude 0.001 degree north is about 111 m, which the distance notes in the first
     * test build on: +0.002 is about 222 m.
     */
    private static final double LAT = 48.1;
    private static final double LNG = 11.5;
    /**
     * The server keeps email and watch areas per device id, so lookups below use this same value.
     */
    private static final String DEVICE = "device-4";

    private final TrafficWebService server = new TrafficWebService();
    private ActivityController<MapsActivity> controller;
    /**
     * Set by launch(); markers(), visible() and showsSaved() read it, so they may only run after
     * launch().
     */
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        // A last known location is set before launch, so the activity has a fix without a
        // simulated update; the last test clears it again.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
    }

    /**
     * Same position as the fix in setUp, built fresh on each call with the current time.
     */
    private static Location fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.close(controller, server);
    }

    /**
     * Creates the activity through TestSupport.openMaps; each test calls it only after adding its
     * points.
     */
    private void launch() {
        controller = TestSupport.openMaps();
        activity = controller.get();
    }

    /**
     * Reads the activity's private field named map by reflection; if that field is renamed,
     * getDeclaredField throws and the test fails with an AssertionError.
     */
    private List<Marker> markers() {
        try {
            Field field = MapsActivity.class.getDeclaredField("map");
            field.setAccessible(true);
            return ((GoogleMap) field.get(activity)).getMarkers();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden; an id missing from the
     * layout makes findViewById return null and this throws.
     */
    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * True once the snackbar text equals the saved message; the confirm flow and the watch-area
     * flow both end with it.
     */
    private boolean showsSaved() {
        return activity.getString(R.string.sneak_confirm_alert_save).equals(TestSupport.snackbarText(activity));
    }

    @Test
    public void nearestPointIsOfferedAndConfirmRaisesItsCounter() throws Exception {
        int near = server.addTrafficPoint(LAT + 0.002, LNG, 3);   // about 222 m away
        server.addTrafficPoint(LAT + 0.02, LNG, 7);               // about 2.2 km: out of reach
        launch();
        // A point within reach brings up the confirm panel, and the report panel stays hidden
        // while it is shown.
        assertTrue(TestSupport.waitFor(() -> visible(R.id.confirm_traffic_LinearLayout)));
        assertFalse(visible(R.id.alert_traffic_LinearLayout));

        // Confirming raises the near point's counter from 3 to 4 on the server.
        activity.findViewById(R.id.confim_traffic_button).performClick();
        assertTrue(TestSupport.waitFor(() -> server.getCounter(near) == 4));
        assertTrue(TestSupport.waitFor(this::showsSaved));
        // The list reloads: the confirmed point is done for this user, so no panel is offered.
        String worse = activity.getString(R.string.marker_danger_traffic_tendency);
        // Index 0 is the near point, the first one added; after its counter went from 3 to 4 its
        // marker carries the danger title.
        assertTrue(TestSupport.waitFor(() -> markers().size() == 2 && worse.equals(markers().get(0).getTitle())));
        assertFalse(visible(R.id.confirm_traffic_LinearLayout));
        assertFalse(visible(R.id.alert_traffic_LinearLayout));
    }

    @Test
    public void reportedTrafficIsInTheNextList() throws Exception {
        // No points on the server, so the report panel is offered instead of the confirm panel.
        launch();
        assertTrue(TestSupport.waitFor(() -> visible(R.id.alert_traffic_LinearLayout)));

        // Reporting adds one point at the fix: the server's count goes from 0 to 1 and the
        // reloaded list has one marker.
        activity.findViewById(R.id.alert_traffic_button).performClick();
        assertTrue(TestSupport.waitFor(() -> server.getTrafficPointCount() == 1));
        assertTrue(TestSupport.waitFor(() -> markers().size() == 1));
        assertEquals(LAT, markers().get(0).getPosition().latitude, 1e-9);
        // Once the reported point is in the list, the report panel is hidden.
        assertFalse(visible(R.id.alert_traffic_LinearLayout));
    }

    @Test
    public void watchAreaAsksForEmailThenStoresTheArea() throws Exception {
        launch();
        TestSupport.waitFor(() -> visible(R.id.alert_traffic_LinearLayout));
        // Row 2 of the navigation list opens the watch-area dialog, added as a fragment under the
        // tag dialog.
        TestSupport.tapRow((RecyclerView) activity.findViewById(R.id.nav_view), 2);
        assertTrue(TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        EditText email = (EditText) dialog.findViewById(R.id.watch_area_edit_text);

        email.setText("not an address");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the validation result is in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
        // An invalid address keeps the dialog open and sends nothing, so no email is stored for
        // DEVICE.
        assertTrue(dialog.isShowing());
        assertNull(server.getEmail(DEVICE));

        email.setText("driver@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid address stores both the email and exactly one watch area for DEVICE.
        assertTrue(TestSupport.waitFor(() -> server.getWatchAreas(DEVICE).size() == 1));
        assertEquals("driver@example.com", server.getEmail(DEVICE));
        // The area is the fix as "lat,lng" text built from the doubles: "48.1,11.5".
        assertEquals(LAT + "," + LNG, server.getWatchAreas(DEVICE).get(0));
        assertTrue(TestSupport.waitFor(this::showsSaved));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void beforeTheFirstFixWatchAreaWaitsAndUpdatesComeBackAfterTheScreenIsOff() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known location makes the activity start with no fix at all.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.tapRow((RecyclerView) activity.findViewById(R.id.nav_view), 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a fix the watch-area row opens no dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        // The screen goes off and on again before the first fix arrives.
        controller.pause().stop().restart().start().resume();
        // The first fix only arrives after the pause-and-resume cycle; the report panel appearing
        // shows location updates still reach the activity.
        shadowOf(locationManager).simulateLocation(fix());
        // Advances the main looper's clock by one second so work scheduled by the fix can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.waitFor(() -> visible(R.id.alert_traffic_LinearLayout)));
    }
}
