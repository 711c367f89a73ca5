/*
 * Sends a follow request for the login typed in AddUserFragment's field when the OK button is
 * clicked; the outcome arrives in FollowCallback.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.gestor.FollowState;
import com.mirerel.appapk_new.free.tasks.UserActionTask;

class FollowClickListener implements View.OnClickListener {
    final AddUserFragment fragment;
    final AutoCompleteTextView inputView;
    FollowClickListener(AddUserFragment addUserFragment, AutoCompleteTextView textview) {
        this.fragment = addUserFragment;
        this.inputView = textview;
    }

    @Override
    public void onClick(View v) {

        // Blank or whitespace-only input does nothing; the login is trimmed both for this check
        // and for the UserProfile sent with FOLLOW.
        if (!inputView.getText().toString().trim().isEmpty())
            new UserActionTask(FollowState.FOLLOW, new FollowCallback(this)).execute(new UserProfile[]{new UserProfile(inputView.getText().toString().trim())});

    }
}
