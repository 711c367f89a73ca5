/*
 * Click handler that opens the Dialog activity as dialog type 2 for a social post's author. It
 * passes the screen name as param1 and the user code as param5, and unlike CommentClickListener it
 * sends no item name or id.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Intent;
import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.TweetItem;

class SocialCommentClickListener implements View.OnClickListener {

        final SocialCursorAdapter adapter;
        final TweetItem item;

        SocialCommentClickListener(SocialCursorAdapter adapter, TweetItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent= new Intent(adapter.context,Dialog.class);

            intent.putExtra("DIALOG_TYPE",2);
            intent.putExtra("param1", item.screenName);
            intent.putExtra("param5", item.userCode);

            adapter.context.startActivity(intent);
        }
}
