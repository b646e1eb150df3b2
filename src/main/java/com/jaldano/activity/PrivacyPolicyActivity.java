/*
 * Reuses the about-us screen for the privacy policy: the constructor passes the privacy title,
 * body text and analytics screen name up to AboutUsActivity.
 */
package com.jaldano.activity;

import com.jaldano.R;

/**
 * Privacy policy activity: the about us screen with the privacy title, text and screen name.
 */
public class PrivacyPolicyActivity extends AboutUsActivity {

    public PrivacyPolicyActivity() {
        super(R.string.title_activity_privacy_policy, R.string.privacy_policy_text,
                R.string.analytics_screen_privacy_policy);
    }
}
