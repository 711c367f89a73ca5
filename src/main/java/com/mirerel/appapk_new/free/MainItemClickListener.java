/*
 * Passes each drawer list tap to Main.onDrawerItemSelected, keyed by the row id rather than its
 * position, with the long id narrowed to int.
 */
package com.mirerel.appapk_new.free;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener {

    MainItemClickListener(Main PParent) {
        this.main = PParent;
    }

    final Main main;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        main.onDrawerItemSelected((int) id);
    }
}
