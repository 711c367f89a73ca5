/*
 * Closes the profile edit screen by finishing the fragment's host activity when the view is
 * clicked.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ProfileEditFragment fragment;

	CancelClickListener(ProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.getActivity().finish();
	}
}
