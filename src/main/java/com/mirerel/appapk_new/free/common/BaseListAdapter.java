/*
 * Abstract BaseAdapter that holds a row callback, a UserView profile and a selection-mode flag for
 * subclasses to read. Each setter just stores its value, and the adapter methods are left to
 * subclasses.
 */
package com.mirerel.appapk_new.free.common;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.events.Callback;

public abstract class BaseListAdapter extends BaseAdapter {
    /**
     * Starts off, and only setSelectionMode changes it.
     */
    protected boolean selectionMode = false;
    public Callback itemListener = null;
    public Context context;
    public UserView profile = null;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(Callback itemListener){
        this.itemListener = itemListener;
    }
    public void setProfile(UserView user) {
        this.profile = user;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public Callback getItemListener(){
        return this.itemListener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }
}
