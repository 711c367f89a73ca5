/*
 * Saves the sort chosen in OrderFragment as one signed number, then flags the Dialog host to
 * reload its view and closes it.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.gestor.AppPreferences;

class OrderApplyListener implements View.OnClickListener {
    final OrderFragment fragment;
    final Spinner spinner;
    final CheckBox checkBox;
    final int position;
    OrderApplyListener(OrderFragment orderFragment, Spinner spinner, CheckBox checkBox, int posision) {
        this.fragment = orderFragment;
        this.spinner = spinner;
        this.checkBox = checkBox;
        this.position = posision;
    }

    @Override
    public void onClick(View v) {
        // Positions are 0-based but the stored key is 1-based, so 0 never occurs and the sign can
        // carry the direction: position 2 with the box unchecked saves -3.
        int idx = spinner.getSelectedItemPosition()+1;
        // negative value means descending order
        idx = idx * (checkBox.isChecked()?1:-1);
        AppPreferences.saveSortApp(idx);

        ((Dialog)fragment.getActivity()).setReloadView(true);
        fragment.getActivity().finish();
    }
}
