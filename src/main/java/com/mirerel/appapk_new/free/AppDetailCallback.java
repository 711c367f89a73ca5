/*
 * Adapts a result callback for AppDetail: a loaded feed and an error both post the same empty
 * message 0 to the detail's handler, so that handler cannot tell success from failure.
 */
package com.mirerel.appapk_new.free;

import com.mirerel.appapk_new.free.common.ResultCallback;

import java.util.List;

class AppDetailCallback implements ResultCallback {

    AppDetailCallback(AppDetail PParent) {
        this.detail = PParent;
    }

    final AppDetail detail;
    
    @Override
    public void onResult(Object result) {
        // The cast assumes the result is a List; the list itself is not used.
        onFeedLoaded((List)result);

    }

    @Override
    public void onError(String message) {
        detail.handler.sendEmptyMessage(0);

    }

    public void onFeedLoaded(List data) {
        detail.handler.sendEmptyMessage(0);
    }
}
