/*
 * Adapts a list of NavigationItem objects for a title navigation spinner. The closed view and each
 * dropdown row inflate item_title_navigation, reuse convertView when one is given, and show the
 * item's title. The icon is hidden in the closed view and shown in the dropdown.
 */
package com.mirerel.appapk_new.free.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.ui.NavigationItem;

import java.util.ArrayList;

public class TitleNavigationAdapter extends BaseAdapter {
 
    private Context context;
    /**
     * A raw list: every element must be a NavigationItem, or the casts in the view methods throw
     * ClassCastException.
     */
    private ArrayList items;
     
    public TitleNavigationAdapter(Context context, ArrayList items){
        this.items = items;
        this.context = context;
    }
 
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public View getDropDownView (int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters on the layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_title_navigation, null);
        }
 
        iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
        titleView = (TextView) convertView.findViewById(R.id.txtTitle);
 
        iconView.setImageResource(((NavigationItem) items.get(position)).getIconRes());
        titleView.setText(((NavigationItem) items.get(position)).getTitle());
 
        return convertView;
    }
 
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_title_navigation, null);
        }
 
        iconView = (ImageView) convertView.findViewById(R.id.imgIcon);
        titleView = (TextView) convertView.findViewById(R.id.txtTitle);
 
        iconView.setImageResource(((NavigationItem) items.get(position)).getIconRes());
        iconView.setVisibility(View.GONE);
        titleView.setText(((NavigationItem) items.get(position)).getTitle());
 
        return convertView;
    }
    
    // Elements
    private TextView titleView;
    /**
     * titleView and iconView hold only the views of the row bound last. Each call overwrites them,
     * so their values are valid only within that call.
     */
    private ImageView iconView;
}
