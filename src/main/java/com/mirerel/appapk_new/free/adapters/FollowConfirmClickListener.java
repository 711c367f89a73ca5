package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.TweetItem;

class FollowConfirmClickListener implements View.OnClickListener {

    final SocialCursorAdapter adapter;
    final TweetItem item;

    FollowConfirmClickListener(SocialCursorAdapter adapter, TweetItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
        public void onClick(View v) {
            // Confirms following the mentioned user, or the author when none is mentioned;
            // SocialFollowConfirmListener makes the same choice. No negative action is passed.
            Dialog.createTitledTextDialog(adapter.context, R.string.title_activity_dialog,
                    String.format(adapter.context.getText(R.string.lblalertfolllouser).toString(), item.mentionedUser == null ? item.userName : item.mentionedUser),
                    new SocialFollowConfirmListener(this), null).show();
        }
}
