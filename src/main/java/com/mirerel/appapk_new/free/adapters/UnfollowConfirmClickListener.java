/*
 * Click handler that asks for confirmation before unfollowing a post's author. It fills the
 * lblalertunfolllouser string with the author's name and shows a titled dialog, passing a
 * SocialUnfollowConfirmListener that wraps this handler and null as the last argument.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.TweetItem;

class UnfollowConfirmClickListener implements View.OnClickListener {

        final SocialCursorAdapter adapter;
        final TweetItem item;

        UnfollowConfirmClickListener(SocialCursorAdapter adapter, TweetItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Dialog.createTitledTextDialog(adapter.context, R.string.title_activity_dialog,
                    String.format(adapter.context.getText(R.string.lblalertunfolllouser).toString(), item.userName), new SocialUnfollowConfirmListener(this), null).show();
        }
}
