/*
 * Inflates frgwelcome without attaching it to the container and wires the btnOk button to a
 * CloseClickListener that holds this fragment.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Welcome text shown by Dialog type 5 after sign-in; OK closes the dialog.
 */
public class WelcomeFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.frgwelcome, container, false);
        // btnOk is looked up in the activity's views, not in the inflated view, so it must already
        // exist in the activity's layout when this runs.
        this.getActivity().findViewById(R.id.btnOk).setOnClickListener(new CloseClickListener(this));
        return view;
    }
}
