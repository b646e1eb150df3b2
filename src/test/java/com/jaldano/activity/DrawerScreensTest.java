/*
 * Robolectric tests that open the map screen before each test, open its drawer with the toolbar
 * button, tap a row by position, and check the screen, chooser or dialog that follows. They also
 * check the analytics hits left behind. Row positions follow the drawer order: 0 about, 1 share, 3
 * settings, 4 contact us, 5 privacy policy. The contact-us tests drive the send path against the
 * local web service and read its recorded messages, the snackbar and toasts.
 */
package com.jaldano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldano.R;
import com.jaldano.SettingsDialog;
import com.jaldano.TestSupport;
import com.jaldano.model.MainConfiguration;
import com.jaldano.utils.Prefs;
import com.jaldano.webservice.TrafficWebService;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The screens opened from the map screen's drawer: about, share, settings, contact us, privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Started only in the test that needs an answering service. The validation test expects it not
     * to be running.
     */
    private final TrafficWebService server = new TrafficWebService();
    /**
     * Rebuilt before every test. This is the screen whose drawer is tapped and whose started
     * activities are read.
     */
    private MapsActivity maps;

    @Before
    public void openMaps() {
        maps = TestSupport.openMaps().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.close(null, server);
    }

    private void idle(int seconds) {
        // idleFor advances the looper clock, running delayed posts that fall due within the given
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The drawer slides while it is drawn: draws the screen frame by frame until it settles. */
    private void settle() {
        // A 1×1 bitmap is enough. Only the draw calls matter, since they advance the drawer's
        // slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms, about one second. The drawer checks after each settle expect that
        // to be enough.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            maps.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Opens the drawer, taps its row and checks the drawer closed; gives the screen started, if any. */
    private Intent tapRow(int position) {
        DrawerLayout drawer = maps.findViewById(R.id.drawer_layout);
        // The toolbar button opens the drawer with its slide, hence the settle before checking.
        maps.findViewById(R.id.toolbar_fab).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        RecyclerView nav = maps.findViewById(R.id.nav_view);
        TestSupport.tapRow(nav, position);
        settle();
        // Tapping a row is expected to close the drawer as well as act.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Null when the row started no activity, as for the settings dialog.
        return shadowOf(maps).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the intent targets exactly this class before building it, so a wrong row fails
        // here rather than on a cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private boolean screenTracked(String name) {
        for (Map<String, String> hit : GoogleAnalytics.getInstance(maps).getDispatchedHits()) {
            // "&cd" is the screen-name parameter of Analytics hits, so this finds the screen view
            // the opened screen sent.
            if (name.equals(hit.get("&cd"))) {
                return true;
            }
        }
        return false;
    }

    private void assertTextScreen(Activity screen, int title, int text) {
        assertEquals(screen.getString(title), screen.getTitle().toString());
        TextView content = screen.findViewById(R.id.content_textView);
        // The screen renders its string as HTML, so the expected text is the same string passed
        // through Html.fromHtml.
        assertEquals(Html.fromHtml(screen.getString(text)).toString(), content.getText().toString());
        // Home is the up button. It is expected to finish the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutUsShowsItsTextAndUpClosesIt() {
        // Back closes an open drawer before anything else.
        DrawerLayout drawer = maps.findViewById(R.id.drawer_layout);
        // false opens the drawer without the slide, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        maps.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back only closed the drawer, so the map screen keeps running.
        assertFalse(maps.isFinishing());

        AboutUsActivity about = open(AboutUsActivity.class, tapRow(0));
        assertTrue(screenTracked(about.getString(R.string.analytics_screen_about_us)));
        assertTextScreen(about, R.string.title_activity_about_us, R.string.about_us_text);
    }

    @Test
    public void privacyPolicyShowsItsTextAndUpClosesIt() {
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, tapRow(5));
        assertTrue(screenTracked(privacy.getString(R.string.analytics_screen_privacy_policy)));
        assertTextScreen(privacy, R.string.title_activity_privacy_policy, R.string.privacy_policy_text);
    }

    @Test
    public void shareOpensTheChooserWithSubjectAndText() {
        Intent chooser = tapRow(1);
        // Share goes through a chooser, whose EXTRA_INTENT carries the plain-text send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(maps.getString(R.string.send_to), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(maps.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(maps.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsKeepTheSoundSwitchAndRelaunchMapsInTheChosenLanguage() {
        // Settings opens a dialog, not a screen, so no activity was started.
        assertNull(tapRow(3));
        SettingsDialog settings = (SettingsDialog) ShadowDialog.getLatestDialog();
        SwitchCompat sound = settings.findViewById(R.id.notification_sound_switch);
        sound.setChecked(true);
        // Dismissing and reopening checks that the switch state is kept outside the dialog.
        settings.dismiss();

        tapRow(3);
        settings = (SettingsDialog) ShadowDialog.getLatestDialog();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.notification_sound_switch)).isChecked());

        // Choosing a language is expected to dismiss the dialog, finish the map screen, save the
        // choice and relaunch maps.
        settings.findViewById(R.id.radioButton_arabic).performClick();
        assertFalse(settings.isShowing());
        assertTrue(maps.isFinishing());
        assertEquals(2, Prefs.getInt(maps, R.string.prefs_user_application_language, -1));
        boolean tracked = false;
        // The choice is expected among the local hits, with "Arabic" as the event label under
        // "&el".
        for (Map<String, String> hit : GoogleAnalytics.getInstance(maps).getLocalHits()) {
            tracked |= "Arabic".equals(hit.get("&el"));
        }
        assertTrue(tracked);

        Intent relaunch = shadowOf(maps).getNextStartedActivity();
        MainConfiguration configuration = relaunch.getParcelableExtra("EXTRA_MAIN_CONFIGURATION");
        // The relaunch is expected to carry the configuration openMaps gave, with the refresh read
        // back as 30000.
        assertEquals(30000, configuration.getMapRefresh());
        assertEquals(5, configuration.getGreenLimit());
        MapsActivity arabic = open(MapsActivity.class, relaunch);
        // The relaunched map screen is expected to apply the saved language: an "ar" locale and a
        // right-to-left main container.
        assertEquals("ar", arabic.getResources().getConfiguration().locale.getLanguage());
        assertEquals(ViewCompat.LAYOUT_DIRECTION_RTL,
                ViewCompat.getLayoutDirection(arabic.findViewById(R.id.mainContainer)));
    }

    @Test
    public void contactUsMessageReachesTheServiceAndTheEmailIsSuggestedNextTime() throws Exception {
        // The server must run so the send can succeed and its message can be recorded.
        server.start();
        Intent intent = tapRow(4);
        ContactUsActivity contact = open(ContactUsActivity.class, intent);
        ((EditText) contact.findViewById(R.id.email)).setText("driver@example.com");
        ((EditText) contact.findViewById(R.id.contact_us_message)).setText("The map is great");
        shadowOf(contact).clickMenuItem(R.id.send_mail_item);

        // The send runs off the main thread, so waitFor idles until the server has recorded one
        // message.
        assertTrue(TestSupport.waitFor(() -> server.getMessages().size() == 1));
        Map<String, String> message = server.getMessages().get(0);
        assertEquals("driver@example.com", message.get("email"));
        // The subject is expected to be "[M]", set by the screen rather than typed by the user.
        assertEquals("[M]", message.get("subject"));
        assertEquals("The map is great", message.get("message"));

        assertTrue(TestSupport.waitFor(() -> TestSupport.snackbarText(contact) != null));
        assertEquals(contact.getString(R.string.snack_message_sent_success), TestSupport.snackbarText(contact));
        // Five seconds of looper time pass the delay after which the screen is expected to finish
        // by itself.
        idle(5);
        assertTrue(contact.isFinishing());

        // Reopened with the same intent. The sent email is expected to come back as the only
        // suggestion, loaded asynchronously.
        ContactUsActivity again = open(ContactUsActivity.class, intent);
        AutoCompleteTextView email = again.findViewById(R.id.email);
        assertTrue(TestSupport.waitFor(() -> email.getAdapter() != null));
        assertEquals(1, email.getAdapter().getCount());
        assertEquals("driver@example.com", email.getAdapter().getItem(0));
    }

    @Test
    public void contactUsValidatesTheFieldsAndReportsOfflineAndFailedSends() throws Exception {
        // Built without an intent while the server is not running, so an online send cannot
        // succeed.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        EditText email = contact.findViewById(R.id.email);
        EditText message = contact.findViewById(R.id.contact_us_message);

        // No message: required, and the focus goes to it; an empty email is allowed.
        shadowOf(contact).clickMenuItem(R.id.send_mail_item);
        assertEquals(contact.getString(R.string.error_field_required), message.getError().toString());
        assertNull(email.getError());
        assertTrue(message.isFocused());

        // An invalid email with a message: the email is wrong and gets the focus.
        email.setText("driver@example");
        message.setText("Hello");
        shadowOf(contact).clickMenuItem(R.id.send_mail_item);
        assertNull(message.getError());
        assertEquals(contact.getString(R.string.error_invalid_email), email.getError().toString());
        assertTrue(email.isFocused());

        // Valid but offline: a toast, nothing sent.
        email.setText("driver@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) contact.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(contact).clickMenuItem(R.id.send_mail_item);
        assertEquals(contact.getString(R.string.common_no_internet), ShadowToast.getTextOfLatestToast());
        // The form is expected to stay visible, since nothing was sent.
        assertEquals(View.VISIBLE, contact.findViewById(R.id.login_form).getVisibility());

        // Online with no service answering: retried, then the error snackbar, the screen stays.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(contact).clickMenuItem(R.id.send_mail_item);
        assertTrue(TestSupport.waitFor(() -> TestSupport.snackbarText(contact) != null));
        assertEquals(contact.getString(R.string.snack_message_sent_error), TestSupport.snackbarText(contact));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.login_form).getVisibility());
        // A failed send leaves the screen open so the user can try again.
        assertFalse(contact.isFinishing());
    }
}
