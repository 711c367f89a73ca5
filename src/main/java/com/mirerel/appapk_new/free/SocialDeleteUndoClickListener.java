/*
 * Handles a tap on MySocial's undo bar: it hides the bar and runs a TwitterShareTask for the
 * DEL_UNDO step, whose outcome goes to a SocialDeleteUndoCallback.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.FollowAddDelStep;
import com.mirerel.appapk_new.free.tasks.TwitterShareTask;

class SocialDeleteUndoClickListener implements View.OnClickListener {

    SocialDeleteUndoClickListener(MySocial PParent) {
        this.social = PParent;
    }

    /**
     * The owning screen; its undoBar is used here and its loader manager by the callback.
     */
    final MySocial social;

    @Override
    public void onClick(View v) {
        // Hiding the undo bar first makes a pending SocialDeleteDoRunnable skip its DEL_DO step.
        social.undoBar.setVisibility(View.GONE);
        // DEL_UNDO, not DEL_DO.
        TwitterShareTask delTask = new TwitterShareTask(FollowAddDelStep.DEL_UNDO, new SocialDeleteUndoCallback(this));
        delTask.execute(new String[0]);
    }
}
