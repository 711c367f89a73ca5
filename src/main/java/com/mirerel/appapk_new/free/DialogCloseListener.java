/*
 * Closes the Dialog activity on click, without setting a result here.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final Dialog dialog;

    DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.finish();
    }
}
