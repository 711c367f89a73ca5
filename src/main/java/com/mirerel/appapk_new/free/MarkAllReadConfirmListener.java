/*
 * Dialog listener from Main that starts the mark-all-read action. A click creates a
 * SocialActionTask of type ALLLEIDA, and its callback, MarkAllReadCallback, can reach Main again
 * through this listener's main field.
 */
package com.mirerel.appapk_new.free;

import android.content.DialogInterface;

import com.mirerel.appapk_new.free.gestor.ActionType;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.tasks.SocialActionTask;

/**
 * Any dialog button starts the ALLLEIDA action; the value of which is not checked.
 */
class MarkAllReadConfirmListener implements DialogInterface.OnClickListener{

    MarkAllReadConfirmListener(Main pParent){
        this.main = pParent;
    }
    final Main main;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SocialActionTask allListRead = new SocialActionTask(ActionType.ALLLEIDA, new MarkAllReadCallback(this));
        // An empty item array passes no specific items to the action.
        allListRead.execute(new AppRecord[0]);
    }
}
