/*
 * Opens the project homepage in an external viewer, then closes the activity that hosts the About
 * fragment.
 */
package com.mirerel.appapk_new.free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mirerel.appapk_new.free.model.Session;

class AboutWebsiteClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    AboutWebsiteClickListener(final AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public void onClick(final View v) {
        String url = "http://homepage.example/";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Session.getContext() may not be an activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Session.getContext().startActivity(i);
        fragment.getActivity().finish();
    }
}
