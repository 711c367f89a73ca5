/*
 * Opens Dialog with DIALOG_TYPE 3 for a tapped row of UserDetail's user list, passing that row's
 * login as "param1". Request code 200 returns the result to UserDetail.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirerel.appapk_new.free.model.UserRow;

class UserItemDialogListener implements AdapterView.OnItemClickListener {

    final UserDetail userDetail;

    UserItemDialogListener(final UserDetail detail) {
        this.userDetail = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        Intent intent = new Intent(this.userDetail, Dialog.class);
        intent.putExtra("DIALOG_TYPE", 3);
        // The row is rebuilt from the adapter at the tapped position.
        intent.putExtra("param1", UserRow.fromProfileAt(this.userDetail.userListAdapter, position).login);
        this.userDetail.startActivityForResult(intent, 200);
    }
}
