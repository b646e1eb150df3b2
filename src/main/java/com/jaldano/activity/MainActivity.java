package com.jaldano.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldano.R;
import com.jaldano.loaders.ConfigLoader;
import com.jaldano.model.MainConfiguration;
import com.jaldano.receiver.NetworkChangeReceiver;
import com.jaldano.urls.NetworkUtils;
import com.jaldano.utils.Prefs;

/**
 * This activity is the first activity displayed when the 
 * application is launched. It checks the GPS and the internet access,
 * loads the main configuration and then opens the MapsActivity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<MainConfiguration> {

    private NetworkChangeReceiver networkReceiver;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private IntentFilter connectivityFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);
    private LocationManager locationManager;
    private boolean gpsDialogCancelled = false;
    private AlertDialog gpsDialog;
    private TextView errorText;

    /**
     * Counts configuration reloads after a null result and is reset on success; after 3 failed
     * retries the error layout is shown.
     */
    private int retryCount = 0;

    /**
     * Opens the MapsActivity, passing it the loaded main configuration,
     * and closes this activity
     */
    private void openMaps(MainConfiguration mainConfig) {
        Intent i = new Intent(this, MapsActivity.class);
        // This extra key must match the one SettingsDialog reads when it relaunches the maps
        // screen.
        i.putExtra("EXTRA_MAIN_CONFIGURATION", mainConfig);
        startActivity(i);
        // Finished so that going back from the maps screen does not return to this loading screen.
        finish();
    }

    /**
     * Shows either the loading layout or the error layout
     * @param loading true to show the loading layout, false to show the error layout
     * @param errorMessageIdArgs optional string resource of the error message to show
     */
    private void showState(boolean loading, int ... errorMessageIdArgs) {
        loadingLayout.setVisibility(loading? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        // The message is optional; called without an id, the error text shown last stays in place.
        if(errorMessageIdArgs != null && errorMessageIdArgs.length > 0) {
            errorText.setText(errorMessageIdArgs[0]);
        }
    }

    /**
     * Asks the user to activate the GPS unless it is enabled or the dialog was cancelled,
     * then loads the main configuration if the internet is accessible
     */
    private void checkGpsAndLoad() {
        // Once the GPS dialog has been cancelled, loading goes ahead without GPS and the dialog is
        // not shown again for this activity instance.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || gpsDialogCancelled) {
            showState(true);

            if (!NetworkUtils.isOnline(this)) {
                // The loading layout is shown first and replaced by the error layout when there is
                // no internet access.
                showState(false, R.string.common_no_internet);
            } else {
                // Id 4 must match the one used for retries in onLoadFinished.
                getSupportLoaderManager().restartLoader(4, null, this);
            }
        } else {
            showGpsDialog();
        }
    }

    /**
     * create the dialog asking the user to activate the GPS 
     */
    private void showGpsDialog() {
        // A dialog still showing from before a pause is kept, not shown again on top of it.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.dialog_activate_gps)).setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 100 is matched in onActivityResult.
                        startActivityForResult(gpsOptionsIntent, 100);
                    }
                }).setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        gpsDialogCancelled = true;
                        dialog.cancel();
                        // With gpsDialogCancelled now set, this goes straight to loading.
                        checkGpsAndLoad();
                    }
                });
        gpsDialog = builder.create();
        gpsDialog.show();
    }

    @Override
    public Loader<MainConfiguration> onCreateLoader(int id, Bundle args) {
        return new ConfigLoader(this);
    }

    @Override
    public void onLoaderReset(Loader<MainConfiguration> loader) {

    }

    @Override
    public void onLoadFinished(Loader<MainConfiguration> loader, MainConfiguration mainConfig) {
        if(mainConfig != null) {
            retryCount = 0;
            openMaps(mainConfig);
        } else {
            if(retryCount < 3) {
                retryCount++;
                getSupportLoaderManager().restartLoader(4, null, this);
            } else {
                showState(false, R.string.textView_error_data);
                Log.e(MapsActivity.class.getSimpleName(),
                        getString(R.string.sneak_error_alert_traffic));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onResume also calls checkGpsAndLoad when this activity comes back, so a check runs on
        // return whatever the result code.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            checkGpsAndLoad();
        }
    }

    @Override
    public void onClick(View v) {
        checkGpsAndLoad();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request the full screen covering particularly 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_LinearLayout);
        errorLayout = (LinearLayout) findViewById(R.id.error_loading_LinearLayout);
        errorText = (TextView) findViewById(R.id.error_loading_TextView);

        View retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        networkReceiver = new NetworkChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };

        // initialise the shared preferences that will be used along the project
        Prefs.init(this, getString(R.string.prefs_user));
    }

    @Override
    protected void onResume() {
        // the onResume Activity Lifecycle method is called by the Android OS after calling onCreate when the Activity
        // is launched. The Android OS also calls this method again after onPause is called and the Activity is resumed.
        super.onResume();

        registerReceiver(networkReceiver, connectivityFilter);
        // Runs on every resume, so returning from the location settings screen repeats the GPS and
        // network check.
        checkGpsAndLoad();
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Throws IllegalArgumentException when the receiver is not registered; that case is
            // only logged.
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(getClass().getSimpleName(), "Can not unregister Receiver");
        }
    }
}
