package com.mirerel.appapk_new.free;

import com.mirerel.events.Callback;
import com.mirerel.appapk_new.free.model.Session;

/**
 * Outcome of a password change. previousPassword holds the password the profile had before the change (as
 * ChangePassword passes it), so that onMessage can put it back into the current profile's password
 * field.
 */
class ChangePasswordCallback implements Callback {

    final ChangePassword changePassword;
    final String previousPassword;

    ChangePasswordCallback(ChangePassword changePassword, String previousPassword) {
        this.changePassword = changePassword;
        this.previousPassword = previousPassword;
    }

    @Override
    public void onComplete() {
        this.changePassword.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onResult(String message) {
    }

    @Override
    public void onFailure(int code, String message) {
        this.changePassword.finish();
    }

    @Override
    public void onMessage(final String message) {
        this.changePassword.setProgressBarIndeterminateVisibility(false);
        // Shows the message as an error on the password field and moves focus there, after hiding
        // the spinner.
        this.changePassword.passwordField.setError(message);
        this.changePassword.passwordField.requestFocus();
        Session.getCurrentUser().getProfile().value = this.previousPassword;
    }
}
