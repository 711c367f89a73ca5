/*
 * Handles the about preference click by building a dialog intent of type 7 from the session
 * context and starting it through the owning settings fragment.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.preference.Preference;

import com.mirerel.appapk_new.free.model.Session;

class AboutClickListener implements Preference.OnPreferenceClickListener {

	final SettingsFragment fragment;

	AboutClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// 7 is the dialog type opened from the about entry
		Intent dialogIntent = Dialog.createDialogIntent(Session.getContext(),
				7);
		fragment.startActivity(dialogIntent);
		// Returning true marks the click as handled.
		return true;
	}
}
