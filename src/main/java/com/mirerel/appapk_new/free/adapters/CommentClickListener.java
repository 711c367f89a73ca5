/*
 * Click handler that opens the Dialog activity as dialog type 2 for one feed item. It passes the
 * item's name and id as extras and, when the adapter has a profile, the profile's id and login as
 * well.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Intent;
import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.AppItem;

class CommentClickListener implements View.OnClickListener {

        final FeedAdapter adapter;
        final AppItem item;

        CommentClickListener(FeedAdapter adapter, AppItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent= new Intent(adapter.context,Dialog.class);
            // Without a profile the param1 and param5 extras are simply absent from the intent.
            if(adapter.profile!= null) {
                intent.putExtra("param5", adapter.profile.getId());
                intent.putExtra("param1", adapter.profile.getLogin());
            }
            intent.putExtra("param3",item.name);
            intent.putExtra("param4", item.itemId);
            intent.putExtra("DIALOG_TYPE",2);
            adapter.context.startActivity(intent);
        }
}
