/*
 * Keeps an in-memory list of UserProfile rows for the item_user layout. Rows whose UserRow reports
 * isSystem are placeholders: getView shows the refresh background for them and may report their
 * label to itemListener.onError. removeLoadingItem and replaceItems drop such rows as real rows
 * arrive. Other rows get follow, info and comment listeners.
 */
package com.mirerel.appapk_new.free.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.common.BaseListAdapter;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.model.UserRow;
import com.mirerel.appapk_new.free.model.UserView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UserListAdapter extends BaseListAdapter {

	public UserListAdapter(Context context, boolean selectionMode) {
		super(context);
		
		setSelectionMode(selectionMode);
		
		// In selection mode the list starts with one empty UserProfile. items is already set here
		// because field initializers run before the rest of the constructor body.
		if(isSelectionMode())
			addItem(new UserProfile());
	}

	private List<UserProfile> items = new ArrayList<UserProfile>();

	/**
	 * Drops the last row only if it is a system row; an empty list is left as it is.
	 */
	public void removeLoadingItem() {
	    if(getCount() == 0)
	        return;

	    final UserRow user = new UserRow((UserProfile)items.get(getCount() - 1));
	    if (user.isSystem)
	    	items.remove(getCount() - 1);
	}
	
	public void clear() { items.clear(); }
	
	public void removeItem(int position) {
	    items.remove(position);
	}
	
	public void addItem(UserProfile user) {
	    items.add(user);
	}
	
	public void addItems(Vector<UserProfile> users) {
	    replaceItems(users, 0);
	}
	
	/**
	 * addItems passes index 0, which removes nothing. An index past the end throws
	 * IndexOutOfBoundsException from the list.
	 */
	public void replaceItems(Vector<UserProfile> users, int index) {
	    // A non-zero index removes that row first, e.g. 3 removes the row at index 3.
	    if(index != 0)
	    	removeItem(index);
	    
	    // A lone system row is cleared before the new rows are added. For example, [placeholder]
	    // plus two users gives [u1, u2], and [a, b, placeholder] with index 2 first loses the
	    // placeholder and then gains the users.
	    if(getCount() == 1) {
	    	final UserRow user = new UserRow((UserProfile)items.get(0));
		    if (user.isSystem)
		    	items.clear();
	    }
	    
	    for (UserProfile user : users) {
	        addItem(user);
	    }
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
		View rowView = convertView;
		
		final UserRow user = new UserRow((UserProfile)items.get(position));

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.item_user, null);
		}
		
		if (user.isSystem){
	        rowView.findViewById(R.id.background_item_refresh).setVisibility(View.VISIBLE);
	        rowView.findViewById(R.id.background_item).setVisibility(View.GONE);
	        
	        // onError runs on each bind of a system row while a listener is set, except when that
	        // row is the only one and selection mode is off. In that case, for example, a lone
	        // placeholder reports nothing.
	        if(itemListener != null && !((getCount() == 1) && !selectionMode))
	        	itemListener.onError(position, user.label);
	        
	    } else {
	        rowView.findViewById(R.id.background_item_refresh).setVisibility(View.GONE);
	        rowView.findViewById(R.id.background_item).setVisibility(View.VISIBLE);

	        AppImageLoader.loadUserImage(user.avatar, (ImageView)rowView.findViewById(R.id.icon));
	        ((TextView)rowView.findViewById(R.id.textAlias)).setText(user.name);
	        ((TextView)rowView.findViewById(R.id.textUser)).setText(user.login);
	        ((TextView)rowView.findViewById(R.id.dispositivo)).setText(user.observation);
	        ((TextView)rowView.findViewById(R.id.ultimocomentario)).setText(user.summary);
	        
	        // The follow button is hidden, keeping its space, for users that UserView already
	        // stores. Otherwise it shows the add-person icon.
	        rowView.findViewById(R.id.btnunfollow).setVisibility(UserView.isStored(user.itemId) ? View.INVISIBLE : View.VISIBLE);
	        ((ImageView)rowView.findViewById(R.id.btnunfollow)).setImageResource(R.drawable.ic_action_add_person);
		    rowView.findViewById(R.id.btnunfollow).setOnClickListener(new FollowClickListener(this, user));
			rowView.findViewById(R.id.btnshared).setOnClickListener(new UserInfoClickListener(this, user));
			rowView.findViewById(R.id.btncomentario).setOnClickListener(new UserListCommentClickListener(this, user));
	    }
		
		return rowView;
	}

}
