/*
 * Keeps the stored app records in step with package installs, removals and updates on the device.
 * onReceive strips the package: prefix from the broadcast data, makes sure a current user exists,
 * then starts a PackageEventTask whose code selects addPackage, removePackage or updatePackage off
 * the main thread. Those methods read the app database and save changes through AppSyncManager,
 * using getVersionName for the installed version. After dispatching, onReceive also reschedules
 * the alarms when the update service has not run recently.
 */
package com.mirerel.appapk_new.free.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mirerel.appapk_new.free.model.AppInfo;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppDatabase;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;

import java.util.Vector;

public class PackageReceiver extends BroadcastReceiver {

	/**
	 * Returns an empty string when the package lookup throws, since the exception is swallowed.
	 */
	private String getVersionName(String appPackage) {
		String versionName = "";
		try {
			PackageManager pm = AppController.getContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(appPackage, 0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Does nothing unless the preference to follow installed apps is on; the new record carries
	 * only the package name in extraInfo, plus the installed version passed alongside.
	 */
	final void addPackage(String packageName, Context context) {
		try {
			if (AppPreferences.isFollowAppIfInstalled()) {
				AppRecord app3 = new AppRecord();
				String versionName = getVersionName(packageName);
				app3.extraInfo = packageName;
				AppSyncManager.saveAppChange(context, null, AppConfig.getManager().currentUser, app3, true, versionName);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Acts only on exactly one matching record whose first AppInfo is marked installed: it clears
	 * that flag and saves with an empty version. No match, several matches or an already
	 * uninstalled record leave the data unchanged.
	 */
	final void removePackage(String packageName, Context context) {
		AppDatabase database = null;
		try {
			database = AppDatabase.open(context, true);
			Vector<AppRecord> appsList3 = database.getAppsMatching(packageName, null);
			database.close();
			if (appsList3.size() == 1 && ((AppInfo) appsList3.get(0).appInfo.get(0)).installed) {
				((AppInfo) appsList3.get(0).appInfo.get(0)).installed = false;
				AppSyncManager.saveAppWithCode(context, null, AppConfig.getManager().currentUser, appsList3.get(0), "");
			}
		} catch (Exception e) {
		} finally {
			// Covers an exception between open and the first close, so the database is not left
			// open.
			if (database != null) {
				database.close();
			}
		}
	}

	final void updatePackage(String packageName, Context context) {
		AppDatabase database = null;
		try {
			String versionName = getVersionName(packageName);
			database = AppDatabase.open(context);
			Vector<AppRecord> appsList3 = database.getAppsMatching(packageName, null);
			database.close();
			// A single match is re-saved with the new version and has its updated flag and updateType
			// cleared. No match is treated as a fresh install, and several matches are ignored.
			if (appsList3.size() == 1) {
				if (appsList3.get(0).updated == true) {
					appsList3.get(0).updated = false;
					appsList3.get(0).updateType = AppSyncManager.STATE_NONE;
				}
				AppSyncManager.saveAppWithCode(context, null, AppConfig.getManager().currentUser, appsList3.get(0), versionName);
				return;
			} else if (appsList3.size() == 0) {
				addPackage(packageName, context);
			}
		} catch (Exception e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getData() != null) {
			try {
				// For data such as package:com.example.app this leaves com.example.app.
				String placeCodeId = intent.getData().toString().replace("package:", "");
				if (!AppPreferences.getUserName().isEmpty()) {
					// Without a current session the manager is initialised first, so that currentUser can
					// be non-null.
					if (!Session.hasCurrentUser()) {
						AppConfig.initManager(AppController.getContext());
					}
					// A null user after initialisation means no task runs and no rescheduling
					// happens.
					if (AppConfig.getManager().currentUser != null) {
						PackageEventTask packageEventTask = new PackageEventTask(this);
						packageEventTask.context = context;
						packageEventTask.packageName = placeCodeId;
						// The three actions are exclusive, so the task is executed at most once,
						// as an AsyncTask allows only one execute.
						if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
							packageEventTask.execute(1);
						}

						// A removal flagged as replacing is the first step of an update, which the
						// replaced broadcast handles; the app stays installed.
						if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
							packageEventTask.execute(-1);
						}
						if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
							packageEventTask.execute(0);
						}

						// Reschedules when no run was ever recorded or the last one is more than
						// 93600000 ms (26 hours) old; UpdateService.doUpdate stores that time.
						if (AppPreferences.getLastUpdateService() == 0
								|| System.currentTimeMillis() - AppPreferences.getLastUpdateService() > 93600000L) {
							StartupReceiver.reschedule(AppController.getContext());
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
