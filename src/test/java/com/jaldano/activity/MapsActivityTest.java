/*
 * Drives MapsActivity under Robolectric with chosen permissions, a device id on the telephony
 * shadow and a TrafficWebService holding traffic points, then checks the GoogleMap it fills and
 * the dialogs it shows. Each test adds its points and starts the server, and simulates a fix where
 * one is needed, before calling open(). open() then grants the permissions, starts the activity
 * and waits until the SupportMapFragment hands its GoogleMap to the map field, which the
 * assertions read. tearDown passes controller and server to TestSupport.close after every test.
 */
package com.jaldano.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.jaldano.R;
import com.jaldano.TestSupport;
import com.jaldano.webservice.TrafficWebService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The map screen: permissions, the first fix, and one pin per traffic point from the web service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapsActivityTest {

    /**
     * Position of the fix; traffic points sit north of it in 0.001-degree latitude steps, so
     * markers can be matched to points by latitude.
     */
    private static final double LAT = 36.8;
    private static final double LNG = 10.18;

    /**
     * A new instance per test, started inside each test after its points are added and closed in
     * tearDown.
     */
    private final TrafficWebService server = new TrafficWebService();
    /**
     * Set by open(); it stays null if a test fails before open() and is passed to
     * TestSupport.close that way.
     */
    private ActivityController<MapsActivity> controller;
    /**
     * Written by the getMapAsync callback in open(), not by the test thread, which is why open()
     * polls for it.
     */
    private GoogleMap map;

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, failed ones too, so no activity or server is left over
        // for the next test.
        TestSupport.close(controller, server);
    }

    /**
     * Grants exactly the listed permissions, none when called with no arguments, before the
     * activity starts, so its first permission check already sees them; returns only once the map
     * is ready.
     */
    private MapsActivity open(String... granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        // A device id is set in every test; whether the activity may read it depends only on the
        // READ_PHONE_STATE grant.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        controller = TestSupport.openMaps();
        MapsActivity activity = controller.get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map = m);
        // The map callback can come later than activity creation; if it never comes, waitFor's
        // false result fails the test here instead of with a null map further on.
        assertTrue(TestSupport.waitFor(() -> map != null));
        return activity;
    }

    /**
     * Reads the dialog body through the standard android.R.id.message view, which holds the text
     * set as an AlertDialog's message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void grantedShowsOnePinPerPointColouredByCounterAndCentresOnTheFix() throws Exception {
        // Counters below and at the green limit (5), and at the orange limit (10).
        int[] counters = {4, 5, 10};
        // Pin expected for each counter at the same index: 4 gives green, 5 gives orange and 10
        // gives red, so each limit belongs to the colour above it.
        String[] pins = {"ic_green_pin_stady_arrow", "ic_orange_pin_stady_arrow", "ic_red_pin_stady_arrow"};
        for (int i = 0; i < counters.length; i++) {
            // Points land at 36.801, 36.802 and 36.803, so no two pins coincide and the assertion
            // loop can match marker i to point i.
            server.addTrafficPoint(LAT + 0.001 * (i + 1), LNG, counters[i]);
        }
        server.start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The fix is set before the activity exists, so the camera check below does not depend on
        // a later location update.
        shadowOf(locationManager).simulateLocation(fix);

        MapsActivity activity = open(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);

        // Markers appear only after the web service answers, so the test polls until all three
        // exist before reading camera or markers.
        assertTrue(TestSupport.waitFor(() -> map.getMarkers().size() == counters.length));
        assertTrue(map.isMyLocationEnabled());
        CameraPosition camera = map.getCameraPosition();
        // The camera centres on the fix itself, not on any traffic point.
        assertEquals(LAT, camera.target.latitude, 1e-9);
        assertEquals(LNG, camera.target.longitude, 1e-9);
        assertEquals(13f, camera.zoom, 0f);
        List<Marker> markers = map.getMarkers();
        // Relies on getMarkers returning markers in the order the points were added; the latitude
        // check at each index confirms that order.
        for (int i = 0; i < counters.length; i++) {
            Marker marker = markers.get(i);
            assertEquals(LAT + 0.001 * (i + 1), marker.getPosition().latitude, 1e-9);
            // Every marker gets the steady-tendency title whatever its counter; only the pin
            // drawable changes with the counter.
            assertEquals(activity.getString(R.string.marker_steady_traffic_tendency), marker.getTitle());
            assertTrue(marker.getSnippet().startsWith(activity.getString(R.string.marker_last_notification)));
            // Legacy graphics record what was drawn: the pin drawable chosen by the counter.
            assertTrue(shadowOf(marker.getIcon().getBitmap()).getDescription().contains("drawable/" + pins[i]));
        }
    }

    @Test
    public void refusedLocationShowsTheWarningAndCancelClosesTheScreen() throws Exception {
        // No points are added: this test is about the permission flow, not markers.
        server.start();
        // Only READ_PHONE_STATE is granted, so location is missing from the start and the
        // explanation dialog comes up.
        MapsActivity activity = open(Manifest.permission.READ_PHONE_STATE);

        // No rationale from the system: the explanation comes first, and OK asks for location.
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected text is written out literally here rather than read from a string resource.
        assertEquals("This application needs access to: your location", message(explanation));
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only fine location is requested after OK, not coarse.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Robolectric records the request but gives no answer to it, so the test calls the
        // callback itself with the request's own code and a denial.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_denied_warning_message), message(warning));
        // The negative button of the warning finishes the activity; waitFor lets the click's work
        // run before isFinishing is checked.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.waitFor(activity::isFinishing));
    }

    @Test
    public void cancelledRequestCountsAsRefusedAndUsesNeitherLocationNorDeviceId() throws Exception {
        server.start();
        // No permissions at all, so both location and phone state are missing.
        MapsActivity activity = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null));

        // A cancelled request returns empty arrays.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        // Empty result arrays are handled like a refusal: the my-location layer stays off.
        assertFalse(map.isMyLocationEnabled());
        // With READ_PHONE_STATE never granted, the last dialog shown is the phone-state warning,
        // not the location one.
        assertEquals(activity.getString(R.string.phone_state_denied_warning_message),
                message((AlertDialog) ShadowDialog.getLatestDialog()));
    }
}
