/*
 * Runs ChangePassword's validateAndSave when its button is clicked; all checking and saving happen
 * there.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    final ChangePassword changePassword;

    ChangePasswordClickListener(ChangePassword password) {
        this.changePassword = password;
    }

    @Override
    public void onClick(View view) {
        this.changePassword.validateAndSave();
    }
}
