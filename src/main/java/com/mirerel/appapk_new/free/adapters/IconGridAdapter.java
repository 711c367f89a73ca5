/*
 * Grid adapter that shows the current session user's avatar at three sizes. Position 0 loads the
 * small avatar path, position 1 the regular avatar, and every other position the large path, each
 * with its own named fallback image. The items list only sets the count, and getView never reads
 * its contents. Views are recycled through an IconHolder stored as the view tag.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;

import java.util.ArrayList;

public class IconGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	
	public IconGridAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconHolder holder = null;
		// A view inflated here carries its holder as its tag, so the else branch can cast getTag
		// back to IconHolder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_icon, parent, false);
			holder = new IconHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (IconHolder)convertView.getTag();
		}
		if (position == 0) {
			AppImageLoader.loadUserImageWithFallback(Session.getCurrentUser().getSmallAvatarPath(), UserView.getSmallAvatarName(), holder.icon);
		} else if (position == 1) {
			AppImageLoader.loadUserImageWithFallback(Session.getCurrentUser().getAvatar(), UserView.getDefaultAvatarName(), holder.icon);
		} else {
	        AppImageLoader.loadUserImageWithFallback(Session.getCurrentUser().getLargeAvatarPath(), UserView.getLargeAvatarName(), holder.icon);
		}
		return convertView;
	}
}
