/*
 * Adapter for a left-hand menu list whose entries are MenuItem objects, each shown as a title and
 * an icon resource. Rows are recycled through a MenuItemHolder stored as the view tag. Every row
 * except the last three gets a grey background; for example, with 5 entries positions 0 and 1 are
 * grey, and positions 2 to 4 get background 0, which clears any grey left from a recycled row.
 */
package com.mirerel.appapk_new.free.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.ui.MenuItem;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;

    public MenuAdapter(Activity activity,  ArrayList items){
        this.activity = activity;
        this.items = items;

    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder created here is discarded when a recycled view supplies its tag; only newly
        // inflated views keep it.
        MenuItemHolder holder = new MenuItemHolder();
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.frgitemmenuleft, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.title_item);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
        }
        // Entries must be com.mirerel.ui.MenuItem.
        MenuItem item = (MenuItem)this.items.get(position);

        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconRes());

        // Only the last three entries keep the default background
        if(position<getCount()-3)
        convertView.setBackgroundResource(R.color.back_menugrey);
        else
        convertView.setBackgroundResource(0);

        return convertView;
    }

}
