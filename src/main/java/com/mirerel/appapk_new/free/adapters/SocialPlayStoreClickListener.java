/*
 * Click handler for a social post's search button. It starts the search intent that IntentFactory
 * builds from the post text, with no catch around startActivity.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.model.TweetItem;
import com.mirerel.appapk_new.free.gestor.IntentFactory;

class SocialPlayStoreClickListener implements View.OnClickListener {

        final SocialCursorAdapter adapter;
        final TweetItem item;

        SocialPlayStoreClickListener(SocialCursorAdapter adapter, TweetItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            adapter.context.startActivity(IntentFactory.searchIntentForTweet(adapter.context, item.text));
        }
    }
