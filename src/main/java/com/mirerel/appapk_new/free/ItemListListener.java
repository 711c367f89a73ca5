/*
 * Callbacks from the item list back to its host; the list callbacks reach them through the
 * fragment's listener field.
 */
package com.mirerel.appapk_new.free;

/**
 * What ItemListFragment asks of its host activity: clear or reload the lists, lock paging while
 * items are selected, and open an item's detail.
 */
public interface ItemListListener {
	void clearSearch();
	void onSelectionModeChanged(boolean selecting);
	void reloadAllLists();
	void openItemDetail(String itemId, int listType)  ;
}
