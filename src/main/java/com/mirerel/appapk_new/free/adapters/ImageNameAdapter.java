/*
 * Array adapter that draws each DrawerItem as an icon drawable plus a title in the
 * croping_selector row layout. It inflates a new row only when no recycled one is supplied.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.DrawerItem;

import java.util.ArrayList;

public class ImageNameAdapter extends ArrayAdapter{

	private LayoutInflater inflater;
	private ArrayList items;

	public ImageNameAdapter(Context context, ArrayList options) {
		super(context, R.layout.croping_selector, options);
		this.items=options;


		inflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DrawerItem holder = null;

		if (row == null) {

			row = inflater.inflate(R.layout.croping_selector,null);
		}

		// Entries must be DrawerItem objects, or the cast throws ClassCastException.
		holder= (DrawerItem) items.get(position);
		// A null entry makes getView return null instead of a row, even when a recycled row was
		// passed in.
		if(holder!=null){

			ImageView img_icon = (ImageView)row.findViewById(R.id.img_icon);
			img_icon.setImageDrawable(holder.icon);
			TextView txt_name = (TextView)row.findViewById(R.id.txt_name);
			txt_name.setText(holder.title);

		} else {
			row=null;
		}

		return row;
	}

}
