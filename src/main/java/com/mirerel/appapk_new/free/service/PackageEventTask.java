/*
 * Runs one package change on a background thread by calling the matching PackageReceiver method.
 * context and packageName must be set before execute; the first argument picks the action: 1 adds,
 * -1 removes, 0 updates, and any other value does nothing.
 */
package com.mirerel.appapk_new.free.service;

import android.content.Context;
import android.os.AsyncTask;

class PackageEventTask extends AsyncTask<Integer, Integer, Void> {
	final PackageReceiver receiver;
	public Context context;
	public String packageName;

	PackageEventTask(PackageReceiver receiver) {
		this.receiver = receiver;
	}

	protected Void processEvent(Integer... options) {
		switch (options[0]) {
		case 1:
			receiver.addPackage(packageName, context);
			break;
		case -1:
			receiver.removePackage(packageName, context);
			break;
		case 0:
			receiver.updatePackage(packageName, context);
			break;
		}
		return null;
	}

	protected void onEventResult(Void result) {

	}

	@Override
	protected Void doInBackground(Integer... params) {
		return processEvent(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onEventResult(result);
	}

}
