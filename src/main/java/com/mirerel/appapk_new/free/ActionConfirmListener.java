package com.mirerel.appapk_new.free;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.MenuItem;

class ActionConfirmListener implements DialogInterface.OnClickListener
{
    final ItemListFragment fragment;
    final ActionMode mode;
    final MenuItem item;

    ActionConfirmListener(ItemListFragment fragment1, ActionMode actionmode, MenuItem menuitem)
    {
        super();
        fragment = fragment1;
        mode = actionmode;
        item = menuitem;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.handleSelectedAction(mode, item);
    }
}
