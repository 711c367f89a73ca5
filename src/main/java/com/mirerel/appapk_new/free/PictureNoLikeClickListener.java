/*
 * Logs a PictureNoLike message and opens the picture source dialog with the shifted large variant
 * code, which selects userPhotoNoLike and request codes 103 or 203.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.IntCodes;

class PictureNoLikeClickListener implements View.OnClickListener {

	final ProfileEditFragment fragment;

	PictureNoLikeClickListener(ProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		AppController.logClassMessage(ProfileDetail.class, "PictureNoLike");

		fragment.showPictureSourceDialog(IntCodes.shiftedLargeVariant);
	}
}
