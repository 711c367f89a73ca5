/*
 * Logs a PictureLike message and opens the picture source dialog with the small variant code,
 * which selects the userPhotoLike slot and request codes 102 or 202.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.IntCodes;

class PictureLikeClickListener implements View.OnClickListener {

	final ProfileEditFragment fragment;

	PictureLikeClickListener(ProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		AppController.logClassMessage(ProfileDetail.class, "PictureLike");

		fragment.showPictureSourceDialog(IntCodes.smallVariant);
	}
}
