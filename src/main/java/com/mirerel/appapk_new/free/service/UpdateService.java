/*
 * Started by the repeating alarm; each start command runs an UpdateNotifyTask, which calls
 * doUpdate off the main thread and notifies on the result. START_STICKY asks the system to restart
 * the service if it is killed.
 */
package com.mirerel.appapk_new.free.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.b.MessageException;

public class UpdateService extends Service {

	private void startUpdate() {
		try {
			UpdateNotifyTask updateNotifyTask = new UpdateNotifyTask(this);
			updateNotifyTask.execute();
		} catch (Exception e) {
		}
	}

	final Integer doUpdate() {
		try {
			Integer result = 0;
			// Stored before the checks, so PackageReceiver sees a recent run even when the sync is
			// skipped.
			AppPreferences.saveLastUpdateService(System.currentTimeMillis());
			// Skips the sync while appLive was set less than 7200000 ms (2 hours) ago; a skip or
			// any failure returns 0, which shows no notification.
			if (AppPreferences.getAppLive() != 0 && System.currentTimeMillis() - AppPreferences.getAppLive() < 7200000L) {
				return result;
			}
			if (AppPreferences.getUserName().isEmpty()) {
				return result;
			}
			// Clearing appLive also lets MoveService react to shakes again.
			AppPreferences.saveAppLive(0);
			return AppSyncManager.syncCurrentUser();
		} catch (MessageException e) {
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startUpdate();
		return START_STICKY;
	}
}
