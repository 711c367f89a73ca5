/*
 * Handler that refreshes the search adapter on every message and, when what equals the ordinal of
 * MessageType.ERROR, passes the text of message.obj to the adapter's item listener.
 */
package com.mirerel.appapk_new.free;

import android.os.Handler;
import android.os.Message;

import com.mirerel.appapk_new.free.gestor.MessageType;

class SearchHandler extends Handler {

	final Search search;

	SearchHandler(Search search) {
		super();
		this.search = search;
	}

	@Override
	public void handleMessage(Message message) {
		search.adapter.notifyDataSetChanged();

		if (message.what == MessageType.ERROR.ordinal()) {
			search.adapter.getItemListener().onMessage(message.obj.toString());
		}
	}

};
