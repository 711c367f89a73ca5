/*
 * Forwards taps on the login button straight to Login.attemptLogin; no state is kept here.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

class LoginButtonListener implements View.OnClickListener {

    LoginButtonListener(Login PParent) {
        this.login = PParent;
    }

    final Login login;

    @Override
    public void onClick(View view) {
        login.attemptLogin();
    }
}
