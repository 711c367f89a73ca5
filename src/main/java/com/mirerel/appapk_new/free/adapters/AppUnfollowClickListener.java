/*
 * Unfollow button listener for an AppListAdapter row. It acts on the AppItem it was built with and
 * starts the task at once, with no confirmation.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.tasks.SocialActionTask;
import com.mirerel.appapk_new.free.model.AppItem;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.gestor.ActionType;

class AppUnfollowClickListener implements View.OnClickListener {

    final AppListAdapter screen;
    /**
     * This is converted to a record through AppWrapper on each click, and only that record is
     * sent.
     */
    final AppItem item;

    AppUnfollowClickListener(AppListAdapter screen, AppItem item) {
        this.screen = screen;
        this.item = item;
    }


    @Override
    public void onClick(View v) {
        // Sends an UNFOLLOW action for the record built from this row's item, reporting to the
        // adapter's callback.
        new SocialActionTask(ActionType.UNFOLLOW,screen.itemListener).execute(AppWrapper.fromItem(item).getRecord());
    }
}
