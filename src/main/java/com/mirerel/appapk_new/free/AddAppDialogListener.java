/*
 * On a dialog click, prepares a new horizontal, non-cancelable progress dialog on the Settings
 * activity and starts an InstalledAppsScanTask that shows, advances and dismisses it.
 */
package com.mirerel.appapk_new.free;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class AddAppDialogListener implements DialogInterface.OnClickListener {

	final Settings settings;

	AddAppDialogListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog must exist before execute, because the task's onPreExecute shows
		// settings.progressDialog.
		settings.progressDialog = new ProgressDialog(settings);
		settings.progressDialog.setMessage(settings.getString(R.string.process_update_msg));
		settings.progressDialog.setTitle(settings.getString(R.string.process_wait_title));
		settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		settings.progressDialog.setCancelable(false);
		new InstalledAppsScanTask(settings).execute("");
		settings.reloadView = true;
	}
}
