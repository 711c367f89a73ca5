/*
 * Saves the profile edit form. It flags ProfileDetail for reload, creates a SAVE user action task
 * carrying the three image Uris, copies the alias, mail, twitter and observation fields into the
 * session user's profile, and runs the task on that profile. SaveTaskListener receives the task's
 * callbacks.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.EditText;

import com.mirerel.appapk_new.free.tasks.UserActionTask;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.FollowState;

class SaveClickListener implements View.OnClickListener {

	final ProfileEditFragment fragment;

	SaveClickListener(ProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		AppController.logClassMessage(ProfileDetail.class, "Save");

		// Set before the task runs, so the detail screen reloads whatever the outcome.
		ProfileDetail.reloadContext = true;

		UserActionTask registerTask = new UserActionTask(FollowState.SAVE, new SaveTaskListener(this));
		registerTask.setMainImage(fragment.userPhoto);
		registerTask.setSecondImage(fragment.userPhotoLike);
		registerTask.setThirdImage(fragment.userPhotoNoLike);

		Session.getCurrentUser()
				.getProfile().name = ((EditText) fragment.getActivity().findViewById(R.id.editAlias)).getText()
				.toString();
		Session.getCurrentUser()
				.getProfile().email = ((EditText) fragment.getActivity().findViewById(R.id.editMail)).getText()
				.toString();
		Session.getCurrentUser()
				.getProfile().twitter = ((EditText) fragment.getActivity().findViewById(R.id.editTwitter)).getText()
				.toString();
		Session.getCurrentUser()
				.getProfile().observation = ((EditText) fragment.getActivity().findViewById(R.id.editObservacion))
				.getText().toString();

		// Any new image sets avatar to "<key>.png", for example "user1.png".
		if (fragment.userPhoto != null || fragment.userPhotoLike != null
				|| fragment.userPhotoNoLike != null) {
			Session.getCurrentUser().getProfile().avatar = Session.getCurrentUser()
					.getProfile().key + ".png";
		}

		// The profile fields must be filled in before execute, since the task receives this same
		// profile object.
		registerTask.execute(Session.getCurrentUser().getProfile());
	}
}
