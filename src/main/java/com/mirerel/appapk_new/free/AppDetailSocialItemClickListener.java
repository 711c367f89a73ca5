/*
 * Opens SocialDetail for a tapped comment row, passing under "ID" the item id read from
 * AppDetail's comment adapter at that position.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirerel.appapk_new.free.model.TweetItem;

class AppDetailSocialItemClickListener implements AdapterView.OnItemClickListener {

    final AppDetail appDetail;

    AppDetailSocialItemClickListener(final AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// Negative positions, such as -1 for no row, are ignored.
		if (position > -1) {
			Intent viewIntent = new Intent(this.appDetail, SocialDetail.class);
			viewIntent.putExtra("ID", TweetItem.fromCursorAt(this.appDetail.commentAdapter, position).itemId);
			this.appDetail.startActivity(viewIntent);
		}
	}
}
