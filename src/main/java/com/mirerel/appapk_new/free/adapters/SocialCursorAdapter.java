/*
 * Cursor adapter that binds each social post row by building a TweetItem from the cursor's current
 * row. In selectable mode the card background shows, in order of priority, selection, a command, a
 * major update or the plain card. Avatar, author name, time and HTML text are filled on every
 * bind. The action buttons are shown, hidden and given listeners only when the layout is not
 * item_social_by_app.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.appapk_new.free.model.TweetItem;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;

public class SocialCursorAdapter extends SelectableCursorAdapter {

	public SocialCursorAdapter(Context context) {
		this(context, null, 0);
	}

	public SocialCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		// bindView compares the layout id against item_social_by_app, so a different layout id set
		// later changes which buttons are set up.
		setLayoutResId(R.layout.item_social);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The cursor's position is the key into selectedItems, so selection follows the row order
		// of the current cursor.
		int position = cursor.getPosition();
		TweetItem item = new TweetItem(cursor);
		if (selectable) {
			// Example: a selected row that also has a command still shows
			// card_background_selected, because selection is tested first.
			view.findViewById(R.id.background_item).setBackgroundResource(
					selectedItems.get(position) ? R.drawable.card_background_selected
							: item.hasCommand ? R.drawable.card_background_social_new
									: item.hasMajorUpdate ? R.drawable.card_background_new
											: R.drawable.card_background);
		}
		// Both backgrounds are reset on every bind, because a recycled view may have been left in
		// either state.
		view.findViewById(R.id.background_item_refresh).setVisibility(View.GONE);
		view.findViewById(R.id.background_item).setVisibility(View.VISIBLE);
		AppImageLoader.loadUserImageFallback(item.formattedAvatar,
				UserView.getAvatarPath(item.likes),
				(ImageView) view.findViewById(R.id.icon));
		((TextView) view.findViewById(R.id.textAlias)).setText(Html
				.fromHtml(item.userName));
		((TextView) view.findViewById(R.id.hora)).setText(item.formatTime());
		((TextView) view.findViewById(R.id.descripcion)).setText(Html
				.fromHtml(item.text));
		if (getLayoutResId() != R.layout.item_social_by_app) {
			view.findViewById(R.id.btnbuscar).setVisibility(
					item.isAppTweet ? View.VISIBLE : View.INVISIBLE);
			view.findViewById(R.id.btncomentario).setVisibility(
					item.isMine || item.isOwnTweet ? View.INVISIBLE
							: View.VISIBLE);
			view.findViewById(R.id.btnfollow).setVisibility(
					item.isMine || !item.isFollowable ? View.INVISIBLE
							: View.VISIBLE);
			view.findViewById(R.id.btndelete).setVisibility(
					item.isMine || !item.isExternal ? View.INVISIBLE
							: View.VISIBLE);
			view.findViewById(R.id.btnfollow).setOnClickListener(
					new FollowConfirmClickListener(this, item));
			view.findViewById(R.id.btnshared).setOnClickListener(
					new SocialInfoClickListener(this, item));
			view.findViewById(R.id.btncomentario).setOnClickListener(
					new SocialCommentClickListener(this, item));
			view.findViewById(R.id.btnbuscar).setOnClickListener(
					new SocialPlayStoreClickListener(this, item));
			view.findViewById(R.id.btndelete).setOnClickListener(
					new UnfollowConfirmClickListener(this, item));
		}
	}
}
