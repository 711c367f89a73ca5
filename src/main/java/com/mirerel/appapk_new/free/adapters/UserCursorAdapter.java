/*
 * Binds cursor rows to the item_user card. bindView builds a UserRow, may animate the view, paints
 * the selection background and loads the avatar with the default avatar as fallback. It then fills
 * four text fields and attaches unfollow, share and comment listeners for that row.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.model.UserRow;
import com.mirerel.appapk_new.free.model.UserView;

public class UserCursorAdapter extends SelectableCursorAdapter {

	/**
	 * Position of the last animated row. Starting at -1 makes the first bound row slide up from
	 * the bottom.
	 */
	private int lastPosition = -1;
	
	public UserCursorAdapter(Context context) {
		this(context, null, 0);
	}

	public UserCursorAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
		
		setLayoutResId(R.layout.item_user);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rows animate only while nothing is selected; otherwise lastPosition is left alone. For
		// example, binding 5 after 4 plays up_from_bottom, and then binding 3 plays down_from_top.
		if(getSelectedCount() == 0) {
			int position = cursor.getPosition();
			Animation animation = AnimationUtils.loadAnimation(this.context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
			view.startAnimation(animation);
			lastPosition = position;
		}
        	
		final UserRow item = new UserRow(cursor);
		
		// Selection state is looked up by cursor position.
		if (selectable){ 
			view.findViewById(R.id.background_item).setBackgroundResource(! selectedItems.get(cursor.getPosition()) ? 
					 R.drawable.card_background: 
					  R.drawable.card_background_selected
				);
		}
        
        view.findViewById(R.id.background_item_refresh).setVisibility(View.GONE);
        view.findViewById(R.id.background_item).setVisibility(View.VISIBLE);

        AppImageLoader.loadUserImageFallback(item.avatar, UserView.getDefaultAvatarName(), (ImageView)view.findViewById(R.id.icon));
        ((TextView)view.findViewById(R.id.textAlias)).setText(item.name);
        ((TextView)view.findViewById(R.id.textUser)).setText(item.login);
        ((TextView)view.findViewById(R.id.dispositivo)).setText(item.observation);
        ((TextView)view.findViewById(R.id.ultimocomentario)).setText(item.summary);
	    
	    // Fresh listeners on each bind keep every button tied to the row now shown.
	    view.findViewById(R.id.btnunfollow).setOnClickListener(new UnfollowClickListener(this, item));
		view.findViewById(R.id.btnshared).setOnClickListener(new UserShareClickListener(this, item));
		view.findViewById(R.id.btncomentario).setOnClickListener(new UserCommentClickListener(this, item));
	}

}
