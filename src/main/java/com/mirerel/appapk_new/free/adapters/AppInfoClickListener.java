/*
 * Click handler that shows a message dialog built from one app item's name and namespace, using
 * the context of the AppListAdapter it was given.
 */
package com.mirerel.appapk_new.free.adapters;

import android.view.View;

import com.mirerel.appapk_new.free.Dialog;
import com.mirerel.appapk_new.free.model.AppItem;

class AppInfoClickListener implements View.OnClickListener {

        final AppListAdapter screen;
        final AppItem item;

        AppInfoClickListener(AppListAdapter screen, AppItem item) {
            this.screen = screen;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Dialog.showMessage(screen.context, item.name,item.namespace);
        }
}
