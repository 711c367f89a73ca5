/*
 * Cursor-backed adapter that inflates one layout for each new row and keeps a set of selected
 * positions, while subclasses bind the row data. Only positions marked true are stored, so
 * getSelectedCount equals the number of selected rows.
 */
package com.mirerel.appapk_new.free.common;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirerel.events.Callback;

public abstract class SelectableCursorAdapter extends android.support.v4.widget.CursorAdapter {

    protected LayoutInflater inflater;
    /**
     * Stays zero until setLayoutResId runs, and newView inflates this id, so it must be set before
     * the first row is created.
     */
    protected int layoutResId = 0;
    protected boolean selectable = true;
    protected SparseBooleanArray selectedItems;
    public Callback itemListener = null;
    public Context context;

    public SelectableCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layoutResId, parent, false);
    }


    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setSelected(int position, boolean selected) {
        if (selected) {
            selectedItems.put(position, true);
        } else {
            // Deleting the key rather than storing false keeps size() equal to the selected count.
            selectedItems.delete(position);
        }
    }

    public void setItemListener(Callback itemListener){
        this.itemListener = itemListener;
    }

    public void toggleSelection(int position){
        // get returns false for a missing key, so an unselected position becomes selected.
        setSelected(position, !selectedItems.get(position));
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public void clearSelection(){
        // Swaps in a new array, so a reference taken earlier from getSelectedItems keeps the old
        // selection.
        selectedItems = new SparseBooleanArray();
    }

    public int getSelectedCount(){
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems(){
        return selectedItems;
    }
}
