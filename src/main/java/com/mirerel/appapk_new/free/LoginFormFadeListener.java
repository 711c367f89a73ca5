/*
 * Animation listener that Login.showProgress attaches to the form's fade. It sets the form's final
 * visibility when the fade ends; false leaves the form VISIBLE, so it keeps taking input and
 * layout space.
 */
package com.mirerel.appapk_new.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * True here hides the login form (GONE) once the animation ends.
 */
class LoginFormFadeListener extends AnimatorListenerAdapter {

    LoginFormFadeListener(Login PParent, boolean PHide) {
        this.login = PParent;
        this.hide = PHide;
    }

    final Login login;
    final boolean hide;

    @Override
    public void onAnimationEnd(Animator animation) {
        login.mLoginFormView.setVisibility(this.hide ? View.GONE : View.VISIBLE);
    }
}
