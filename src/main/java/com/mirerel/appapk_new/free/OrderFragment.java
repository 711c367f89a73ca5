/*
 * Shows the sort form, restoring the field and direction from the signed number in
 * AppPreferences.getSortApp. The host activity's OK button gets an OrderApplyListener, which saves
 * them back in the same form.
 */
package com.mirerel.appapk_new.free;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.gestor.AppPreferences;

public class OrderFragment extends Fragment{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgorder, container, false);

        final Spinner spinner = (Spinner) view.findViewById(R.id.spiCategoria);

        int posision = AppPreferences.getSortApp();
        // The stored value is the 1-based position with its sign as direction: -3 selects position
        // 2 and leaves the ascending box unchecked.
        spinner.setSelection(Math.abs(posision)-1);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.chkasc);
        checkBox.setChecked(posision>0);

        //btnOk
        getActivity().findViewById(R.id.btnOk).setOnClickListener(new OrderApplyListener(this, spinner, checkBox, posision));

        return view;
    }
}
