/*
 * End action of the undo bar's fade in MySocial.deleteSelected. It is the second step of the
 * delete, after DEL_PRE_UNDO, and it is skipped when undo has already hidden the bar.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.FollowAddDelStep;
import com.mirerel.appapk_new.free.tasks.TwitterShareTask;

/**
 * Runs DEL_DO only while the undo bar is still visible; an undo click hides the bar, and then this
 * does nothing.
 */
class SocialDeleteDoRunnable implements Runnable {
    SocialDeleteDoRunnable(MySocial  PParent) {
        this.social = PParent;
    }

    final MySocial social;
    @Override
    public void run() {
        if (social.undoBar.getVisibility() != View.GONE) {
            // The bar is hidden before sending, so a later run of this end action finds it GONE
            // and sends nothing.
            social.undoBar.setVisibility(View.GONE);
            TwitterShareTask delTask = new TwitterShareTask(FollowAddDelStep.DEL_DO, new SocialDeleteDoCallback(this));
            delTask.execute(new String[0]);

        }
    }
}
