package com.jaldano.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.R;
import com.jaldano.application.TrafficJamApplication;
import com.jaldano.utils.LocaleManager;

/**
 * About us activity
 */
public class AboutUsActivity extends BaseActivity {

    // The title, HTML text and analytics screen name; PrivacyPolicyActivity shows its own.
    private final int titleId, textId, screenNameId;

    public AboutUsActivity() {
        this(R.string.title_activity_about_us, R.string.about_us_text, R.string.analytics_screen_about_us);
    }

    protected AboutUsActivity(int titleId, int textId, int screenNameId) {
        this.titleId = titleId;
        this.textId = textId;
        this.screenNameId = screenNameId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after BaseActivity applied the saved language, so the title resolves in that
        // language.
        setTitle(titleId);

        setContentView(R.layout.activity_about_us);

        // setting the layout direction from right to left in case of Arabic language is selected
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mainContainer);
        // Only "ar" switches to right to left; every other language code gets left to right.
        if(LocaleManager.getLanguageCode(this).equalsIgnoreCase("ar")) {
            ViewCompat.setLayoutDirection(relativeLayout, ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        else {
            ViewCompat.setLayoutDirection(relativeLayout, ViewCompat.LAYOUT_DIRECTION_LTR);
        }

        // use the toolbar as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //sets the text content from values string file of this activity
        TextView content = (TextView)findViewById(R.id.content_textView);
        if(content != null) {
            // The text holds HTML markup, which fromHtml turns into styled text.
            content.setText(Html.fromHtml(getString(textId)));
        }

        // show Home as Up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            case android.R.id.home:
                // Up closes this screen and returns to whichever screen opened it.
                finish();
                return true;

            default :
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Tracked on every resume, so coming back from another screen counts as a new view.
        super.onResume();

        // Set screen name.
        TrafficJamApplication.getInstance().trackScreen(getString(screenNameId));
    }
}
