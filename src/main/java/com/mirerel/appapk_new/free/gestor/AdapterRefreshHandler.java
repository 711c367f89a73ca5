/*
 * Refreshes the owning AppHelper's list adapter when a message with what 5 arrives; other codes,
 * or a null adapter, are ignored.
 */
package com.mirerel.appapk_new.free.gestor;

import android.os.Handler;
import android.os.Message;

/**
 * Handler que refresca el adaptador al recibir el mensaje 5
 */
class AdapterRefreshHandler extends Handler {

    final AppHelper owner;

    AdapterRefreshHandler(AppHelper appHelper) {
        owner = appHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5 && owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
