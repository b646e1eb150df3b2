/*
 * Builds a settings dialog with a sound-notification switch and a three-button language picker,
 * both restored from saved preferences when it opens. The constructor attaches the language
 * listener before checking the saved language's button, so that programmatic check reaches the
 * listener first and is absorbed by a flag. A later language pick saves the new index, reports it
 * to analytics and restarts MapsActivity, which must be the dialog's context. Dismissing the
 * dialog stores the switch state.
 */
package com.jaldano;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaldano.activity.MapsActivity;
import com.jaldano.application.TrafficJamApplication;
import com.jaldano.model.MainConfiguration;
import com.jaldano.utils.LocaleManager;
import com.jaldano.utils.Prefs;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Class showing the user settings
 * This class is responsible only of sound notification and language selection dialog setting 
 */
public class SettingsDialog extends AppCompatDialog {

    private Context context;

    /**
     * True until the first language callback, which comes from the constructor's own setChecked
     * call rather than the user; that call records the screen view instead of changing language.
     */
    private boolean suppressLanguageCallback = true;

    private SwitchCompat notificationSoundSwitch;

    public SettingsDialog(Context context) {
        super(context);
        this.context = context;
        // Applied before setContentView so the inflated layout's strings follow the saved
        // language.
        LocaleManager.applySavedLanguage(this.context);
        setContentView(R.layout.setting_dialog);
        
        SegmentedGroup radioGroup = (SegmentedGroup) findViewById(R.id.radioGroup_languages);
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new LanguageChangeListener());
        }

        // allocate the different buttons 
        RadioButton englishButton = (RadioButton) findViewById(R.id.radioButton_english);
        RadioButton frenchButton = (RadioButton) findViewById(R.id.radioButton_french);
        RadioButton arabicButton = (RadioButton) findViewById(R.id.radioButton_arabic);

        // setting the layout direction from right to left in case of Arabic language is selected
        notificationSoundSwitch = (SwitchCompat) findViewById(R.id.notification_sound_switch);
        // Only the switch gets a direction: "ar" makes it right-to-left, and any other code makes
        // it left-to-right.
        if (LocaleManager.getLanguageCode(this.context).equalsIgnoreCase("ar")) {
            ViewCompat.setLayoutDirection(notificationSoundSwitch, ViewCompat.LAYOUT_DIRECTION_RTL);
        } else {
            ViewCompat.setLayoutDirection(notificationSoundSwitch, ViewCompat.LAYOUT_DIRECTION_LTR);
        }

        // use the language saved by the user, else the current language of the application
        int languageIndex;
        // Index 0 is English, 1 French and 2 Arabic, matching the buttons checked below; a saved 2
        // checks only the Arabic button.
        if (Prefs.contains(context, R.string.prefs_user_application_language)) {
            languageIndex = Prefs.getInt(context, R.string.prefs_user_application_language, 0);
        } else {
            languageIndex = LocaleManager.getLanguageIndex();
        }

        // check the default language button
        if (englishButton != null) {
            englishButton.setChecked(languageIndex == 0);
        }
        if (frenchButton != null) {
            frenchButton.setChecked(languageIndex == 1);
        }
        if (arabicButton != null) {
            arabicButton.setChecked(languageIndex == 2);
        }

        // if the notification sound is already saved
        if (Prefs.contains(this.context, R.string.prefs_user_activate_notification_sound)) {
            // Without a saved value the switch keeps its state from the layout.
            notificationSoundSwitch.setChecked(
                    Prefs.getBoolean(this.context, R.string.prefs_user_activate_notification_sound, false));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs after every dismissal, including the one a language change triggers, so the switch
        // state is saved even when the screen restarts.
        Prefs.putBoolean(this.context,
                R.string.prefs_user_activate_notification_sound,
                notificationSoundSwitch.isChecked());
    }

    /**
     * Private class implementing OnCheckedChangeListener
     */
    private class LanguageChangeListener implements RadioGroup.OnCheckedChangeListener {
         // save selected language, track it in analytics and restart the maps screen to apply the new language selected 
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (suppressLanguageCallback) {
                suppressLanguageCallback = false;
                TrafficJamApplication.getInstance().trackScreen(context.getString(R.string.analytics_screen_settings));
            } else {
                // The index is the checked button's position among the group's children, so they
                // must stay in English, French, Arabic order; picking French gives 1, which is
                // saved and used as analyticsLabels[1].
                int languageIndex = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));

                Prefs.putInt(context, R.string.prefs_user_application_language, languageIndex);

                // track the selected language in analytics
                String [] analyticsLabels = context.getResources().getStringArray(R.array.analytics_label_setting_array);
               
                TrafficJamApplication.getInstance().trackEvent(context.getString(R.string.analytics_category_setting),
                        context.getString(R.string.analytics_action_setting_change_language),
                        analyticsLabels[languageIndex] );

                Intent returnToMaps = new Intent(context, MapsActivity.class);
                                                
                // Casts the context to MapsActivity, so the dialog must be opened from one; its
                // main configuration is copied into the new intent under the same key.
                MainConfiguration mainConfig = ((MapsActivity)context).getIntent().getParcelableExtra("EXTRA_MAIN_CONFIGURATION");
                returnToMaps.putExtra("EXTRA_MAIN_CONFIGURATION", mainConfig);
                
                context.startActivity(returnToMaps);
                // The new MapsActivity is started before this one finishes, so the screen in the
                // new language replaces the old one.
                dismiss();
                ((MapsActivity)context).finish();                
            }
        }
    }
}
