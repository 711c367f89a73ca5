/*
 * Animation listener that Login.showProgress attaches to the progress view's fade. It sets the
 * view's final visibility when the fade ends, so a faded-out spinner stops taking space in the
 * layout.
 */
package com.mirerel.appapk_new.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * True shows the progress view once the animation ends; false removes it with GONE.
 */
class ProgressViewFadeListener extends AnimatorListenerAdapter {

    ProgressViewFadeListener(Login PParent, boolean PShow) {
        this.login = PParent;
        this.show = PShow;
    }

    final Login login;
    final boolean show;

    @Override
    public void onAnimationEnd(Animator animation) {
        login.progressView.setVisibility(this.show ? View.VISIBLE : View.GONE);
    }
}
