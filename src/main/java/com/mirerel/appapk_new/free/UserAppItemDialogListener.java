/*
 * Item click listener for UserDetail's app list: it maps the tapped position to an AppItem through
 * appListAdapter and opens a Dialog for that app.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirerel.appapk_new.free.model.AppItem;

class UserAppItemDialogListener implements AdapterView.OnItemClickListener {

    final UserDetail userDetail;

    UserAppItemDialogListener(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // Opens Dialog with type 4 and passes the namespace of the tapped app as "param3". The
        // result comes back under request code 200.
        Intent intent = new Intent(this.userDetail, Dialog.class);
        intent.putExtra("DIALOG_TYPE", 4);
        // position goes straight to AppItem.fromListAt, so it must be a valid index into
        // appListAdapter.
        intent.putExtra("param3", AppItem.fromListAt(this.userDetail.appListAdapter, position).namespace);
        this.userDetail.startActivityForResult(intent, 200);
    }
}
