/*
 * Background task that tries to register each installed package with the sync manager for the
 * current user's profile, reporting progress through the Settings activity's progress dialog.
 * onPreExecute resets and shows the dialog, doInBackground loops over the packages publishing a
 * percentage, onProgressUpdate moves the bar, and onPostExecute toasts how many packages
 * registered and dismisses the dialog. settings.progressDialog must be assigned before execute is
 * called.
 */
package com.mirerel.appapk_new.free;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.b.MessageException;
import com.mirerel.c.Strings;

import java.util.List;

class InstalledAppsScanTask extends AsyncTask<String, Integer, Long> {

	final Settings settings;

	InstalledAppsScanTask(Settings settings) {
		this.settings = settings;
	}

	protected Long importInstalledApps(String... params) {

		List<PackageInfo> packs = settings.getApplication().getPackageManager()
				.getInstalledPackages(0);

		int i = 0;
		int j = packs.size();
		long counterOK = 0;
		float progress = 0;

		// One AppRecord is reused for all packages. Only extraInfo changes per package.
		AppRecord appDetail = new AppRecord();

		for (PackageInfo pi : packs) {
			i++;

			try {
				appDetail.extraInfo = pi.packageName;
				// A package counts as registered only when the returned id is not the empty
				// string.
				if (!AppSyncManager.registerAppAndGetId(
						settings.getApplication(), null, Session.getCurrentUser()
								.getProfile(), appDetail, true, pi.versionName).equals(
						Strings.EMPTY)) {
					counterOK++;
				}

			} catch (MessageException e) {
				// a package that cannot be registered is skipped
			}

			// Progress is the share of packages done, scaled to 0–100; for example 3 of 12 gives
			// 0.25, published as 25.
			progress = (float) i / (float) j;
			publishProgress((int) (progress * 100));
		}

		return counterOK;
	}

	protected void showResult(Long result) {
		try {

			Toast.makeText(
					settings,
					settings.getString(R.string.app_installedadd) + " ["
							+ String.valueOf(result) + "]", Toast.LENGTH_LONG)
					.show();
			settings.reloadView = true;
			if (settings.progressDialog.isShowing())	settings.progressDialog.dismiss();
		} catch (Exception e) {}
	}

	protected void updateProgress(Integer... progress) {
		settings.progressDialog.setProgress(progress[0]);
	}

	@Override
	protected Long doInBackground(String... params) {
		return importInstalledApps(params);
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Long result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		settings.progressDialog.setProgress(0);
		settings.progressDialog.setMax(100);
		settings.progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
