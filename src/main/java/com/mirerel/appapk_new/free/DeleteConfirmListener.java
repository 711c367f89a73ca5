/*
 * Runs a deletion once the user answers a confirmation dialog. It keeps the action mode and menu
 * item from when the dialog was built and hands them to the MySocial screen.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.MenuItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    DeleteConfirmListener(SocialMultiChoiceListener  PParent, ActionMode  PMode, MenuItem  PItem) {
        this.outer = PParent;
        this.mode = PMode;
        this.item = PItem;
    }

    final SocialMultiChoiceListener outer;
    final ActionMode mode;
    final MenuItem item;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not checked, so any button this listener is attached to starts the
        // deletion.
        outer.social.deleteSelected(mode, item);
    }
}
