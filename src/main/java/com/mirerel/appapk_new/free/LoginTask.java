/*
 * Signs a user in off the UI thread. The constructor fills a UserProfile with the given
 * credentials, or with demo credentials when either is null. The background step fetches the
 * profile, posts a session message, saves the user name, starts a session and resyncs. A
 * MessageException becomes false plus its message. The result then either finishes Login or shows
 * that message or a wrong-password error.
 */
package com.mirerel.appapk_new.free;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.MessageType;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.b.MessageException;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    final Login login;
    private final String username;
    private final String password;
    /**
     * Stays empty unless a MessageException is caught; empty selects the wrong-password path in
     * onLoginResult.
     */
    private String errorMessage = "";
    private UserProfile user = new UserProfile();

    LoginTask(Login PLogin, String pUsername, String pPassword) {
        super();
        this.login = PLogin;
        this.username = pUsername;
        this.password = pPassword;
        // Both values must be non-null to be used; if either is null, as with the demo button, the
        // demo account is used.
        if(this.username != null && this.password != null) {
            user.key = this.username;
            user.value = this.password;
        }
        else {
            // demo account
            user.key = "demo_user";
            user.value = "DEMO_PASSWORD";
        }
        user.language = AppConfig.getManager().language;
    }

    protected void onLoginResult(Boolean success) {

        // Cleared first on both outcomes so Login can start a new attempt.
        login.authTask = null;
        if (success) {
            login.userCreated = true;
            login.finish();
        }
        else {
            login.showProgress(false);
            login.userCreated = false;
            if(!TextUtils.isEmpty(this.errorMessage)) {
                AppHelper.showShortToast(this.errorMessage);
            }
            else {
                login.passwordView.setError(login.getString(R.string.error_incorrect_password));
                login.passwordView.requestFocus();
            }
        }
    }

    protected void showSessionMessage(Void... params) {
        // An avatar of user.png picks the new-session text; any other avatar picks the
        // begin-session text.
        if(user.avatar.equals("user.png")) {
            login.handler.sendMessage(AppHelper.createTypedMessage(MessageType.MESSAGE, login.getString(R.string.lblalertnewsession)));
        }
        else {
            login.handler.sendMessage(AppHelper.createTypedMessage(MessageType.MESSAGE, login.getString(R.string.lblalertbeginsession)));
        }
    }

    protected Boolean loginInBackground(Void... params) {
        try {
            user = AppSyncManager.fetchUserProfile(AppController.getContext(), null, user);
            // Must run before the next line, because it tests the fetched avatar; once it is
            // overwritten with key + ".png", the new-session message would never be chosen.
            showSessionMessage(params);
            // The avatar name comes from the fetched key, e.g. key demo_user gives demo_user.png.
            user.avatar = user.key + ".png";

            AppPreferences.saveUserName(user.key);

            Session.initSession();
            // If this sync throws MessageException, the user name is already saved and the session
            // started, yet the task reports failure.
            AppSyncManager.resetAndSync(AppController.getContext(), null, user);
        }
        catch (MessageException ex) {
            errorMessage = ex.getMessage();
            return false;
        }

        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onCancelled() {
        // Cancellation clears authTask and hides progress but, unlike failure, leaves userCreated
        // and field errors untouched.
        login.authTask = null;
        login.showProgress(false);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onLoginResult(success);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        showSessionMessage(values);
    }
}
