package com.jaldano.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldano.R;
import com.jaldano.application.TrafficJamApplication;
import com.jaldano.loaders.PostResultLoader;
import com.jaldano.model.Result;
import com.jaldano.urls.NetworkUtils;
import com.jaldano.utils.LocaleManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The ContactUsActivity is responsible of sending a message from
 * the users to the developers or the managers of this application,
 * providing the provision to type the content of this message.
 * 
 * Here, it is very important to verify that there is a valid content and 
 * a valid format of email typed (like sentence like Test@example.com and not
 * an invalid email format as ex@t@mple.c0m).
 */
public class ContactUsActivity extends BaseActivity {

    private AutoCompleteTextView emailField;
    private EditText messageField;
    private View formView;
    private View progressView;
    private LinearLayout container;

    /**
     * Counts automatic resends after a null result and is reset by any non-null result or once the
     * sends run out; with a limit of 3, one send can make up to 4 attempts.
     */
    int retryCount = 0;

    /**
     * Creates an ArrayAdapter for {@link android.widget.AutoCompleteTextView}
     */
    private void populateEmailSuggestions(List<String> suggestions) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, suggestions);
        emailField.setAdapter(adapter);
    }

    /**
     * Shows the loading indicator based on the presented parameter.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Check if the OS of the used device is Honeycomb_MR2 (api_13) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Retrieve the per-integer that specifies the "short" duration
            // that is "config_shortAnimTime". This duration will be used to
            // animate views that appear and disappear
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // configure the view that will be animated
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                // The end listeners reapply the same visibility, so the views are left in the
                // requested state once each fade finishes.
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // configure the progressView that will be activated and animated in case of sending
            // is being handled behind the scenes
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // the api level of the device is before the api_13 (old device)
            // ShowCase the progressView or hide the form based on the
            // values
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Class that extends AsyncTask returning List of Emails type String, and taking as 
     * input parameters none.
     * When this class is processed, it returns the email addresses saved in the SharedPreferences'
     * file and populate them as suggestions to the Email AutoTextCompleteView
     */
    class EmailLoader extends AsyncTask<Void, Void, List<String>> {

        /**
         * Never returns null: when nothing is stored, an empty list is returned so the adapter
         * always gets a list.
         */
        protected List<String> loadEmails(Void ... params) {
            List<String> savedEmails = getSavedEmails(ContactUsActivity.this);
            if(savedEmails == null) {
                savedEmails = new ArrayList<>();
            }
            return savedEmails;
        }

        protected void showEmails(List<String> emails) {
            populateEmailSuggestions(emails);
        }

        @Override
        protected List<String> doInBackground(Void ... params) {
            // The preference read and JSON parsing run off the main thread; onPostExecute then
            // sets the adapter on the main thread.
            return loadEmails(params);
        }

        @Override
        protected void onPostExecute(List<String> emails) {
            showEmails(emails);
        }
    }

    /**
     * Loads the SavedEmail addresses using SharedPreferences
     */
    private void loadSavedEmails() {
        EmailLoader loader = new EmailLoader();
        loader.execute(null, null);
    }

    /**
     * Sets up the toolbar as the Action Bar.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Handles the sending of the Email Message.
     * This method is also responsible of asking the LoaderManager to start the sending loader. 
     */
    private void attemptSend() {
        // Reset errors.
        messageField.setError(null);

        // Store values.
        String email = emailField.getText().toString();
        String message = messageField.getText().toString();


        boolean cancel = false;
        // If both fields are invalid, focus ends on the email field because it is checked last.
        View focusView = null;

        // Check if the Message Field is empty or not. If it is empty, the onFocus of the
        // Message Filed will be triggered.
        if (TextUtils.isEmpty(message)) {
            messageField.setError(getString(R.string.error_field_required));
            focusView = messageField;
            cancel = true;
        }

        // Check if the email is either empty or the user already entered a valid email
        if(!TextUtils.isEmpty(email) && !isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error and the validation of the String values in the fields is unsucessful,
            // Don't attempt to send and focus at the incorrect field to correct it
            focusView.requestFocus();
        } else {
            // check if the network is accessible
            if (!NetworkUtils.isOnline(this)) {
                Toast.makeText(this, getString(R.string.common_no_internet), Toast.LENGTH_SHORT).show();
            } else {
                // Validation passed, so focusView is still null; the keyboard is hidden using
                // whichever view has focus, and skipped if none does.
                if(focusView == null)
                    focusView = getCurrentFocus();
                if(focusView != null) {
                    // Hidden the virtual keyboard
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }

                // Start the loading indicator and inform the LoaderManager to
                // start the sending loader
                showProgress(true);
                // Id 10 must stay the same as the one used for retries in EmailSendCallbacks.
                getSupportLoaderManager().restartLoader(10, null, new EmailSendCallbacks());
            }
        }
    }

    /**
     * This method retrieve the old Emails from SharedPreferences
     */
    public ArrayList<String> getSavedEmails(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(getString(R.string.prefs_user), Context.MODE_PRIVATE);
        // Returns null when no list is stored; callers must handle that.
        if(preferences.contains(getString(R.string.prefs_user_email_list))) {
            String emails = preferences.getString(getString(R.string.prefs_user_email_list), null);
            Gson gson = new Gson();
            List<String> emailList = Arrays.asList(gson.fromJson(emails, String[].class));
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that
            // saveEmail can add to.
            return new ArrayList<>(emailList);
        }
        return null;
    }

    /**
     * This method retrieve the old Emails from SharedPreferences and merge them with
     * the current email to be stored again. The storeEmails method is called here.
     */
    public void saveEmail(Context context, String email) {
        List<String> saveEmails = getSavedEmails(context);
        if(saveEmails == null)
            saveEmails = new ArrayList<>();

        // Duplicates are skipped by exact, case-sensitive comparison, so the same address typed in
        // a different case is stored again.
        if(!saveEmails.contains(email)) {
            saveEmails.add(email);
            storeEmails(context, saveEmails);
        }
    }

    /**
     * Stores the current typed emails in the SharedPreferences
     */
    public void storeEmails(Context context, List<String> emails) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(getString(R.string.prefs_user), Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String jsonString = gson.toJson(emails);
        preferences.putString(getString(R.string.prefs_user_email_list), jsonString);
        // apply writes asynchronously, so this returns before the list reaches disk.
        preferences.apply();
    }

    /**
     * @return True if the email provided is not empty and matches
     * {@link Patterns#EMAIL_ADDRESS}
     */
    boolean isValidEmail(CharSequence target){
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_activity_contact_us);

        setContentView(R.layout.activity_contact_us);

        container = (LinearLayout) findViewById(R.id.mainContainer);
        
        // setting the layout direction from right to left in case of Arabic language is selected
        if(LocaleManager.getLanguageCode(this).equalsIgnoreCase("ar")) {
            ViewCompat.setLayoutDirection(container, ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        else {
            ViewCompat.setLayoutDirection(container, ViewCompat.LAYOUT_DIRECTION_LTR);
        }

        setupToolbar();

        // Must be assigned before loadSavedEmails, because the task's onPostExecute sets the
        // adapter on this field.
        emailField = (AutoCompleteTextView) findViewById(R.id.email);
        // loading the previous saved emails
        loadSavedEmails();

        messageField = (EditText) findViewById(R.id.contact_us_message);

        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.send_message_progress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_us, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.send_mail_item:
                attemptSend();
                // Tracked on every press of the send item, even when validation fails or the
                // device is offline.
                TrafficJamApplication.getInstance().trackEvent(getString(R.string.analytics_category_contact),
                        getString(R.string.analytics_action_contact_send_mail),
                        getString(R.string.analytics_label_contact_send_mail) );
                return true;
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set screen name
        TrafficJamApplication.getInstance().trackScreen(getString(R.string.analytics_screen_contact_us));
    }

    /**
     * callback methods of LoaderCallbacks to deal with the asynchronous loader
     */
    private class EmailSendCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            HashMap<String, String> params = new HashMap<>();
            // we don't force the sender to enter his/her email (email of sender is optional parameter)
            if(!TextUtils.isEmpty(emailField.getText().toString())) {
                // The address is stored for suggestions here, before the outcome of the send is
                // known; repeated calls add it only once because saveEmail skips duplicates.
                params.put("email", emailField.getText().toString());
                saveEmail(ContactUsActivity.this, emailField.getText().toString());
            }
            params.put("subject", "[M]");
            params.put("message", messageField.getText().toString());
            return new PostResultLoader(ContactUsActivity.this, params);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            Snackbar bar;
            // A non-null result means the server answered: 1 is success, and any other value shows
            // the error with no retry.
            if(result != null) {
                showProgress(false);
                retryCount = 0;
                if(result.getResult() == 1) {
                    bar = Snackbar.make(container, R.string.snack_message_sent_success, Snackbar.LENGTH_LONG);
                    bar.setCallback(new Snackbar.Callback() {
                        @Override
                        public void onShown(Snackbar snackbar) {

                        }

                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // The screen closes only after the success snackbar is dismissed, so
                            // the message stays visible until then.
                            ContactUsActivity.this.finish();
                        }
                    });
                } else {
                    bar = Snackbar.make(container, R.string.snack_message_sent_error, Snackbar.LENGTH_LONG);
                }
            } else {
                // A null result is retried while the progress indicator stays visible; after the
                // third retry also fails, the error is shown.
                if(retryCount < 3) {
                    retryCount++;
                    getSupportLoaderManager().restartLoader(10, null, this);
                    // Returns early because no snackbar was built for this attempt.
                    return;
                } else {
                    retryCount = 0;
                    showProgress(false);
                    bar = Snackbar.make(container, R.string.snack_message_sent_error, Snackbar.LENGTH_LONG);
                }
            }
            bar.show();
        }
    }
}
