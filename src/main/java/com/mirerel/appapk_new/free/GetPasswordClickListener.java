/*
 * Lets a user ask for a lost password by email. It logs the click, then either refuses with a
 * toast when Session reports sync enabled, or opens a chooser with a prefilled message.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.view.View;

import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.c.Md5Util;

class GetPasswordClickListener implements View.OnClickListener {

    final ChangePassword changePassword;

    GetPasswordClickListener(ChangePassword password) {
        this.changePassword = password;
    }

    @Override
    public void onClick(View v) {
        AppController.logClassMessage(ChangePassword.class, "btn_getpassword");
        if (Session.isSyncEnabled()) {
            AppHelper.showShortToast(this.changePassword.getString(R.string.ERROR_UI_USERTEST));
        } else {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            // The recipient comes from the about_mail_value resource, wrapped in a one-element
            // array as EXTRA_EMAIL expects.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.changePassword.getText(R.string.about_mail_value).toString()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.changePassword.getText(R.string.getpassword).toString());
            // The body format from lbllosepassword gets four arguments in this order: login, app
            // version, Md5Util.md5 of the profile summary, and app name. Its placeholders must
            // match that order.
            emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(this.changePassword.getText(R.string.lbllosepassword).toString(),
                    Session.getCurrentUser().getLogin(), this.changePassword.getString(R.string.app_version),
                    Md5Util.md5(AppHelper.formatSummary(Session.getCurrentUser().getProfile())), this.changePassword.getText(R.string.app_name)));
            this.changePassword.startActivity(Intent.createChooser(emailIntent, this.changePassword.getText(R.string.sendmailtitle).toString()));

        }
    }
}
