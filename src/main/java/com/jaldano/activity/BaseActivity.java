package com.jaldano.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaldano.utils.LocaleManager;

/**
 * All activities should extend this class to apply the 
 * selected language by the user saved in the shared preference
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses call super.onCreate before setContentView, so their layouts and strings
        // resolve in the saved language.
        super.onCreate(savedInstanceState);

        // apply the language selected by the user
        LocaleManager.applySavedLanguage(this);
    }

}
