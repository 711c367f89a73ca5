/*
 * Acts on the choice made in the picture source dialog. Capture creates an empty
 * "<imageType>tmp.png" in the app directory, stores its Uri in the fragment field for that variant
 * and starts the camera writing to it; gallery starts a PNG content picker; any other item
 * dismisses the dialog. The request codes, 101–103 for the camera and 201–203 for the gallery, are
 * what ProfileEditFragment.onActivityResult matches to go on to cropping.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.IntCodes;

import java.io.File;
import java.io.IOException;

class PictureSourceClickListener implements DialogInterface.OnClickListener {

	final ProfileEditFragment fragment;
	final CharSequence[] items;
	final int imageType;

	PictureSourceClickListener(ProfileEditFragment fragment, CharSequence[] items,
			int imageType) {
		this.fragment = fragment;
		this.items = items;
		this.imageType = imageType;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {

		// Items are matched by label text, so these must be the same resources that
		// showPictureSourceDialog listed.
		if (items[item].equals(fragment.getText(R.string.lblcapturephoto))) {

			File pictureFile = new File(AppConfig.appDir + "/",
					String.valueOf(imageType) + "tmp.png");

			try {
				pictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The Uri is kept on the fragment because onActivityResult crops camera results for
			// 101–103 from that field, not from the result data.
			if (imageType == IntCodes.defaultVariant) {
				fragment.userPhoto = Uri.fromFile(pictureFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						fragment.userPhoto);
				fragment.startActivityForResult(takePictureIntent, 101);
			}

			if (imageType == IntCodes.smallVariant) {
				fragment.userPhotoLike = Uri.fromFile(pictureFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						fragment.userPhotoLike);
				fragment.startActivityForResult(takePictureIntent, 102);
			}

			if (imageType == IntCodes.shiftedLargeVariant) {
				fragment.userPhotoNoLike = Uri.fromFile(pictureFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						fragment.userPhotoNoLike);
				fragment.startActivityForResult(takePictureIntent, 103);
			}

		} else if (items[item].equals(fragment
				.getText(R.string.lblcapturegallery))) {

			Intent getFromGalleryIntent = new Intent(
					Intent.ACTION_GET_CONTENT);
			getFromGalleryIntent.setType("image/png");
			if (imageType == IntCodes.defaultVariant) {
				fragment.startActivityForResult(getFromGalleryIntent, 201);
			}
			if (imageType == IntCodes.smallVariant) {
				fragment.startActivityForResult(getFromGalleryIntent, 202);
			}
			if (imageType == IntCodes.shiftedLargeVariant) {
				fragment.startActivityForResult(getFromGalleryIntent, 203);
			}

		} else {
			dialog.dismiss();
		}
	}
}
