/*
 * Shows a map centred on the device's location, reloads nearby traffic reports from a web service
 * on a timer, and lets the user report, confirm or deny traffic at their position. Once the map is
 * ready and permissions are granted, a fused location client keeps lastLocation current, and a
 * repeating handler restarts the traffic loader. The traffic result redraws the markers and starts
 * a direction loader, whose nearest unhandled report is pulsed and offered in the confirm panel.
 * Button clicks send report or vote requests through further loaders, and pendingLoaderId holds
 * off refreshes until they finish. A drawer menu opens other screens, shares the app, and
 * registers a watch area, first asking for an email when the server has none; a null loader result
 * is retried up to three times.
 */
package com.jaldano.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.R;
import com.jaldano.adapter.NavigationAdapter;
import com.jaldano.application.TrafficJamApplication;
import com.jaldano.SettingsDialog;
import com.jaldano.utils.LocaleManager;
import com.jaldano.utils.Prefs;
import com.jaldano.listeners.RecyclerItemTouchListener;
import com.jaldano.loaders.ResultLoader;
import com.jaldano.loaders.StatusResultLoader;
import com.jaldano.loaders.TrafficLocationLoader;
import com.jaldano.loaders.UserMailLoader;
import com.jaldano.loaders.DirectionLoader;
import com.jaldano.loaders.WatchAreaLoader;
import com.jaldano.dialog.AddWatchAreaDialog;
import com.jaldano.model.DirectionModel;
import com.jaldano.model.Distance;
import com.jaldano.model.MainConfiguration;
import com.jaldano.model.Result;
import com.jaldano.model.TrafficLocation;
import com.jaldano.model.UserMailResult;
import com.jaldano.model.WatchArea;
import com.jaldano.urls.NetworkUtils;
import com.jaldano.urls.WebServiceUrls;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapsActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener, OnMapReadyCallback {

    /**
     * Root view that carries every snackbar; onCreate sets it right-to-left when the locale
     * language is Arabic.
     */
    private RelativeLayout mainContainer;
    /**
     * Stays null until onMapReady, which is also where the permission flow, and so every load that
     * draws markers, first starts.
     */
    private GoogleMap map;
    private GoogleApiClient apiClient;
    /**
     * Best fix accepted so far by isBetterLocation. While it is null, loadTrafficLocations does
     * nothing and the refresh loop retries every second.
     */
    private Location lastLocation;
    /**
     * Reused for every camera move, so a bearing set once stays in the builder until a later
     * positive bearing replaces it.
     */
    private CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
    private LayoutInflater inflater;
    /**
     * The confirm and alert panels are switched by showConfirmPanel and showAlertPanel, which show
     * one and hide the other.
     */
    private LinearLayout confirmPanel;
    private LinearLayout alertPanel;
    private DrawerLayout drawerLayout = null;

    /**
     * Holds the last non-empty traffic result. Indexes into it must match trafficMarkers and the
     * indexes in the direction result's minDistances.
     */
    private ArrayList<TrafficLocation> trafficLocations;

    /**
     * Chosen by DirectionCallbacks; selectedTraffic is the report that the confirm and deny
     * buttons vote on.
     */
    private TrafficLocation selectedTraffic;
    private Marker selectedMarker;

    /**
     * Runs the marker pulse. pulseMarker swaps in a new Handler, so removing callbacks on this
     * field stops the current pulse.
     */
    private Handler handler = new Handler();
    /**
     * Drives the periodic traffic reload that requestPermissions starts and onStop cancels.
     */
    private Handler refreshHandler = new Handler();
    /**
     * 2 or 3 while a report or vote loader is in flight, -1 otherwise; loadTrafficLocations skips
     * its refresh while it is set.
     */
    private int pendingLoaderId = -1;
    /**
     * Id of a traffic button tapped before READ_PHONE_STATE was granted;
     * onRequestPermissionsResult replays it and handleTrafficAction clears it.
     */
    private int pendingButtonId = -1;

    private Interpolator interpolator = new BounceInterpolator();

    /**
     * Zoom used by moveCamera. The camera listener updates it when the user zooms, and the
     * my-location button puts it back to 13.
     */
    private float zoomLevel = 13;

    /**
     * One marker per drawn traffic location, in list order; DirectionCallbacks picks the marker to
     * pulse by the same index.
     */
    private ArrayList<Marker> trafficMarkers = new ArrayList<Marker>();

    /**
     * True until the camera has first been centred on a fix. While true, onStop keeps the client
     * and refresh running and the camera listener ignores zoom changes.
     */
    private boolean cameraCentered = true;
    /**
     * Server settings with colour limits, refresh period and nearest-point distance, read from the
     * intent or the saved state in onCreate.
     */
    private MainConfiguration configuration;
    private boolean active = true;
    /**
     * Per-loader retry counters: a null result restarts that loader until its counter reaches 3.
     */
    private int alertRetryCount = 0;
    private int trafficRetryCount = 0;
    private int directionRetryCount = 0;
    private int mailRetryCount = 0;
    private int registerRetryCount = 0;
    private int watchAreaRetryCount = 0;

    private RecyclerView navigationView;
    private RecyclerView.Adapter navigationAdapter;
    private RecyclerView.LayoutManager navigationLayoutManager;

    /**
     * Identifies the device in every web service URL; it needs READ_PHONE_STATE, which onClick
     * checks before any report is sent.
     */
    private String getPhoneDeviceId() {
        return getTelephonyManager().getDeviceId();
    }

    private TelephonyManager getTelephonyManager() {
        return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Creates a new player for each sound and frees it in the completion listener, so repeated
     * alerts do not keep players alive.
     */
    private void playNotificationSound() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.tone_notification);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    /**
     * Asks for an email before a watch area can be saved. A valid address is stored in
     * pendingEmail, because loader 6 builds its URL from that field and not from its arguments.
     */
    private void showEmailDialog() {
        final AddWatchAreaDialog dialog = AddWatchAreaDialog.newInstance();
        dialog.setListener(new AddWatchAreaDialog.EmailListener() {
            @Override
            public void onEmailEntered(String email) {
                Bundle args = new Bundle();
                // An empty or badly formed address keeps the dialog open and shows its error, so
                // no request is sent.
                if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    pendingEmail = email;
                    dialog.dismiss();
                    getSupportLoaderManager().restartLoader(6, args, new MailRegisterCallbacks());
                } else {
                    dialog.showInvalidEmailError();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Watch area markers are not kept in trafficMarkers; each traffic refresh clears the map and
     * calls this again to redraw them from watchAreas.
     */
    private void addWatchAreaMarkers() {
        if (watchAreas != null && !watchAreas.isEmpty()) {
            for (WatchArea watchArea : watchAreas) {
                IconGenerator iconFactory = createWatchAreaIcon();

                // Latitude and longitude arrive as strings and are parsed here; a malformed value
                // makes Double.valueOf throw NumberFormatException.
                MarkerOptions markerOptions = new MarkerOptions().
                        position(new LatLng(Double.valueOf(watchArea.getLat()), Double.valueOf(watchArea.getLong())))
                        .icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon()))
                        .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
                map.addMarker(markerOptions);
            }
        }
    }

    /**
     * Walks minDistances in the order the direction loader returned them and gives the first
     * traffic index whose done flag is "0"; -1 when every listed report is done or the list is
     * empty.
     */
    private int findUndoneIndex(ArrayList<Distance> minDistances) {
        for (Distance distance : minDistances) {
            int index = distance.getIndex();
            if (trafficLocations.get(index).getDone().equalsIgnoreCase("0")) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Draws one traffic location and appends its marker to trafficMarkers, so the call order sets
     * the marker indexes.
     */
    private void addTrafficMarker(TrafficLocation location) {

        IconGenerator iconFactory = createTrafficIcon(location);
        // Without its icon the point keeps a plain marker, so trafficMarkers stays one marker per
        // location.
        MarkerOptions markerOptions = new MarkerOptions().
                position(new LatLng(location.getLatitude(), location
                        .getLongitude()));
        if (iconFactory != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(location.getCounter() + "")))
                    .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        }
        Marker marker = map.addMarker(markerOptions);
        // The tendency string's sign picks the title: zero is steady, positive is worse traffic,
        // negative is better traffic.
        float tendency = Float.valueOf(location.getTendency());
        int tendencyText = tendency == 0.0f ? R.string.marker_steady_traffic_tendency : tendency > 0.0f ? R
                .string.marker_danger_traffic_tendency : R.string.marker_better_traffic_tendency;
        if (marker != null) {
            marker.setTitle(getString(tendencyText));
        }

        // lastNotificationSince is in minutes, split into hours and minutes: 135 gives 2 with the
        // hour string and then 15 with the minute string, and a part that is zero is left out.
        int hours = Integer.valueOf(location.getLastNotificationSince()) / 60;
        int minute = Integer.valueOf(location.getLastNotificationSince()) % 60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.marker_last_notification)).append(" : ");
        if (hours > 0) {
            stringBuilder.append(hours).append(" ").append(getString(R.string.marker_last_notification_hour));
        }

        if (minute > 0) {
            stringBuilder.append(minute).append(" ").append(getString(R.string.marker_last_notification_minute));
        }
        marker.setSnippet(stringBuilder.toString());
        trafficMarkers.add(marker);
    }

    /**
     * Makes the marker bounce by moving its vertical anchor from 2.0 back to 1.0; at 2.0 the icon
     * sits one icon height above its point.
     */
    private void pulseMarker(final Marker marker) {

        // A fresh Handler per pulse; the callbacks posted on the previous one are not removed
        // here.
        handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1500L;


        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Example: at start t is 0, the bounce value is 0, v is 1 and the anchor is 2.0;
                // at 750 ms t is 0.5, halfway through the 1500 ms cycle.
                float t = elapsed / (float) duration;
                float v = Math.max(1 - interpolator.getInterpolation(t), 0);
                marker.setAnchor(0.5f, 1.0f + 1 * v);
                if (v > 0.0) {
                    // Redraws about every 16 ms while the marker is still above its point.
                    handler.postDelayed(this, 16);
                } else {
                    // When v reaches 0, a new cycle starts, so the pulse repeats until the
                    // handler's callbacks are removed.
                    pulseMarker(marker);
                }

            }
        });
    }

    /**
     * Two-button dialog; OK and Cancel run the given listeners, and the dialog closes when either
     * is tapped.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener positiveButtonListener,
                                   DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton(R.string.btn_ok, positiveButtonListener)
                .setNegativeButton(R.string.btn_Cancel, negativeButtonListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Puts the camera on lastLocation at zoomLevel, and does nothing before the first fix. The
     * optional single argument is a bearing.
     */
    private void moveCamera(float... bearing) {
        if (lastLocation != null) {
            double longitude = lastLocation.getLongitude(); // longitude
            double latitude = lastLocation.getLatitude();   // latitude
            // Any argument count other than one, including the empty array that onLocationChanged
            // passes, gives 0.
            float bearingf = bearing != null && bearing.length == 1 ? bearing[0] : 0;
            if (cameraBuilder == null) {
                cameraBuilder = new CameraPosition.Builder();
            }
            cameraBuilder = cameraBuilder.target(new LatLng(latitude, longitude)).zoom(zoomLevel);
            // A zero or negative bearing is not applied, so the builder keeps the bearing it had
            // before.
            if (bearingf > 0) {
                cameraBuilder.bearing(bearingf);
            }
            CameraPosition cameraPosition = cameraBuilder.build();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Null-aware equality used to compare location providers; two null providers count as equal.
     */
    private boolean isSameString(String string1, String string2) {
        if (string1 == null) {
            return string2 == null;
        }

        return string1.equals(string2);
    }

    /**
     * Checks whether the new location is better than the current one.
     */
    protected boolean isBetterLocation(Location loc, Location current) {
        if (current == null) {
            return true;
        }
        // Example: current fix at time 0 with 20 m accuracy; a fix 30 s later with 50 m from the
        // same provider passes through the third test (newer, less accurate by only 30 m). From
        // another provider it fails, and a fix more than two minutes newer passes at the first
        // test.
        int TWO_MINUTES = 1000 * 60 * 2;
        boolean isSignificantlyNewer = loc.getTime() - current.getTime() > TWO_MINUTES;
        boolean isSignificantlyOlder = loc.getTime() - current.getTime() < -TWO_MINUTES;
        boolean isNewer = loc.getTime() - current.getTime() > 0;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (loc.getAccuracy() - current.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameString(loc.getProvider(), current.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Adds the permission to the request list when it is missing. It returns false only when it is
     * missing and the system says no rationale should be shown; requestPermissions explains those
     * in its own dialog.
     */
    private boolean addMissingPermission(List<String> permissionsNeeded, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the numbered pin for a location, with its colour taken from the counter and its arrow
     * from the tendency. It returns null on any failure, and addTrafficMarker then draws a plain
     * marker.
     */
    private IconGenerator createTrafficIcon(final TrafficLocation location) {
        IconGenerator markerIcon = null;
        try {
            markerIcon = new IconGenerator(this);
            View root = inflater.inflate(R.layout.custom_marker_layout, null);
            TextView text = (TextView) root.findViewById(R.id.text);
            text.setText(String.valueOf(location.getCounter()));
            RelativeLayout markerContainer = (RelativeLayout) root.findViewById(R.id.marker_container);
            String color = "ic_green_pin";
            // Example with green limit 5 and orange limit 10: counter 3 is green, 7 is orange, 10
            // or more is red.
            if (location.getCounter() < configuration.getGreenLimit()) {
                color = "ic_green_pin";
            } else if (location.getCounter() < configuration.getOrangeLimit() && location.getCounter() >= configuration.getGreenLimit()) {
                color = "ic_orange_pin";
            } else {
                color = "ic_red_pin";
            }
            float tendency = Float.valueOf(location.getTendency());
            // The suffix joins the colour, so a counter of 7 with a negative tendency asks for
            // "ic_orange_pin_green_arrow".
            String tendencyDirection = tendency == 0.0f ? "_stady_arrow" : tendency > 0.0f ? "_red_arrow" : "_green_arrow";
            color = color + tendencyDirection;
            // The combined name is looked up by getPinDrawableId; an exception in the parsing or
            // inflating lands in the catch below.
            root.setBackgroundResource(getPinDrawableId(this, color));
            markerIcon.setContentPadding(0, 0, 0, 0);
            markerIcon.setContentView(root);
            markerIcon.setBackground(null);
        } catch (Exception e) {
            return null;
        }
        return markerIcon;
    }

    /**
     * Turns a panel button into a request: the alert button reports traffic at lastLocation
     * through loader 2, and confirm and deny vote +1 or -1 on selectedTraffic through loader 3.
     * The panel is hidden first so the same action cannot be tapped twice.
     */
    private void handleTrafficAction(int buttonId) {
        String url = null;
        String label = "";

        Bundle args = new Bundle();
        if (buttonId == R.id.alert_traffic_button) {
            alertPanel.setVisibility(View.GONE);
            // Setting pendingLoaderId here holds off loadTrafficLocations until
            // AlertTrafficCallbacks clears it.
            pendingLoaderId = 2;
            url = WebServiceUrls.createNewLocationUrl(this, lastLocation, getPhoneDeviceId());
            label = getString(R.string.analytics_label_map_add_traffic);
        }


        if (buttonId == R.id.confim_traffic_button) {
            confirmPanel.setVisibility(View.GONE);
            pendingLoaderId = 3;
            url = WebServiceUrls.updateLocationUrl(this, selectedTraffic, getPhoneDeviceId(), 1);
            label = getString(R.string.analytics_label_map_confirm_traffic);
        }


        if (buttonId == R.id.deny_traffic_button) {
            confirmPanel.setVisibility(View.GONE);
            pendingLoaderId = 3;
            url = WebServiceUrls.updateLocationUrl(this, selectedTraffic, getPhoneDeviceId(), -1);
            label = getString(R.string.analytics_label_map_deny_traffic);
        }

        // A button id that matches none of the three leaves url null and only shows the error
        // snackbar.
        if (url != null && pendingLoaderId != -1) {
            TrafficJamApplication.getInstance().trackEvent(getString(R.string.analytics_category_map), getString(R.string
                    .analytics_action_map_traffic), label);
            pendingButtonId = -1;
            args.putString("loader_url", url);
            // restartLoader replaces any load with the same id, so a second tap on the same kind
            // of action drops the first request.
            getSupportLoaderManager().restartLoader(pendingLoaderId, args, new AlertTrafficCallbacks());
        } else {
            Snackbar.make(mainContainer, R.string.sneak_error_create_update, Snackbar
                    .LENGTH_LONG).show();
        }
    }

    /**
     * Builds the client on first use. A new connection reaches startLocationUpdates through
     * onConnected; an existing connection starts the updates here.
     */
    private void connectLocationClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).
                    addOnConnectionFailedListener(this).
                    addApi(LocationServices.API).
                    build();
        }

        if (!apiClient.isConnected()) {
            apiClient.connect();
        } else {
            startLocationUpdates();
        }
    }

    private void disconnectLocationClient() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Runs after the map is ready and again on resume. When a permission is missing it asks for it
     * with request code 10. When none is missing it connects location, turns on the my-location
     * layer and starts the refresh loop.
     */
    private void requestPermissions() {
        final List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionMessages = new ArrayList<>();
        // Collects human-readable names only for missing permissions that need no rationale; those
        // with a rationale are requested without the explaining dialog.
        if (!addMissingPermission(permissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionMessages.add(getString(R.string.permission_gps));
        }
        if (!addMissingPermission(permissionsNeeded, Manifest.permission.READ_PHONE_STATE)) {
            permissionMessages.add(getString(R.string.permission_phone_state));
        }

        if (permissionsNeeded.size() > 0) {
            if (permissionMessages.size() > 0) {
                StringBuilder message = new StringBuilder(getString(R.string.permissions_request));
                message.append(permissionMessages.get(0));
                for (int i = 1; i < permissionMessages.size(); i++) {
                    message.append(", ").append(permissionMessages.get(i));
                }

                // The explaining dialog asks only after OK is tapped; Cancel does nothing, and the
                // next onResume tries again.
                showConfirmDialog(message.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MapsActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded
                                .size()]), 10);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded
                        .size()]), 10);
            }
        } else {
            connectLocationClient();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                    .PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
            // A loop already running is replaced, not doubled.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadTrafficLocations();
                    // Polls every second until a fix exists, then waits
                    // configuration.getMapRefresh() between loads.
                    refreshHandler.postDelayed(this, lastLocation == null ? 1000 : configuration
                            .getMapRefresh());
                }
            });
        }
    }

    /**
     * Takes the fused provider's cached fix as soon as the client connects, so the camera can
     * centre before the first update arrives.
     */
    private void updateLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                //move map camera
                centerOnFirstLocation();
            }
        }
    }

    /**
     * Binds the panels and buttons and the two floating buttons: one opens the drawer, the other
     * recentres on the user. The inflater is stored here because the marker icon builders use it.
     */
    private void initViews() {
        confirmPanel = (LinearLayout) findViewById(R.id.confirm_traffic_LinearLayout);
        alertPanel = (LinearLayout) findViewById(R.id.alert_traffic_LinearLayout);
        Button alertTrafficButton = (Button) findViewById(R.id.alert_traffic_button);
        Button confirmTrafficButton = (Button) findViewById(R.id.confim_traffic_button);
        Button denyTrafficButton = (Button) findViewById(R.id.deny_traffic_button);

        FloatingActionButton alertFab = (FloatingActionButton) findViewById(R.id.toolbar_fab);
        alertFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        FloatingActionButton myLocationButton = (FloatingActionButton) findViewById(R.id
                .my_location_fab);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apiClient != null) {
                    // Needs fine or coarse location, the same rule startLocationUpdates uses.
                    if (ActivityCompat.checkSelfPermission(MapsActivity.this, Manifest.permission
                            .ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED && ActivityCompat
                            .checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    // Falls back to the fused provider's cached fix when no update has arrived
                    // yet.
                    if (lastLocation == null) {
                        lastLocation = LocationServices.FusedLocationApi
                                .getLastLocation(apiClient);
                    }
                    // Resets the user's zoom before recentring, so the camera returns to the
                    // default 13.
                    zoomLevel = 13;
                    moveCamera();
                }
            }
        });
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertTrafficButton.setOnClickListener(this);
        confirmTrafficButton.setOnClickListener(this);
        denyTrafficButton.setOnClickListener(this);
        initNavigationDrawer();
    }

    private void initNavigationDrawer() {

        // The six icons are matched by position to the six strings in the array, and
        // NavigationItemListener acts by the same positions.
        navigationAdapter = new NavigationAdapter(getResources().getStringArray(R.array
                .navation_string_array), new int[]{R.drawable.ic_about_us, R.drawable.ic_share, R.drawable.ic_watch, R
                .drawable.ic_settings, R.drawable.ic_contact_us, R.drawable.ic_privacy});

        navigationView = (RecyclerView) findViewById(R.id.nav_view);
        navigationView.setHasFixedSize(true);
        navigationView.setAdapter(navigationAdapter);

        navigationLayoutManager = new LinearLayoutManager(this);
        navigationView.setLayoutManager(navigationLayoutManager);

        navigationView.addOnItemTouchListener(new NavigationItemListener(this));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string
                .navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(actionBarDrawerToggle);
        }
        actionBarDrawerToggle.syncState();
    }

    /**
     * Centres once: after the first call cameraCentered is false and later fixes move the camera
     * only through onLocationChanged.
     */
    private void centerOnFirstLocation() {
        if (map != null && cameraCentered) {
            cameraCentered = false;
            moveCamera();
        }
    }

    /**
     * Same approach as createTrafficIcon with a fixed layout and no text; null on failure, which
     * addWatchAreaMarkers passes straight to makeIcon.
     */
    private IconGenerator createWatchAreaIcon() {
        IconGenerator markerIcon = null;
        try {
            markerIcon = new IconGenerator(this);
            View root = inflater.inflate(R.layout.watcharea_marker_layout, null);
            markerIcon.setContentPadding(0, 0, 0, 0);
            markerIcon.setContentView(root);
            markerIcon.setBackground(null);
        } catch (Exception e) {
            return null;
        }
        return markerIcon;
    }

    /**
     * Restarts loader 1 when a fix exists, the network is up and no report or vote is pending;
     * without a network it only shows a snackbar.
     */
    private void loadTrafficLocations() {
        if (lastLocation != null) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (pendingLoaderId != -1) {
                    return;
                }

                getSupportLoaderManager().restartLoader(1, null, new TrafficListCallbacks());
            } else {
                Snackbar.make(mainContainer, R.string.common_no_internet, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the confirm panel only when it is hidden, and hides the alert panel with it.
     */
    private void showConfirmPanel() {
        if (confirmPanel.getVisibility() == View.GONE) {
            confirmPanel.setVisibility(View.VISIBLE);
            alertPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showConfirmPanel for the alert panel.
     */
    private void showAlertPanel() {
        if (alertPanel.getVisibility() == View.GONE) {
            confirmPanel.setVisibility(View.GONE);
            alertPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds pinName in pin_string_array, ignoring case, and returns the drawable at the same index
     * of pins_drawable_array, so the two arrays must be in the same order.
     */
    public int getPinDrawableId(Context context, String pinName) {
        String[] pinStringArray = context.getResources()
                .getStringArray(R.array.pin_string_array);
        int arrayItemIndex = 0;
        for (String pinItem : pinStringArray) {
            if (pinItem.equalsIgnoreCase(pinName)) {
                break;
            }
            arrayItemIndex++;
        }
        TypedArray pinDrawables = context.getResources()
                .obtainTypedArray(R.array.pins_drawable_array);
        int pinDrawableResourceId = pinDrawables.getResourceId(arrayItemIndex, -1);
        pinDrawables.recycle();
        return pinDrawableResourceId;
    }

    /**
     * Accepts a fix only when isBetterLocation prefers it, then moves the camera. The bearing is
     * applied only when the device moved more than 1 m.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (isBetterLocation(location, lastLocation)) {
            float bearing = 0;
            boolean different = false;
            if (lastLocation != null) {
                // bearingTo gives -180 to 180 degrees; moveCamera applies only positive bearings,
                // so a westward heading keeps the previous one.
                bearing = lastLocation.bearingTo(location);
                different = Float.compare(lastLocation.distanceTo(location), 1) > 0;

            } else {
                bearing = location.getBearing();
            }
            lastLocation = location;
            moveCamera(different ? new float[]{bearing} : new float[]{});
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        updateLastLocation();
        startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition pCameraPosition) {
                    // The zoom the user picks is remembered only after the first centring, and a
                    // camera target at 0,0 is ignored.
                    boolean isUsableCase = pCameraPosition.target.longitude != 0.0
                            && pCameraPosition.target.latitude != 0.0;
                    if (lastLocation != null && isUsableCase && !cameraCentered && pCameraPosition.zoom !=
                            zoomLevel) {
                        zoomLevel = pCameraPosition.zoom;
                    }
                }
            });
            requestPermissions();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Attempt to reconnect.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    /**
     * Handles both report (id 2) and vote (id 3) requests. It keeps its own arguments so a null
     * result can be resent with the same URL.
     */
    private class AlertTrafficCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        private Bundle loaderArgs;

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            loaderArgs = args;
            return new StatusResultLoader(MapsActivity.this, args.getString("loader_url"));
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            if (data != null) {
                // A vote answers the pulsed report, so its pulse stops.
                if (loader.getId() == 3) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (data.getResult() == 1) {
                    alertRetryCount = 0;
                    Snackbar.make(mainContainer, R.string.sneak_confirm_alert_save, Snackbar
                            .LENGTH_LONG).show();
                } else {
                    Snackbar.make(mainContainer, R.string.sneak_error_alert_traffic, Snackbar
                            .LENGTH_LONG).show();
                }
                // Clearing the pending id before reloading lets loadTrafficLocations run at once
                // and show the new state.
                pendingLoaderId = -1;
                loadTrafficLocations();
            } else {
                // Up to three resends while alertRetryCount is below 3; after that the error shows
                // and the pending id is cleared so refreshes can resume.
                if (alertRetryCount < 3) {
                    alertRetryCount++;
                    if (loaderArgs != null) {
                        getSupportLoaderManager().restartLoader(loader.getId(), loaderArgs, this);
                        return;
                    }
                }
                Snackbar.make(mainContainer, R.string.sneak_error_alert_traffic, Snackbar
                        .LENGTH_LONG).show();
                pendingLoaderId = -1;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    /**
     * Entry for the three panel buttons. Without a network nothing is sent; without
     * READ_PHONE_STATE the id is stored and replayed from onRequestPermissionsResult.
     */
    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(mainContainer, R.string.common_no_internet, Snackbar.LENGTH_LONG).show();
            return;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            pendingButtonId = v.getId();
            return;
        }

        handleTrafficAction(v.getId());
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
    }


    /**
     * Keeps the screen on while the map is shown and asks for the map asynchronously, which leads
     * to onMapReady. The location request must exist before any startLocationUpdates call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_maps);
        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        // Arabic selects right-to-left for the main container; every other language code is
        // left-to-right.
        ViewCompat.setLayoutDirection(mainContainer,
                LocaleManager.getLanguageCode(this).equalsIgnoreCase("ar") ? ViewCompat
                        .LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).
                getMapAsync(this);

        configuration = getIntent().getParcelableExtra("EXTRA_MAIN_CONFIGURATION");

        // The saved state is read only when the intent has no configuration.
        if (configuration == null && savedInstanceState != null && savedInstanceState.containsKey("EXTRA_MAIN_CONFIGURATION")) {
            configuration = savedInstanceState.getParcelable("EXTRA_MAIN_CONFIGURATION");
        }

        createLocationRequest();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (apiClient != null && apiClient.isConnected()) {
            stopLocationUpdates();
        }
    }


    /**
     * Result of the request code 10 prompt. Fine location enables the map layer and reruns
     * requestPermissions; phone state is required before any load or pending report continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty: a permission not in them
                // keeps its current state.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Pre-filling with the current states keeps both keys present, so the Integer
                // lookups below never unbox null.
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION));
                perms.put(Manifest.permission.READ_PHONE_STATE, ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE));
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (map != null) {
                        if (!map.isMyLocationEnabled()) {
                            map.setMyLocationEnabled(true);
                        }
                        // Calling requestPermissions again connects location and starts the
                        // refresh once everything is granted, or asks again for what is still
                        // missing.
                        requestPermissions();
                    }
                } else {
                    // Warns only when the system will no longer ask; in that dialog Cancel closes
                    // the activity.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest
                            .permission.ACCESS_FINE_LOCATION)) {
                        showConfirmDialog(getString(R.string.location_denied_warning_message),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MapsActivity.this.finish();
                                    }
                                });
                    }
                }

                // Without phone state nothing below can build a URL, so it returns after the
                // warning, whose Cancel also closes the activity.
                if (perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    showConfirmDialog(getString(R.string.phone_state_denied_warning_message), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MapsActivity.this.finish();
                                }
                            });
                    return;
                }

                // A button tapped before the grant is sent now. Otherwise the traffic list and the
                // saved watch areas are loaded.
                if (pendingButtonId != -1) {
                    handleTrafficAction(pendingButtonId);
                } else {
                    loadTrafficLocations();

                    getSupportLoaderManager().restartLoader(4, null, new
                            WatchAreaCallbacks());
                }

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrafficJamApplication.getInstance().trackScreen(getString(R.string.analytics_screen_home));
        // Only after the first centering. Restarts permissions, location updates and refresh after
        // onStop disconnected them. Before it, onStop left the client connected: only the updates
        // that onPause removed are started again.
        if (map != null && !cameraCentered) {
            requestPermissions();
        } else if (apiClient != null && apiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cameraCentered) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        disconnectLocationClient();
    }

    /**
     * Loader 1 fetches traffic near lastLocation. A result rebuilds every marker and starts the
     * direction loader. An empty list offers the alert panel, so the user can report traffic.
     */
    private class TrafficListCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<TrafficLocation>> {

        @Override
        public Loader<ArrayList<TrafficLocation>> onCreateLoader(int i, Bundle bundle) {
            return new TrafficLocationLoader(MapsActivity.this, WebServiceUrls.trafficLocationsUrl
                    (MapsActivity.this, lastLocation, getPhoneDeviceId
                            ()));
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<TrafficLocation>> loader, ArrayList<TrafficLocation> trafficLocationResult) {
            if (trafficLocationResult != null) {
                trafficRetryCount = 0;
                // Stops the old pulse, since its marker is about to be removed.
                handler.removeCallbacksAndMessages(null);
                for (Marker trafficMarker : trafficMarkers) {
                    trafficMarker.remove();
                }
                trafficMarkers.clear();
                // map.clear also removes the watch area markers, so they are redrawn right after.
                map.clear();
                addWatchAreaMarkers();
                if (!trafficLocationResult.isEmpty()) {
                    // An empty result leaves the previous trafficLocations in place.
                    trafficLocations = trafficLocationResult;
                    for (TrafficLocation location : trafficLocations) {
                        if (location != null) {
                            addTrafficMarker(location);
                        }
                    }
                    if (lastLocation != null) {
                        // The direction check needs both the new list and a fix.
                        getSupportLoaderManager().restartLoader(0, null, new DirectionCallbacks());
                    }
                } else {
                    showAlertPanel();
                }
            } else {
                if (trafficRetryCount < 3) {
                    trafficRetryCount++;
                    // Reuses this callbacks object, so the count keeps growing across retries
                    // until a result resets it.
                    getSupportLoaderManager().restartLoader(1, null, this);
                } else {
                    Log.e(MapsActivity.class.getSimpleName(), getString(R.string.sneak_error_alert_traffic));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<TrafficLocation>> loader) {

        }
    }

    /**
     * Loader 0 asks which listed traffic points are near the user, within the configured
     * nearest-point distance. The first one not yet done becomes the selected report.
     */
    private class DirectionCallbacks implements LoaderManager.LoaderCallbacks<DirectionModel> {

        @Override
        public Loader<DirectionModel> onCreateLoader(int i, Bundle bundle) {
            return new DirectionLoader(MapsActivity.this,
                    WebServiceUrls.mapDirectionUrl(MapsActivity.this, trafficLocations,
                            lastLocation), configuration
                    .getNearestPointDistance());
        }

        @Override
        public void onLoadFinished(Loader<DirectionModel> loader, DirectionModel directionModel) {
            if (directionModel != null) {
                directionRetryCount = 0;
                ArrayList<Distance> minDistances = directionModel.getMinDistances();
                if (minDistances != null && !minDistances.isEmpty()) {
                    int nearestTrafficIndex = findUndoneIndex(minDistances);
                    if (nearestTrafficIndex != -1) {
                        // The notification sound plays only when the preference exists and is
                        // true.
                        showConfirmPanel();
                        if (Prefs.containsKey(MapsActivity.this, getString(R.string.prefs_user_activate_notification_sound))
                                && Prefs.getBoolean(MapsActivity.this, R.string.prefs_user_activate_notification_sound, false)) {
                            playNotificationSound();
                        }
                        // Relies on trafficMarkers and trafficLocations sharing indexes.
                        selectedMarker = trafficMarkers.get(nearestTrafficIndex);
                        selectedTraffic = trafficLocations.get(nearestTrafficIndex);
                        pulseMarker(selectedMarker);
                    } else {
                        // Every nearby report is done, so neither panel is offered.
                        alertPanel.setVisibility(View.GONE);
                        confirmPanel.setVisibility(View.GONE);
                    }
                } else {
                    // No nearby traffic, so the user may report new traffic.
                    showAlertPanel();
                }
            } else {
                if (directionRetryCount < 3) {
                    directionRetryCount++;
                    getSupportLoaderManager().restartLoader(0, null, this);
                } else {
                    Log.e(MapsActivity.class.getSimpleName(), getString(R.string.sneak_error_alert_traffic));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<DirectionModel> loader) {

        }
    }

    /**
     * Loader 5 saves a watch area at the given "lat,lng". The reply shows whether the server has
     * an email for this device. Without one, it asks for an email, and MailRegisterCallbacks then
     * sends the area again.
     */
    private class UserMailCallbacks implements LoaderManager.LoaderCallbacks<UserMailResult> {

        private Bundle loaderArgs;

        @Override
        public Loader<UserMailResult> onCreateLoader(int i, Bundle bundle) {
            // The first arguments are kept for retries; later restarts pass the same bundle back.
            if (loaderArgs == null) {
                loaderArgs = bundle;
            }
            return new UserMailLoader(MapsActivity.this,
                    WebServiceUrls.addWatchLocationsUrl(MapsActivity.this, bundle.getString("AREA_LOCATION"), getPhoneDeviceId()));
        }

        @Override
        public void onLoadFinished(Loader<UserMailResult> loader, UserMailResult userMailResult) {
            if (userMailResult != null) {
                // A missing email may come back as null or as the literal text "null".
                if (userMailResult.getEmail() == null || userMailResult.getEmail().equals("null")) {
                    // Showing the dialog from a later message keeps its fragment transaction out
                    // of onLoadFinished, where the support library does not allow commits.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                showEmailDialog();
                            }
                        }
                    }.sendEmptyMessage(1);
                } else {
                    if (userMailResult.getResult() == 1) {
                        alertRetryCount = 0;
                        Snackbar.make(mainContainer, R.string.sneak_confirm_alert_save, Snackbar
                                .LENGTH_LONG).show();
                    } else {
                        Snackbar.make(mainContainer, R.string.sneak_error_alert_traffic, Snackbar
                                .LENGTH_LONG).show();
                    }
                }
            } else {
                // Retries with the saved arguments while mailRetryCount is below 3, then only
                // logs.
                if (mailRetryCount < 3) {
                    mailRetryCount++;
                    getSupportLoaderManager().restartLoader(5, loaderArgs, this);
                } else {
                    Log.e(MapsActivity.class.getSimpleName(), getString(R.string.sneak_error_alert_traffic));
                }
            }
        }


        @Override
        public void onLoaderReset(Loader<UserMailResult> loader) {

        }
    }

    /**
     * Loader 6 registers pendingEmail for this device and, on any non-null result, resends the
     * watch area request at the current location.
     */
    private class MailRegisterCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return new ResultLoader(MapsActivity.this, WebServiceUrls.addUserMailUrl(MapsActivity
                    .this, pendingEmail, getPhoneDeviceId()));
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            if (data != null) {
                pendingEmail = null;
                // Reads lastLocation directly, which the drawer path checks for null before any of
                // this flow starts.
                String location = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                Bundle args = new Bundle();
                args.putString("AREA_LOCATION", location);
                mailRetryCount = 0;
                getSupportLoaderManager().restartLoader(5, args, new UserMailCallbacks());
            } else {
                if (registerRetryCount < 3) {
                    registerRetryCount++;
                    // The arguments can be null because onCreateLoader reads pendingEmail and not
                    // the bundle.
                    getSupportLoaderManager().restartLoader(6, null, this);
                } else {
                    Log.e(MapsActivity.class.getSimpleName(), getString(R.string.sneak_error_alert_traffic));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    /**
     * Loader 4 fetches this device's saved watch areas and draws them. The copy kept in watchAreas
     * lets each traffic refresh redraw them after clearing the map.
     */
    private class WatchAreaCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<WatchArea>> {

        @Override
        public Loader<ArrayList<WatchArea>> onCreateLoader(int i, Bundle bundle) {
            return new WatchAreaLoader(MapsActivity.this, WebServiceUrls.getWatchLocationsUrl(MapsActivity.this,
                    getPhoneDeviceId()));
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<WatchArea>> loader, ArrayList<WatchArea> watchAreaResult) {
            if (watchAreaResult != null) {
                watchAreas = new ArrayList<>(watchAreaResult);
                addWatchAreaMarkers();
            } else {
                if (watchAreaRetryCount < 3) {
                    watchAreaRetryCount++;
                    getSupportLoaderManager().restartLoader(4, null, this);
                } else {
                    Log.e(MapsActivity.class.getSimpleName(), getString(R.string.sneak_error_alert_traffic));
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<WatchArea>> loader) {

        }
    }

    /**
     * Acts on drawer taps by position: 0 about, 1 share, 2 watch area, 3 settings, 4 contact, 5
     * privacy. The drawer closes after each tap.
     */
    private class NavigationItemListener extends RecyclerItemTouchListener implements
            RecyclerItemTouchListener.OnItemClickListener {

        public NavigationItemListener(Context context) {
            // Registers itself as the click listener, so taps reach onItemClick.
            super(context, null);
            setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(View view, int position) {
            if (position == 0) {
                //show about us.
                startActivity(new Intent(MapsActivity.this, AboutUsActivity.class));
            }

            if (position == 1) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // Points the shared stream at the app's own drawable as an android.resource URI
                // built from its package, type and entry names.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getResources()
                        .getResourcePackageName(R.drawable.siteicon) + '/'
                        + getResources().getResourceTypeName(R.drawable.siteicon) + '/'
                        + getResources().getResourceEntryName(R.drawable.siteicon)));

                sharingIntent.setType("image/png");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.send_to)));
            }

            // Before the first fix there is no location to watch yet.
            if (position == 2 && lastLocation != null) {
                String location = lastLocation.getLatitude() + "," + lastLocation.getLongitude();

                Bundle args = new Bundle();
                args.putString("AREA_LOCATION", location);
                mailRetryCount = 0;
                // Resets the mail retry count so this new request gets its full three retries.
                getSupportLoaderManager().restartLoader(5, args, new UserMailCallbacks());
            }

            if (position == 3) {
                new SettingsDialog(MapsActivity.this).show();
            }

            if (position == 4) {
                startActivity(new Intent(MapsActivity.this, ContactUsActivity.class));
            }

            if (position == 5) {
                startActivity(new Intent(MapsActivity.this, PrivacyPolicyActivity.class));
            }

            // Looked up again here because this listener is created before the activity's
            // drawerLayout field is assigned.
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * Watch areas from the last successful loader 4 result; null until then, which
     * addWatchAreaMarkers treats as none.
     */
    private ArrayList<WatchArea> watchAreas;
    /**
     * Email waiting for loader 6; set by the dialog and cleared once registration returns a
     * result.
     */
    private String pendingEmail;
    protected LocationRequest locationRequest;

    /**
     * Asks for a fix every 10 s, accepts them as often as every 5 s, and prefers GPS-level
     * accuracy.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Needs a connected client; it returns quietly when neither fine nor coarse location is
     * granted.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                .PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                apiClient, locationRequest, this);
    }

    /**
     * Undoes startLocationUpdates for this listener; onPause calls it only while the client is
     * connected.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                apiClient, this);
    }

    /**
     * The first back press closes an open drawer; only a press with the drawer closed leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
