/*
 * Opens Dialog with DIALOG_TYPE 2 for the app shown in AppDetail, passing its name as "param3" and
 * its id as "param4". Request code 200 routes the result back to AppDetail.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;

class AppDetailDialogClickListener implements View.OnClickListener {

    final AppDetail appDetail;

    AppDetailDialogClickListener(final AppDetail detail) {
        this.appDetail = detail;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.appDetail, Dialog.class);
        intent.putExtra("DIALOG_TYPE", 2);
        intent.putExtra("param3", this.appDetail.app.getName());
        intent.putExtra("param4", this.appDetail.app.getId());
        this.appDetail.startActivityForResult(intent, 200);
    }
}
