/*
 * Closes the CommentFragment's activity on click. First, when the checkbox is shown and left
 * unchecked, it saves the gesture setting as disabled and calls Session.scheduleStartup.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.CheckBox;

import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppPreferences;

class ConfirmCheckListener implements View.OnClickListener {

    final CommentFragment fragment;
    final CheckBox checkBox;
    ConfirmCheckListener(CommentFragment commentFragment, CheckBox checkBox) {
        this.fragment = commentFragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.getVisibility()==View.VISIBLE)
            if (!checkBox.isChecked()){
                // isChecked() is false on this branch, so false is what gets saved.
                AppPreferences.saveEnabledGesture(checkBox.isChecked());
                Session.scheduleStartup();
            }
        this.fragment.getActivity().finish();
    }
}
