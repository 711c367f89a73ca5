/*
 * Logs a Picture message and opens the picture source dialog with the default variant code, which
 * selects the userPhoto slot and request codes 101 or 201.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.IntCodes;

class PictureClickListener implements View.OnClickListener {

	final ProfileEditFragment fragment;

	PictureClickListener(ProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		AppController.logClassMessage(ProfileDetail.class, "Picture");

		fragment.showPictureSourceDialog(IntCodes.defaultVariant);
	}
}
