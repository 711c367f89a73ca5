package com.mirerel.appapk_new.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Despite the PShow parameter name, true here hides the login form (GONE) once the animation ends.
 */
class LoginProgressHideListener extends AnimatorListenerAdapter {

    LoginProgressHideListener(Login PParent, boolean PShow) {
        this.login = PParent;
        this.hide = PShow;
    }

    final Login login;
    final boolean hide;

    @Override
    public void onAnimationEnd(Animator animation) {
        login.mLoginFormView.setVisibility(this.hide ? View.GONE : View.VISIBLE);
    }
}
