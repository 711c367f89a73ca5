/*
 * Drives the contextual action bar for multi-selection in MySocial's list. Each check change puts
 * the checked count in the bar title and toggles the adapter's own selection. Ending the mode
 * clears that selection. Delete is the only action handled: it opens a confirmation dialog, whose
 * button passes the mode and item to DeleteConfirmListener.
 */
package com.mirerel.appapk_new.free;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

class SocialMultiChoiceListener implements AbsListView.MultiChoiceModeListener {


    SocialMultiChoiceListener(MySocial PParent) {
        this.social = PParent;
    }
    final MySocial social;
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate the menu for the CAB
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_selected_item, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode arg0) {
        // Clearing here stops the adapter's selection from carrying into the next action mode.
        social.adapter.clearSelection();
        social.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {
        // The title shows the list's checked count, e.g. 3 after checking three rows. The
        // adapter's selection is toggled separately, so the two must stay in step.
        mode.setTitle(String.valueOf(social.listView.getCheckedItemCount()));
        social.adapter.toggleSelection(position);
        social.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // These five items are hidden each time the mode is prepared, so of the inflated menu only
        // the remaining items, such as delete, show.
        menu.findItem(R.id.menu_read).setVisible(false);
        menu.findItem(R.id.menu_unread).setVisible(false);
        menu.findItem(R.id.menu_comment).setVisible(false);
        menu.findItem(R.id.menu_shared).setVisible(false);
        menu.findItem(R.id.menu_unfollow).setVisible(false);
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_delete:
                Dialog.createTextDialog(social,
                                        R.string.title_activity_dialog,
                                        String.format(social.getText(R.string.lblalertallelements).toString(), item.getTitle().toString()),
                                        new DeleteConfirmListener(this, mode, item)).show();
                break;

            default:
                // Unhandled items return false so the click can be handled elsewhere.
                result = false;
                break;
        }
        return result;
    }
}
