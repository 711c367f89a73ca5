/*
 * Backs a list of app records, drawing each one either as a full app card or, when its wrapper
 * reports isSystem, as a refresh row. The adapter keeps its own list of AppRecord objects, and
 * each getView wraps the record in a fresh AppItem and reads every display field from that
 * wrapper. A system record at the end of the list is handled specially: removeRefreshItem drops it
 * from the tail, and replaceItems clears the list when a system record is its only entry before
 * appending new records. Buttons on each card get click listeners that hold this adapter and the
 * wrapped item, and they read the adapter's context and profile when clicked.
 */
package com.mirerel.appapk_new.free.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.common.BaseListAdapter;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.AppItem;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FeedAdapter extends BaseListAdapter {

    /**
     * Raw list of AppRecord entries. The casts in getView, removeRefreshItem and replaceItems
     * assume that nothing else is added.
     */
    private List items = new ArrayList();

    /**
     * In selection mode the list starts with one blank AppRecord, so getCount is 1 right after
     * construction.
     */
    public FeedAdapter(Context context, boolean selectionMode) {
        super(context);
        setSelectionMode(selectionMode);
        if (isSelectionMode()) {
            items.add(new AppRecord());
        }
    }

    /**
     * Looks only at the last entry. If its wrapper is a system item that entry is removed,
     * otherwise nothing changes, and an empty list is left alone by the count check.
     */
    public void removeRefreshItem() {
        if (getCount() != 0) {
            AppItem item = new AppItem((AppRecord)items.get(getCount() - 1));
            if (item.isSystem) {
                items.remove(getCount() - 1);
            }
        }
    }

    public void clear() { items.clear(); }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0..getCount()-1, as List.remove does.
     */
    public void removeItemAt(int index) {
        items.remove(index);
    }

    public void addItem(AppRecord item) {
        items.add(item);
    }

    /**
     * Appends all records without removing any entry first, because index 0 skips the removal step
     * in replaceItems.
     */
    public void addItems(Vector newItems) {
        replaceItems(newItems, 0);
    }

    /**
     * Removes the entry at index first unless index is 0, then drops a lone system entry and
     * appends newItems in order. Example: with entries [A, S] and index 1, S is removed and the
     * count becomes 1, so A is checked; if A is not a system item, the new records follow it.
     * Index 0 can never remove the first entry.
     */
    public void replaceItems(Vector newItems, int index) {
        if (index != 0) {
            removeItemAt(index);
        }
        // Runs after the optional removal, so the check sees the count that is left. A list
        // holding only one system record is emptied, and the new records are not shown after it.
        if (getCount() == 1) {
            AppItem item = new AppItem((AppRecord)items.get(0));
            if (item.isSystem) {
                items.clear();
            }
        }
        // Unchecked cast: every element must be an AppRecord.
        for (AppRecord record : (Vector<AppRecord>)newItems) {
            addItem(record);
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

    /**
     * The position doubles as the id, so ids shift whenever entries are removed or inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Wraps the stored record; the fields read below come from this wrapper, not from the
        // stored AppRecord.
        final AppItem item = new AppItem((AppRecord)items.get(position));
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the root's layout attributes are not resolved
            // against a parent view.
            convertView = vi.inflate(R.layout.item_app, null);
        }
        if (item.isSystem) {
            convertView.findViewById(R.id.background_item_refresh).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.background_item).setVisibility(View.GONE);
            // Request the next page once, unless this is the only row outside selection mode
            if (itemListener != null && (getCount() != 1 || selectionMode) && !item.isFeatured) {
                ((AppRecord)this.items.get(position)).featured = true;
                itemListener.onError(position, item.label);
            }
        } else {
            convertView.findViewById(R.id.background_item_refresh).setVisibility(View.GONE);
            convertView.findViewById(R.id.background_item).setVisibility(View.VISIBLE);
            ((TextView)convertView.findViewById(R.id.appname)).setText(item.name);
            ((TextView)convertView.findViewById(R.id.categoria)).setText(item.category);
            ((TextView)convertView.findViewById(R.id.precio)).setText(item.price);
            ((TextView)convertView.findViewById(R.id.requiere)).setText(item.requirement);
            ((TextView)convertView.findViewById(R.id.descripcion)).setText(Html.fromHtml(item.shortDescription));
            // Empty or null notes hide the last-comment view with INVISIBLE, which keeps its space
            // in the layout.
            if (TextUtils.isEmpty(item.notes)) {
                convertView.findViewById(R.id.ultimocomentario).setVisibility(View.INVISIBLE);
            } else {
                convertView.findViewById(R.id.ultimocomentario).setVisibility(View.VISIBLE);
                ((TextView)convertView.findViewById(R.id.ultimocomentario)).setText(item.notes);
            }
            convertView.findViewById(R.id.instalada).setVisibility(item.isInstalled ? View.VISIBLE : View.INVISIBLE);
            ((ImageView)convertView.findViewById(R.id.btnunfollow)).setImageResource(R.drawable.ic_action_new);
            // Without a profile the follow button's visibility is not touched here, so a recycled
            // view keeps whatever state its previous row set.
            if (profile != null) {
                convertView.findViewById(R.id.btnunfollow).setVisibility((AppWrapper.isPurchased(item.itemId) ? View.INVISIBLE : View.VISIBLE));
            }
            ((TextView)convertView.findViewById(R.id.stars)).setText(item.rating);
            AppImageLoader.loadImage(item.iconUrl, (ImageView)convertView.findViewById(R.id.icon));
            convertView.findViewById(R.id.btnpublico).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.btnplaystore).setVisibility(View.VISIBLE);
            ((ImageView)convertView.findViewById(R.id.btnplaystore)).setImageResource(profile == null ? R.drawable.ic_action_search_playstore : R.drawable.ic_action_search);
            // New listeners are attached on every bind, so clicks act on this row's wrapper and
            // not on a recycled row's.
            convertView.findViewById(R.id.btnplaystore).setOnClickListener(new PlayStoreClickListener(this, item));
            convertView.findViewById(R.id.btnunfollow).setOnClickListener(new AppFollowClickListener(this, item));
            convertView.findViewById(R.id.btnshared).setOnClickListener(new InfoDialogClickListener(this, item));
            convertView.findViewById(R.id.btncomentario).setOnClickListener(new CommentClickListener(this, item));
        }
        return convertView;
    }
}
