/*
 * Handles the reset preference by showing a confirmation dialog; only a confirm click, through
 * ResetConfirmListener, performs the reset.
 */
package com.mirerel.appapk_new.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

class ResetClickListener implements Preference.OnPreferenceClickListener {

	final SettingsFragment fragment;

	ResetClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		final DialogInterface.OnClickListener resetConfirmListener = new ResetConfirmListener(this);

		AlertDialog dialog = Dialog.createConfirmDialog(fragment.getActivity(),
				R.string.title_activity_dialog, R.string.pref_addAppToSession,
				resetConfirmListener);
		dialog.show();
		// Returning true marks the click as handled.
		return true;
	}
}
