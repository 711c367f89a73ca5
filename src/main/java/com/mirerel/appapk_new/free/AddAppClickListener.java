/*
 * Forwards a settings preference click to the host activity's add-app dialog; the fragment's
 * activity must be a Settings instance or the cast fails.
 */
package com.mirerel.appapk_new.free;

import android.preference.Preference;

class AddAppClickListener implements Preference.OnPreferenceClickListener {

	final SettingsFragment fragment;

	AddAppClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		((Settings) fragment.getActivity()).showAddAppDialog();
		return true;
	}
}
