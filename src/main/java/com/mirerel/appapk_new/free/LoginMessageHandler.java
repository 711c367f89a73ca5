/*
 * Shows each message posted to Login's handler as a toast through AppHelper, so background code
 * can raise toasts on the handler's thread.
 */
package com.mirerel.appapk_new.free;

import android.os.Handler;
import android.os.Message;

import com.mirerel.appapk_new.free.gestor.AppHelper;

class LoginMessageHandler extends Handler {
    LoginMessageHandler(Login  PParent){
        this.login = PParent;
    }

    final Login login;

    @Override
    public void handleMessage(Message msg)
    {
        AppHelper.showToastMessage(msg);
    }
}
