/*
 * Robolectric tests of MainActivity's start path: a GPS check with a settings dialog, then a
 * network check, then the configuration load from the local web service. When all succeed,
 * MainActivity finishes and starts MapsActivity with the loaded configuration as an extra. GPS and
 * connectivity are set on the shadows before setup, because the checks run as the activity starts.
 * Loads are awaited with TestSupport.waitFor, since they run in the background.
 */
package com.jaldano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jaldano.R;
import com.jaldano.TestSupport;
import com.jaldano.model.MainConfiguration;
import com.jaldano.webservice.TrafficWebService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: MainActivity checks GPS and network, loads the configuration and opens the map. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started only where a load must succeed. While it is stopped, every configuration load fails.
     */
    private final TrafficWebService server = new TrafficWebService();
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        TestSupport.close(controller, server);
    }

    private void setGps(boolean enabled) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The shadow's provider state is what the activity reads back through LocationManager.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    private String errorShown(MainActivity activity) {
        View errorLayout = activity.findViewById(R.id.error_loading_LinearLayout);
        // Null while the error layout is hidden, so callers can poll until an error appears.
        if (errorLayout.getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) activity.findViewById(R.id.error_loading_TextView)).getText().toString();
    }

    @Test
    public void loadsConfigurationAndOpensMapsWithIt() throws Exception {
        // Set on the service as 45, 800, 12 and 4. They are expected back as a refresh of 45000, a
        // nearest distance of 800, orange 12 and green 4.
        server.setConfiguration(45, 800, 12, 4);
        server.start();
        setGps(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // Finishing marks the hand-off to MapsActivity. The load runs in the background, hence the
        // wait.
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        MainConfiguration configuration = next.getParcelableExtra("EXTRA_MAIN_CONFIGURATION");
        assertEquals(45000, configuration.getMapRefresh());
        assertEquals(800, configuration.getNearestPointDistance());
        assertEquals(12, configuration.getOrangeLimit());
        assertEquals(4, configuration.getGreenLimit());
    }

    @Test
    public void gpsDialogThenOfflineShowsNoInternet() throws Exception {
        setGps(false);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button is expected to open the location settings screen for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Back from the settings screen with GPS still off, the dialog asks again; Cancel loads anyway.
        controller.pause().resume();
        // GPS is still off after the pause and resume, so a new dialog is expected rather than the
        // first one again.
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait's result is not asserted. The assertEquals below fails if no error appeared.
        TestSupport.waitFor(() -> errorShown(activity) != null);
        assertEquals(activity.getString(R.string.common_no_internet), errorShown(activity));
    }

    @Test
    public void failedLoadsRetryThenShowDataErrorAndRetryButtonLoadsAgain() throws Exception {
        setGps(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // No server is running, so every load fails and the data error is expected.
        assertTrue(TestSupport.waitFor(() -> errorShown(activity) != null));
        assertEquals(activity.getString(R.string.textView_error_data), errorShown(activity));

        // Starting the server before pressing retry lets the second load succeed and open the map
        // screen.
        server.start();
        activity.findViewById(R.id.retry_button).performClick();
        assertTrue(TestSupport.waitFor(activity::isFinishing));
    }
}
