/*
 * Builds the settings screen from the preference XML, removes the purchase entry when the session
 * has the full version, enables add-app only when the session has a current user, binds three
 * preferences through Settings.bindPreference, and attaches the about, reset and add-app click
 * listeners.
 */
package com.mirerel.appapk_new.free;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.mirerel.appapk_new.free.model.Session;

public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);

		PreferenceScreen preferenceScreen = ((PreferenceScreen) findPreference("preferenceScreen"));

		if (Session.isFullVersion()) {
			preferenceScreen.removePreference(findPreference("comprarApp"));
		}

		// A disabled preference takes no clicks, so add-app's listener only fires when a user is
		// present.
		findPreference("btnAddApp").setEnabled(Session.hasCurrentUser());

		Settings.bindPreference(findPreference("lenguage"));
		Settings.bindPreference(findPreference("notifications_new_message_ringtone"));
		Settings.bindPreference(findPreference("updateInterval"));

		findPreference("btnAbout").setOnPreferenceClickListener(new AboutClickListener(this));
		findPreference("btnReset").setOnPreferenceClickListener(new ResetClickListener(this));
		findPreference("btnAddApp").setOnPreferenceClickListener(new AddAppClickListener(this));
	}
}
