/*
 * Starts a demo login by logging the event, showing progress and running a LoginTask with null
 * credentials, which LoginTask replaces with its fixed demo account.
 */
package com.mirerel.appapk_new.free;

import android.view.View;

import com.mirerel.appapk_new.free.gestor.AppController;

class DemoLoginListener implements View.OnClickListener {

    DemoLoginListener(Login PParent) {
        this.login = PParent;
    }

    final Login login;

    @Override
    public void onClick(View view) {
        AppController.logClassMessage(Login.class, "Demo") ;
        login.showProgress(true);
        login.authTask = new LoginTask(login, null, null);
        login.authTask.execute((Void) null);
    }
}
