/*
 * Runs a sync of one shared app code or link on a background thread and reacts to the outcome on
 * the UI thread. doInBackground hands the first argument to syncApp, which stores it in url and
 * returns 0 on success, 1 with the MessageException kept in error, or 2 on any other failure.
 * onPostExecute passes that code to onResult, which shows a message, opens a search for url or
 * falls back to Main. Add_App sets fromMarket before execute, and it is read only in onResult.
 */
package com.mirerel.appapk_new.free.service;

import android.app.SearchManager;
import android.content.Intent;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.Search;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.b.MessageException;

class AddAppTask extends android.os.AsyncTask<String, Integer, Integer> {

	private MessageException error = null;
	boolean fromMarket = false;
	private String url = "";
	final Add_App activity;

	AddAppTask(Add_App activity) {
		this.activity = activity;
	}

	protected Integer syncApp(String... placeCodeId) {
		try {
			url = placeCodeId[0];
			AppSyncManager.syncAppWithCode(url);
			return 0;
		} catch (MessageException e) {
			error = e;
			return 1;
		} catch (Exception e) {
			return 2;
		}
	}

	protected void onProgressSteps(Integer... progress) {
	}

	protected void onResult(Integer result) {
		if (result == 0) {
			AppHelper.showMessageRes(R.string.app_compartiradd);
		} else {
			if (result == 1) {
				if (!error.getKey().equals("ERROR_APP_FREE") && !error.getKey().equals("ERROR_UI_USERTEST")) {
					if (fromMarket) {
						if (url.indexOf("/play.google.com/") > 0) {
							AppHelper.showMessageRes(R.string.app_nocompartiradd);
							return;
						}
					}
				}
				// Reached for the two listed keys, or for other keys when the link is not a market
				// one; error is set only on path 1.
				AppHelper.showErrorToast(error);
				if (fromMarket) {
					if (url.indexOf("/play.google.com/") > 0) {
						return;
					}
				}
				if (!error.getKey().equals("ERROR_APP_FREE") && !error.getKey().equals("ERROR_UI_USERTEST")) {
					try {
						Intent myAction = new Intent(AppController.getContext(), Search.class);
						myAction.setAction(Intent.ACTION_SEARCH);
						myAction.putExtra(SearchManager.QUERY, url);
						activity.startActivity(myAction);
						return;
					} catch (Exception e) {
					}
				}
			}
			// Result 2, the two listed keys, or a search launch that threw all end here.
			Intent intent = new Intent(activity, com.mirerel.appapk_new.free.Main.class);
			activity.startActivity(intent);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		return syncApp(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgressSteps(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}
}
