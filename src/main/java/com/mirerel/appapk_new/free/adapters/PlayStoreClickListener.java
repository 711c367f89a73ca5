/*
 * Click handler for a feed card's store button. With a profile it starts the intent from
 * detailOrSearchIntent for the item's namespace; otherwise it starts the Play Store intent for
 * that namespace.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.model.AppItem;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.IntentFactory;

class PlayStoreClickListener implements View.OnClickListener {

    final FeedAdapter adapter;
    final AppItem item;

    PlayStoreClickListener(FeedAdapter adapter, AppItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        if (adapter.profile != null) {
            adapter.context.startActivity(IntentFactory.detailOrSearchIntent(adapter.context,item.namespace));
        } else {
            // Only the no-profile path catches failures, showing them as an error toast instead of
            // letting the exception escape.
            try {
                adapter.context.startActivity(IntentFactory.playStoreIntent(item.namespace));
            } catch (Exception e) {
                AppHelper.showErrorToast(e);
            }
        }
    }
}
