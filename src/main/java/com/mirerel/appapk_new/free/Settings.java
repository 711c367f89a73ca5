/*
 * Settings activity. onCreate puts SettingsFragment in the content area, and the static
 * bindPreference wires PreferenceSummaryListener to a preference. finish() picks the result from
 * userCreated and reloadView, then reschedules startup work and reloads the configuration before
 * closing.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.model.Session;

/**
 * Hosts SettingsFragment. When it closes, it returns result 100 with "userCreate" after a reset,
 * otherwise result 200 with "reloadView".
 */
public class Settings extends Activity {

    ProgressDialog progressDialog;
    boolean reloadView = false;
    boolean userCreated = false;

    /**
     * Shows the preference's value as its summary, now and on every change.
     */
    static void bindPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(new PreferenceSummaryListener());
        // Calls the listener once with the stored string, or "" if none, so the summary is right
        // before any change; a stored value that is not a string makes getString throw.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.logClass(Settings.class);

        // replace, not add, so the content area holds only this fragment, even when onCreate runs
        // again on recreation.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    void showAddAppDialog() {
        Dialog.createConfirmDialog(this, R.string.title_activity_dialog, R.string.pref_addAppToSession, new AddAppDialogListener(this)).show();
    }

    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        // After a reset, userCreated wins and reloadView is not sent at all.
        if (userCreated) {
            returnIntent.putExtra("userCreate", true);
            setResult(100, returnIntent);
        } else {
            returnIntent.putExtra("reloadView", reloadView);
            setResult(200, returnIntent);
        }
        // A changed update interval and language apply from here on.
        Session.scheduleStartup();
        AppConfig.getManager().reload();
        super.finish();
    }
}
