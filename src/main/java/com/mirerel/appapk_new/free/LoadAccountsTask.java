/*
 * Collects the names of the device's com.google accounts off the UI thread and passes them to
 * Login as email suggestions. doInBackground delegates to loadAccounts, and onPostExecute
 * delegates to showAccounts on the UI thread.
 */
package com.mirerel.appapk_new.free;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;

import com.mirerel.c.AppLogger;

import java.util.ArrayList;
import java.util.List;

class LoadAccountsTask extends AsyncTask<Void, Void, List> {

    LoadAccountsTask(Login PParent) {
        this.login = PParent;
    }

    final Login login;

    protected List loadAccounts(Void... params) {
        List accountNames = new ArrayList<>();
        try {
            AccountManager am = AccountManager.get(login);
            String gmail = "com.google";
            Account[] accounts = am.getAccountsByType(gmail);
            for(Account account:accounts) {
                accountNames.add(account.name);
            }
        }
        catch(Exception ex) {
            AppLogger.logDebug(this, "Exception:" + ex);
        }
        return accountNames;
    }

    protected void showAccounts(List accountNames) {
        super.onPostExecute(accountNames);
        login.showEmailSuggestions(accountNames);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List doInBackground(Void... params) {
        return loadAccounts(params);
    }

    @Override
    protected void onPostExecute(List accountNames) {
        showAccounts(accountNames);
    }
}
