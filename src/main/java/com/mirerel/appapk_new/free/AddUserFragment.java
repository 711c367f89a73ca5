/*
 * Builds the add-user form: an autocomplete field capped at 150 characters and prefilled from the
 * "param1" argument. When that argument is null or equal to Strings.EMPTY, the field gets a
 * suggestion adapter that UserListLoader fills on a background thread. The OK button belongs to
 * the host activity rather than to this fragment's view. It gets a FollowClickListener that
 * follows whatever login is typed.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.c.Strings;

import java.util.Vector;

public class AddUserFragment extends Fragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgadduser, container, false);

        final String text;
        final AppHelper helper;
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle; a missing "param1" gives null, which takes the suggestion branch below.
        text = getArguments().getString("param1");

        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(150); // Filter to 150 characters
        AutoCompleteTextView textview = (AutoCompleteTextView) view.findViewById(R.id.editObject);
        textview.setFilters(filter);
        textview.setHint(R.string.expampleAddUser);
        if (!TextUtils.isEmpty(text))
            textview.setText(text);


        //////////////////////////////////////////////
        ///// Adapter Provader - AutoC Completar
        //////////////////////////////////////////////
        helper = new AppHelper();
        if ((text == null) || (text.equals(Strings.EMPTY)))
        {
            try{
                // The adapter starts over an empty Vector and is filled later, so the loader is
                // started only while the adapter has no entries.
                if (helper.adapter == null)
                    helper.adapter = new ArrayAdapter<String>(Session.getContext(), R.layout.customsimpledroplist, new Vector<String>());
                if (helper.adapter.getCount()==0){
                    new UserListLoader(this, helper).start();
                }
                textview.setAdapter(helper.adapter);
            }catch (Exception e) {
                // An exception while building the adapter or starting the loader is shown as a
                // toast, and setAdapter is skipped if it had not yet run.
                AppHelper.showErrorToast(e);
            }
        }else if (!text.equals(Strings.EMPTY))
            textview.setText(text);

        //////////////////////////////////////////////
        ///// Evento del Boton
        //////////////////////////////////////////////
        //btnOk
        getActivity().findViewById(R.id.btnOk).setOnClickListener(new FollowClickListener(this, textview));

        return view;
    }


}
