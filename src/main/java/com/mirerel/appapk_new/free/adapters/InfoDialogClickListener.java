/*
 * Click handler for a feed card's share button that shows a message dialog with the item's name
 * and namespace, using the FeedAdapter's context.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.AppItem;

class InfoDialogClickListener implements View.OnClickListener {

        final FeedAdapter adapter;
        final AppItem item;

        InfoDialogClickListener(FeedAdapter adapter, AppItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Dialog.showMessage(adapter.context, item.name, item.namespace);
        }
}
