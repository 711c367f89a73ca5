/*
 * Comment button listener for one AppListAdapter row: it holds the row's AppItem and opens Dialog
 * for it through the adapter's context.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Intent;
import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.AppItem;

class AppCommentClickListener implements View.OnClickListener {

        /**
         * Only its context is used.
         */
        final AppListAdapter screen;
        final AppItem item;

        AppCommentClickListener(AppListAdapter screen, AppItem item) {
            this.screen = screen;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Opens the Dialog activity with type 2, carrying the item's name as param3 and its id
            // as param4; no user extras are added.
            Intent intent= new Intent(screen.context,Dialog.class);

            intent.putExtra("param3",item.name);
            intent.putExtra("param4", item.itemId);
            intent.putExtra("DIALOG_TYPE",2);
            // This starts without FLAG_ACTIVITY_NEW_TASK and without asking for a result, so
            // screen.context must be able to start activities directly, as an Activity can.
            screen.context.startActivity(intent);

        }
}
