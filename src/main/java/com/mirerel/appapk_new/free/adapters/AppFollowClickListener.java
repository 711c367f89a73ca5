/*
 * Follow button listener for a FeedAdapter row: it converts its AppItem to a record through
 * AppWrapper and starts a SocialActionTask with it. The task reports to the adapter's
 * itemListener, and this listener does nothing else.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.tasks.SocialActionTask;
import com.mirerel.appapk_new.free.model.AppItem;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.gestor.ActionType;

class AppFollowClickListener implements View.OnClickListener {

    final FeedAdapter adapter;
    /**
     * The item is fixed when the listener is built; each click converts it again.
     */
    final AppItem item;

    AppFollowClickListener(FeedAdapter adapter, AppItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        // Sends a FOLLOW action for the record built from this row's item, reporting to the
        // adapter's item listener.
        new SocialActionTask(ActionType.FOLLOW, adapter.itemListener).execute(AppWrapper.fromItem(item).getRecord());
    }
}
