/*
 * Binds each cursor row to the item_app card. bindView turns the row into an AppItem, fills the
 * text fields, picks the background and text colors from the selection and update flags, loads the
 * icon and attaches four click listeners that hold that row's item. Selection state and the layout
 * id live in SelectableCursorAdapter.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.model.AppItem;

public class AppListAdapter extends SelectableCursorAdapter {

	
	public AppListAdapter(Context context) {
		// Starts with no cursor and flags 0, so the list is empty until a cursor is given.
		this(context, null, 0);
	}

	public AppListAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
		
		setLayoutResId(R.layout.item_app);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {	
		final int position = cursor.getPosition();
		final AppItem item = new AppItem(cursor);
        	
		// Selection wins over update state, and a major update beats a minor one. For example, an
		// unselected row with both flags gets card_background_new.
		if (selectable){ 
			view.findViewById(R.id.background_item).setBackgroundResource(! selectedItems.get(position) ? 
					(item.hasMajorUpdate ? R.drawable.card_background_new : (item.hasMinorUpdate ? R.drawable.card_background_update : R.drawable.card_background)):  
					R.drawable.card_background_selected
				);
		}
        
        // Both visibilities are set on every bind so that a recycled view shows the card and not
        // the refresh placeholder.
        view.findViewById(R.id.background_item_refresh).setVisibility(View.GONE);
        view.findViewById(R.id.background_item).setVisibility(View.VISIBLE);

        ((TextView)view.findViewById(R.id.appname)).setText(item.name);
        ((TextView)view.findViewById(R.id.categoria)).setText(item.category);
        ((TextView)view.findViewById(R.id.precio)).setText(item.price);
        ((TextView)view.findViewById(R.id.requiere)).setText(item.requirement);
        ((TextView)view.findViewById(R.id.descripcion)).setText(Html.fromHtml(item.shortDescription));
        
        ((TextView)view.findViewById(R.id.requiere)).setTextColor(this.context.getResources().getColor(android.R.color.primary_text_light));
        ((TextView)view.findViewById(R.id.descripcion)).setTextColor(this.context.getResources().getColor(android.R.color.primary_text_light));
        
        // The two lines above reset both colors first; without that, a recycled view would keep
        // the blue or green of an earlier row.
        if (item.hasMajorUpdate)
        	((TextView)view.findViewById(R.id.requiere)).setTextColor(this.context.getResources().getColor(android.R.color.holo_blue_light));
        if (item.hasMinorUpdate)
        	((TextView)view.findViewById(R.id.descripcion)).setTextColor(this.context.getResources().getColor(android.R.color.holo_green_light));
        
        // INVISIBLE keeps the comment line's space, so rows without notes keep the same layout.
        if (TextUtils.isEmpty(item.notes))
        	view.findViewById(R.id.ultimocomentario).setVisibility(View.INVISIBLE);
        else{
        	view.findViewById(R.id.ultimocomentario).setVisibility(View.VISIBLE);
        	((TextView)view.findViewById(R.id.ultimocomentario)).setText(item.notes);
        }
        
        ((TextView)view.findViewById(R.id.btnpublico)).setText(item.isPublic ? R.string.lbl_public : R.string.lbl_nopublic );
        view.findViewById(R.id.instalada).setVisibility(item.isInstalled ? View.VISIBLE : View.INVISIBLE);


        ((TextView)view.findViewById(R.id.stars)).setText(item.rating);
        AppImageLoader.loadImageOptional(true, item.iconUrl, (ImageView)view.findViewById(R.id.icon));

	    // New listeners are made on each bind, so every button acts on the item of the row now
	    // shown.
	    view.findViewById(R.id.btnunfollow).setOnClickListener(new AppUnfollowClickListener(this, item));
		view.findViewById(R.id.btnshared).setOnClickListener(new AppInfoClickListener(this, item));
		view.findViewById(R.id.btncomentario).setOnClickListener(new AppCommentClickListener(this, item));
		view.findViewById(R.id.btnpublico).setOnClickListener(new PublicToggleClickListener(this, item));
	}

}
