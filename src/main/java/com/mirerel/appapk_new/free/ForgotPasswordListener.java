/*
 * Handles the forgotten-password button by composing an email instead of calling a server. When an
 * email address has been typed, it opens a send chooser addressed to the app's contact address.
 * The message body is built from the typed email, the app version, an MD5 hash of the current
 * user's profile summary and the app name.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.c.Md5Util;

class ForgotPasswordListener implements View.OnClickListener {

    ForgotPasswordListener(Login PParent) {

        this.login = PParent;
    }

    final Login login;

    @Override
    public void onClick(View view) {

        AppController.logClassMessage(Login.class, "btn_getpassword") ;
        String email = login.emailView.getText().toString();
        // An empty field stops here with an inline error and focus on the field, so no email is
        // composed.
        if (TextUtils.isEmpty(email)) {
            login.emailView.setError(login. getString(R.string.error_field_required));
            login.emailView.requestFocus();
            return;
        }
        else {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{login.getText(R.string.about_mail_value).toString()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, login.getText(R.string.getpassword).toString());
            // With no current user the summary is formatted from null; only its MD5 hash goes into
            // the body, never the summary text.
            String summary = AppHelper.formatSummary(Session.hasCurrentUser()? Session.getCurrentUser().getProfile():null);
            String appVersion = login.getText(R.string.app_version).toString();
            String appName = login.getText(R.string.app_name).toString();
            // The lbllosepassword text must take four format arguments in this order: email,
            // version, hash, app name.
            String message = String.format(login.getText(R.string.lbllosepassword).toString(), email, appVersion, Md5Util.md5(summary), appName);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            login.startActivity(Intent.createChooser(emailIntent, login.getText(R.string.sendmailtitle).toString()));
        }
    }
}
