/*
 * Click handler that shows a social post's full text through Dialog.showError, using the adapter's
 * context.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.TweetItem;

class SocialInfoClickListener implements View.OnClickListener {

        final SocialCursorAdapter adapter;
        final TweetItem item;

        SocialInfoClickListener(SocialCursorAdapter adapter, TweetItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Dialog.showError(adapter.context, item.text);
        }
}
