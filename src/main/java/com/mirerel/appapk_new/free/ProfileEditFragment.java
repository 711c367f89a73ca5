/*
 * Profile edit screen that fills its form from the current session user and lets the user replace
 * three profile images. A picture click opens showPictureSourceDialog; the camera or gallery
 * result returns to onActivityResult, which passes a local PNG to startCropActivity, and the crop
 * result (301, 402 or 403) shows that image in its view. The three Uri fields carry each image
 * through these steps and are read by SaveClickListener on save.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.appapk_new.free.model.DrawerItem;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.IntCodes;
import com.mirerel.appapk_new.free.adapters.ImageNameAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProfileEditFragment extends Fragment {

	// Variables Globales
	Uri userPhoto = null;
	/**
	 * Small variant image Uri, set by capture or gallery pick; SaveClickListener passes it to the
	 * save task and, when non-null, sets a new avatar name.
	 */
	Uri userPhotoLike = null;
	/**
	 * Shifted large variant image Uri, shown in imgUserNoLike.
	 */
	Uri userPhotoNoLike = null;

	private File tempFile = null;

	/**
	 * Copies the picked gallery content to "<imgType>tmp.png" in the app directory, the same file
	 * the camera path uses, and returns its file Uri so cropping works on a local copy; an I/O
	 * error is caught and ignored, and the Uri is returned anyway.
	 */
	private Uri saveGalleryPhoto(int imgType, Intent data) {
		File pictureFile = new File(AppConfig.appDir + "/" + String.valueOf(imgType) + "tmp.png");

		try {
			pictureFile.createNewFile();
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(AppConfig.appDir + "/" + String.valueOf(imgType) + "tmp.png");
			copyStream(in, out);
		} catch (IOException e) {
		}

		return Uri.fromFile(pictureFile);
	}

	/**
	 * PictureSourceClickListener matches clicks against these labels, so their text must stay in
	 * step with it; cancel falls into its dismiss branch.
	 */
	final void showPictureSourceDialog(int imageType) {
		final CharSequence[] items = { getText(R.string.lblcapturephoto), getText(R.string.lblcapturegallery),
				getText(android.R.string.cancel) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getText(R.string.txtSelectPicture));
		builder.setItems(items, new PictureSourceClickListener(this, items, imageType));
		AlertDialog alert = builder.show();
	}

	/**
	 * Finds activities handling the CROP action for PNGs: none gives an error toast, one is
	 * started directly under the given request code, and several are offered in a chooser whose
	 * ChooserClickListener starts the pick. The output extra is the input Uri, so the crop
	 * overwrites the file the image field already points at.
	 */
	private void startCropActivity(Uri imageUri, int image) {
		Intent i = null;
		ArrayList resolveList = new ArrayList();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/png");

		List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		int size = list.size();

		if (size == 0) {
			Toast.makeText(getActivity(), R.string.error_capture_crop, Toast.LENGTH_SHORT).show();
		} else {
			intent.setDataAndType(imageUri, "image/png");
			// Asks for a 150×150 square result.
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);

			intent.putExtra("output", imageUri);

			if (size == 1) {
				i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				startActivityForResult(i, image);
			} else {
				for (ResolveInfo res : list) {
					final DrawerItem item = new DrawerItem();
					item.title = getActivity().getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					item.icon = getActivity().getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					// Each chooser entry gets its own copy of the base intent, pinned to one
					// activity.
					item.intent = new Intent(intent);
					item.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					resolveList.add(item);
				}

				ImageNameAdapter adapter = new ImageNameAdapter(getActivity(), resolveList);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.lblcaptureselect);
				builder.setCancelable(false);
				builder.setAdapter(adapter, new ChooserClickListener(this, resolveList, image));

				builder.setOnCancelListener(new ChooserCancelListener(this));

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	private void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;

		// Reads 1024-byte chunks until read returns 0 or -1, then closes both streams.
		while ((bytesRead = input.read(buffer)) > 0) {
			output.write(buffer, 0, bytesRead);
		}

		input.close();
		output.close();
	}

	// Validar con crop
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled. Gallery codes 201–203 copy the picked data locally; camera
		// codes 101–103 reuse the Uri stored before launch; both go on to crop under 301, 402 or
		// 403, whose results display the stored Uri. For example, a gallery pick for the small
		// variant returns 202, is saved into userPhotoLike, cropped under 402, then shown in
		// imgUserLike.
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (data != null) {

					if (requestCode == 201) {
						userPhoto = saveGalleryPhoto(IntCodes.defaultVariant, data);
						startCropActivity(userPhoto, 301);
					}

					if (requestCode == 202) {
						userPhotoLike = saveGalleryPhoto(IntCodes.smallVariant, data);
						startCropActivity(userPhotoLike, 402);
					}

					if (requestCode == 203) {
						userPhotoNoLike = saveGalleryPhoto(IntCodes.shiftedLargeVariant, data);
						startCropActivity(userPhotoNoLike, 403);
					}
				}

				// Camera codes sit outside the null check because a camera given an output Uri may
				// return no data intent.
				if (requestCode == 101) {
					startCropActivity(userPhoto, 301);
				}

				if (requestCode == 102) {
					startCropActivity(userPhotoLike, 402);
				}

				if (requestCode == 103) {
					startCropActivity(userPhotoNoLike, 403);
				}

				if (requestCode == 301) {
					((ImageView) getActivity().findViewById(R.id.imgUser)).setImageURI(userPhoto);
				}

				if (requestCode == 402) {
					((ImageView) getActivity().findViewById(R.id.imgUserLike)).setImageURI(userPhotoLike);
				}

				if (requestCode == 403) {
					((ImageView) getActivity().findViewById(R.id.imgUserNoLike)).setImageURI(userPhotoNoLike);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated without attaching; each avatar loads from the session user's path
		// and falls back to a named default image.
		View view = inflater.inflate(R.layout.frgprofile, container, false);

		AdFragment.addAdFragment(getFragmentManager());

		AppImageLoader.loadUserImageWithFallback(Session.getCurrentUser().getAvatar(), UserView.getDefaultAvatarName(),
				(ImageView) view.findViewById(R.id.imgUser));

		AppImageLoader.loadUserImageWithFallback(Session.getCurrentUser().getLargeAvatarPath(), UserView.getLargeAvatarName(),
				(ImageView) view.findViewById(R.id.imgUserNoLike));

		AppImageLoader.loadUserImageWithFallback(Session.getCurrentUser().getSmallAvatarPath(), UserView.getSmallAvatarName(),
				(ImageView) view.findViewById(R.id.imgUserLike));

		view.findViewById(R.id.btnCancelar).setFocusable(true);

		((EditText) view.findViewById(R.id.editAlias)).setText(Session.getCurrentUser().getName());

		// Callbacks para boton cancelar, guardar cambios
		view.findViewById(R.id.btnCancelar).setOnClickListener(new CancelClickListener(this));

		// Save reads the three Uri fields and the form's edit texts.
		view.findViewById(R.id.btnOk).setOnClickListener(new SaveClickListener(this));

		view.findViewById(R.id.imgUser).setOnClickListener(new PictureClickListener(this));

		view.findViewById(R.id.imgUserLike).setOnClickListener(new PictureLikeClickListener(this));

		view.findViewById(R.id.imgUserNoLike).setOnClickListener(new PictureNoLikeClickListener(this));

		((EditText) view.findViewById(R.id.editAlias)).setText(Session.getCurrentUser().getName());
		((EditText) view.findViewById(R.id.editUser)).setText(Session.getCurrentUser().getProfile().key);
		((EditText) view.findViewById(R.id.editMail)).setText(Session.getCurrentUser().getEmail());
		((EditText) view.findViewById(R.id.editTwitter)).setText(Session.getCurrentUser().getTwitter());
		((EditText) view.findViewById(R.id.editObservacion)).setText(Session.getCurrentUser()
				.getProfile().observation);

		((TextView) view.findViewById(R.id.textModelo)).setText(AppHelper
				.formatSummary(Session.getCurrentUser().getProfile())
				+ "-" + String.valueOf(AppConfig.launchCount) + ":" + AppConfig.currentLicense +"Q:"+String.valueOf(AppSyncManager.getQueueCount()));

		(view.findViewById(R.id.editUser)).setEnabled(false);

		tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

		return view;

	}

}
