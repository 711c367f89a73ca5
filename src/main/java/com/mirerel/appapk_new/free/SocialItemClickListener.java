/*
 * Opens SocialDetail for a tapped MySocial row. The item's id, read from the adapter's cursor at
 * the tapped position, is passed under the extra key ID.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirerel.appapk_new.free.model.TweetItem;

class SocialItemClickListener implements AdapterView.OnItemClickListener {

    SocialItemClickListener(MySocial PParent) {
        this.social = PParent;
    }

    final MySocial social;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent detailIntent = new Intent(social, SocialDetail.class);
        detailIntent.putExtra("ID", TweetItem.fromCursorAt(social.adapter, position).itemId);
        social.startActivity(detailIntent);
    }
}
