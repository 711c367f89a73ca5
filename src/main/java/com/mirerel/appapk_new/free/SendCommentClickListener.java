/*
 * Sends the comment form when OK is pressed. If the note holds non-blank text or type is
 * non-empty, it fills a TwitterShareTask (ADD step, SendCommentCallback) with the title, a user id
 * or tag, the selected rating value and the note, then executes it. Otherwise the click does
 * nothing.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.FollowAddDelStep;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.tasks.TwitterShareTask;
import com.mirerel.c.Strings;

/* package */class SendCommentClickListener implements View.OnClickListener {

	final CommentFragment fragment;
	final Spinner spiLike;
	final EditText txtCommentNote;
	final String type;
	final Spinner spiUser;
	final String title;
	final String tag;
	final CheckBox chkSensor;

	SendCommentClickListener(final CommentFragment fragment, final Spinner spiLike,
			final EditText txtCommentNote, final String type, final Spinner spiUser, final String title, final String tag,
			final CheckBox chkSensor) {
		this.fragment = fragment;
		this.spiLike = spiLike;
		this.txtCommentNote = txtCommentNote;
		this.type = type;
		this.spiUser = spiUser;
		this.title = title;
		this.tag = tag;
		this.chkSensor = chkSensor;
	}

	@Override
	public void onClick(View view) {
		String [] likeValues = fragment.getResources().getStringArray(R.array.likeValues);
		// The selected position indexes the same likeValues array that CommentFragment gave the
		// rating spinner.
		String level = likeValues[spiLike.getSelectedItemPosition()];
		
		if (!txtCommentNote.getText().toString().trim().equals(Strings.EMPTY) || !type.isEmpty()){
			TwitterShareTask shareTask = new TwitterShareTask(FollowAddDelStep.ADD,new SendCommentCallback(this));
			UserView user = UserView.findByName(spiUser.getSelectedItem().toString());
			shareTask.title = title;
			
			// A disabled user spinner sends tag. Otherwise it sends the id of the user found by
			// the selected name, or Strings.EMPTY when no such user exists or it has no profile.
			if (!spiUser.isEnabled())
				shareTask.text =tag;
			else
				shareTask.text = user != null && user.getProfile()!=null ? user.getId() : Strings.EMPTY;
			
			shareTask.imageUrl = level;
			shareTask.link = txtCommentNote.getText().toString();
			shareTask.execute(Strings.EMPTY);
			
			// Runs only when the checkbox is shown and unchecked, so the saved preference is
			// always false here.
			if (chkSensor.getVisibility() == View.VISIBLE && !chkSensor.isChecked()){
				AppPreferences.saveEnabledGesture(chkSensor.isChecked());
				Session.scheduleStartup();
			}

		}
		
	}

}
