/*
 * Cancel listener for the crop chooser dialog; cancelling does nothing and leaves the profile edit
 * fragment unchanged.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

class ChooserCancelListener implements DialogInterface.OnCancelListener {

	final ProfileEditFragment fragment;

	ChooserCancelListener(ProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}
}
