/*
 * Builds the add-app form: a text box capped at 150 characters and prefilled from the "param3"
 * argument when that is non-empty. The hosting activity's OK button hands the text to
 * AddAppSearchClickListener, which runs a search.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.mirerel.c.Strings;

public class AddAppFragment extends Fragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.frgadduser, container, false);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle; a missing key falls back to the empty string.
        final String defaultObject = this.getArguments().getString("param3", Strings.EMPTY);
        this.getArguments().getString("param4", Strings.EMPTY);
        // limit text length
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(150);
        final AutoCompleteTextView autoComplete = (AutoCompleteTextView) view.findViewById(R.id.editObject);
        autoComplete.setFilters(filters);
        if (!defaultObject.equals(Strings.EMPTY)) autoComplete.setText(defaultObject);
        autoComplete.setHint(R.string.expampleAddApp);
        this.getActivity().findViewById(R.id.btnOk).setOnClickListener(new AddAppSearchClickListener(this, autoComplete));
        return view;
    }
}
