/*
 * Logs the user off when the dialog button is pressed. It clears cached data and sets userCreated.
 * It then finishes ProfileDetail with result code 100 and an intent that carries that flag back to
 * the caller.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;
import android.content.Intent;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.DataHelper;

class LogOffClickListener implements  DialogInterface.OnClickListener {

    LogOffClickListener(ProfileDetail PParent) {
        this.detail = PParent;
    }

    final ProfileDetail detail;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppController.logClassMessage(ProfileDetail.class, "LogOff") ;
        DataHelper.clearCaches(detail.getApplicationContext());
        detail.userCreated =  true;
        Intent intentMain = new Intent(detail.getBaseContext(), Main.class);
        // The intent is passed back through setResult rather than started here, so these flags
        // only matter if the receiver starts it.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentMain.putExtra("userCreate", detail.userCreated);
        detail.setResult(100, intentMain);
        detail.finish();

    }
}
