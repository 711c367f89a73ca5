/*
 * Fills the About screen's labels from string resources and reuses the hosting activity's two
 * buttons. The OK button is relabelled to open the website through AboutWebsiteClickListener, and
 * the cancel button is relabelled as OK.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class AboutFragment extends Fragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.frgabout, container, false);
        ((TextView) view.findViewById(R.id.version)).setText(R.string.app_version);
        ((TextView) view.findViewById(R.id.sitec)).setText("homepage.example");
        ((TextView) view.findViewById(R.id.txttwitterc)).setText(R.string.twitter_value);
        ((Button) this.getActivity().findViewById(R.id.btnOk)).setText(R.string.about_website);
        ((Button) this.getActivity().findViewById(R.id.btnCancelar)).setText(android.R.string.ok);
        this.getActivity().findViewById(R.id.btnOk).setOnClickListener(new AboutWebsiteClickListener(this));
        return view;
    }
}
