/*
 * Runs UpdateService.doUpdate on a background thread and, back on the UI thread, turns its result
 * into a status-bar notification. Only results 1 and 2 notify, and only when update notifications
 * are enabled. Tapping the notification opens Main with the result in the NOTIFICACION extra. Any
 * exception while building the notification is logged under UpdateService.
 */
package com.mirerel.appapk_new.free.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.c.AppLogger;

class UpdateNotifyTask extends AsyncTask<Void, Void, Integer> {

	final UpdateService service;

	UpdateNotifyTask(UpdateService service) {
		this.service = service;
	}

	protected Integer fetchUpdate(Void... params) {
		return service.doUpdate();
	}

	protected void showNotification(Integer result) {

		try {
			if (AppPreferences.isUpdateNotify()) {
				if (result == 1 || result == 2) {
					Context context = service.getApplicationContext();
					CharSequence contentTitle = service.getText(R.string.app_name);
					// Result 1 picks apps_updated and icon; result 2 picks tweets_updated and
					// iconnaranja.
					CharSequence contentText = service.getText(result == 1 ? R.string.apps_updated : R.string.tweets_updated);

					int icon = result == 1 ? R.drawable.icon : R.drawable.iconnaranja;

					NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(icon, contentText, System.currentTimeMillis());

					Intent notificationIntent = new Intent(service, com.mirerel.appapk_new.free.Main.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notificationIntent.putExtra("NOTIFICACION", result);

					// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with
					// this result, and FLAG_ONE_SHOT lets it be used once.
					PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT
							| PendingIntent.FLAG_UPDATE_CURRENT);

					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						notification.color = service.getResources().getColor(android.R.color.transparent);
					}

					// The new-message sound takes precedence over vibrate: a saved ringtone path
					// is played, an empty path falls back to all defaults, and vibrate alone gives
					// lights and vibration.
					if (AppPreferences.isNotificationNewMessage()) {
						String path = AppPreferences.getNotificationRingtone();
						if (!path.isEmpty()) {
							notification.sound = Uri.parse(path);
						} else {
							notification.defaults = Notification.DEFAULT_ALL;
						}
					} else if (AppPreferences.isNotificationVibrate()) {
						notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
					}
					// Fixed id 1, so each new notification replaces the previous one.
					notificationManager.notify(1, notification);
				}
			}
		} catch (Exception e) {
			AppLogger.logException(UpdateService.class, e);
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return fetchUpdate(params);
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Integer result) {
		showNotification(result);
	}
}
