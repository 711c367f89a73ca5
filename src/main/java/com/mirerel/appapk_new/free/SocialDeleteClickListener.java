package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.FollowAddDelStep;
import com.mirerel.appapk_new.free.tasks.TwitterShareTask;

class SocialDeleteClickListener implements View.OnClickListener {

    SocialDeleteClickListener(MySocial PParent) {
        this.social = PParent;
    }

    final MySocial social;

    @Override
    public void onClick(View v) {
        // Hiding the undo bar first makes a pending SocialReloadRunnable skip its DEL_DO step.
        social.undoBar.setVisibility(View.GONE);
        // DEL_UNDO, not DEL_DO.
        TwitterShareTask delTask = new TwitterShareTask(FollowAddDelStep.DEL_UNDO, new SocialDeleteCallback(this));
        delTask.execute(new String[0]);
    }
}
