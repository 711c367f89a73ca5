/*
 * Item click listener for UserDetail's tweet list: it maps the tapped row to a TweetItem and opens
 * SocialDetail for it.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirerel.appapk_new.free.model.TweetItem;

class UserTweetItemClickListener implements AdapterView.OnItemClickListener {
    final UserDetail userDetail;

    UserTweetItemClickListener(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
        // Opens SocialDetail for the tweet at the tapped position. Its itemId goes under "ID",
        // with request code 200.
        Intent intent = new Intent(this.userDetail, SocialDetail.class);
        // SocialDetail finishes at once if this id loads no tweet or loads a system row, and it
        // still returns 200 with reloadContext false.
        intent.putExtra("ID", TweetItem.fromListAt(this.userDetail.socialListAdapter, pos).itemId);
        this.userDetail.startActivityForResult(intent, 200);
    }
}
