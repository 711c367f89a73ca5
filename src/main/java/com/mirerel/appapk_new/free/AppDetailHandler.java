package com.mirerel.appapk_new.free;

import android.os.Handler;
import android.os.Message;

class AppDetailHandler extends Handler {
	final AppDetail appDetail;

	AppDetailHandler(final AppDetail detail) {
		this.appDetail = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any message reloads the comment list, whatever its what value.
		this.appDetail.getLoaderManager().restartLoader(0, null, this.appDetail);
	}
}
