/*
 * Click handler that finishes the activity hosting a WelcomeFragment; that activity must be a
 * Dialog, or the cast throws ClassCastException.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WelcomeFragment fragment;
    CloseClickListener(WelcomeFragment welcomeFragment) {
        this.fragment = welcomeFragment;
    }

    @Override
    public void onClick(View v) {
        ((Dialog)this.fragment.getActivity()).finish();
    }
}
