/*
 * Adapts a list of TweetRecord entries into rows of the item_social layout for a list view. In
 * selection mode an empty TweetRecord is kept at the head of the list, and setItems puts it back
 * after each reset. Entries whose TweetItem reports isSystem are drawn as a refresh row and
 * reported to itemListener. Other entries are drawn as a tweet with per-row buttons.
 * removeLoadingItem and updateItems drop a leading system row before or while new records are
 * appended.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.common.BaseListAdapter;
import com.mirerel.appapk_new.free.model.TweetItem;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.gestor.TweetRecord;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends BaseListAdapter
{
	/**
	 * Raw list of TweetRecord objects; each accessor casts back to TweetRecord.
	 */
	private List items = new ArrayList();
	
	public TimelineAdapter(Context context, boolean selectionMode) 
	{
		super(context);
		
		setSelectionMode(selectionMode);
		
		// The empty record is added after setSelectionMode, so it becomes index 0.
		if(isSelectionMode())
			addItem(new TweetRecord()); 
	}
	/**
	 * Drops only the first entry, and only when it is a system row; real tweets at index 0 stay.
	 */
	public void removeLoadingItem()
	{
		if(getCount() != 0)
			if(new TweetItem((TweetRecord)this.items.get(0)).isSystem)
				this.items.remove(0);
	}	
	public void clear() { items.clear(); }
	public void removeAt(int index)
	{
		this.items.remove(index);
	}	
	public void addItem(TweetRecord tweet)
	{
		this.items.add(tweet);
	}
	/**
	 * Rebuilds the list from scratch, re-adding the selection placeholder first so it stays at
	 * index 0.
	 */
	public void setItems(List items)
	{
		this.items.clear();
		
		if(isSelectionMode())
			addItem(new TweetRecord());		
		
		for(Object o : items)
			addItem((TweetRecord) o);		
	}	
	/**
	 * With index 3, entry 3 is removed before appending. With index 0, entry 0 is removed only if
	 * it is a system row, so a real first tweet survives.
	 */
	public void updateItems(List items, int index)
	{
		if(index != 0 || new TweetItem((TweetRecord)this.items.get(0)).isSystem)
			removeAt(index);
		
		// Covers a lone system row that the previous step did not remove, so appended records
		// never sit behind it.
		if(getCount() == 1) //isSystem
			if(new TweetItem((TweetRecord)this.items.get(0)).isSystem)
				this.items.clear();
		
		for(Object o : items)
			addItem((TweetRecord) o);		
	}	
	/**
	 * Appends after clearing a leading system row, through the index-0 rule of updateItems.
	 */
	public void addItems(List items)
	{
		updateItems(items, 0);		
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
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
    	final TweetItem tweet = new TweetItem((TweetRecord)items.get(position));
    	
 		if (convertView == null) 
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_social, null);			
		
		// Both backgrounds are set in each branch because a recycled convertView may last have
		// shown the other kind of row.
		if(tweet.isSystem) //TweetSystem
		{
			convertView.findViewById(R.id.background_item_refresh).setVisibility(View.VISIBLE);			
			convertView.findViewById(R.id.background_item).setVisibility(View.GONE);
			
			if(itemListener != null)
				if(!(getCount() == 1 && !selectionMode))
					itemListener.onError(position, tweet.label);
		}
		else
		{
			convertView.findViewById(R.id.background_item_refresh).setVisibility(View.GONE);			
			convertView.findViewById(R.id.background_item).setVisibility(View.VISIBLE);
			
			//Con Imagen
			AppImageLoader.loadUserImageWithFallback(tweet.formattedAvatar, UserView.getAvatarPath(tweet.likes), (ImageView) convertView.findViewById(R.id.icon));
			
			((TextView) convertView.findViewById(R.id.textAlias)).setText(Html.fromHtml(tweet.userName));
			((TextView) convertView.findViewById(R.id.hora)).setText(tweet.formatTime());
			((TextView) convertView.findViewById(R.id.descripcion)).setText(Html.fromHtml(tweet.text));	
			
			convertView.findViewById(R.id.btnbuscar).setVisibility(tweet.isAppTweet ? View.VISIBLE : View.INVISIBLE);
			convertView.findViewById(R.id.btncomentario).setVisibility((!tweet.isMine && !tweet.isOwnTweet) ? View.VISIBLE : View.INVISIBLE);
			convertView.findViewById(R.id.btnfollow).setVisibility((tweet.isMine || !tweet.isFollowable) ? View.INVISIBLE : View.VISIBLE);
			convertView.findViewById(R.id.btndelete).setVisibility(View.GONE);						

			// Listeners are set again on every bind so a recycled view does not act on the tweet
			// it showed before.
			convertView.findViewById(R.id.btnfollow).setOnClickListener(new TweetFollowClickListener(this, tweet));
			
			convertView.findViewById(R.id.btnshared).setOnClickListener(new InfoClickListener(this, tweet));
			convertView.findViewById(R.id.btncomentario).setOnClickListener(new TweetCommentClickListener(this, tweet));
			convertView.findViewById(R.id.btnbuscar).setOnClickListener(new OpenStoreClickListener(this, tweet));							
		}	
		
		return convertView;
	}
	}
