/*
 * Sets up the app's background work from preferences and system broadcasts. getIntervalMillis
 * turns the update-interval preference into milliseconds, and scheduleAlarm restarts MoveService
 * when the gesture is enabled and sets a repeating wakeup alarm that starts UpdateService.
 * onReceive cancels everything when airplane mode turns on and reschedules for any other
 * broadcast; PackageReceiver also calls reschedule.
 */
package com.mirerel.appapk_new.free.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.c.AppLogger;

import java.util.Calendar;

public class StartupReceiver extends BroadcastReceiver {

	public static long getIntervalMillis(Context context) {
		// The value is treated as hours; text that is not a number throws NumberFormatException to
		// the caller.
		float interval = Float.parseFloat(AppPreferences.getUpdateInterval());
		if (interval > 0) {
			long millis;
			// 9 gives 1000 ms, and other values are hours, e.g. 0.5 -> (long)30*60 = 1800 s =
			// 1800000 ms. Zero or negative returns 0, which schedules no alarm.
			if (interval == 9.0f) {
				millis = 1;
			} else {
				millis = (long) (interval * 60) * 60;
			}
			return millis * 1000;
		}
		return 0;
	}

	private static void scheduleAlarm(Context context, long interval) {
		// Cancelling first keeps a repeated schedule from leaving an older alarm, and stopping
		// MoveService means it restarts with fresh registrations.
		cancelAlarm(context);
		Intent intentMoveService = new Intent(context, MoveService.class);
		context.stopService(intentMoveService);
		// Start MoveService
		if (AppPreferences.isEnabledGesture()) {
			context.startService(intentMoveService);
		} else if (AppPreferences.getUserName().isEmpty()) {
		}

		if (interval > 0) {
			Intent intent = new Intent(context, UpdateService.class);
			PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
			Calendar calendar = Calendar.getInstance();
			// Only the 1000 ms interval first fires 5 seconds from now; every other interval first
			// fires 30 minutes from now.
			if (interval == 1000L) {
				calendar.add(Calendar.SECOND, 5);
			} else {
				calendar.add(Calendar.MINUTE, 30);
			}
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pending);
		}
	}

	public static void cancelAlarm(Context context) {
		Intent intentMov = new Intent(context, MoveService.class);
		context.stopService(intentMov);
		Intent intent = new Intent(context, UpdateService.class);
		// Same class and request code 0 as in scheduleAlarm, so this PendingIntent matches the
		// scheduled one and cancel removes it.
		PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	public static void reschedule(Context context) {
		scheduleAlarm(context, getIntervalMillis(context));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			/*
			 * If airplane mode on, cancel alarm, otherwise schedule it
			 */
			if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED) && intent.getBooleanExtra("state", false)) {
				cancelAlarm(context);
			} else {
				reschedule(context);
			}
		} catch (Exception e) {
			AppLogger.logException(StartupReceiver.class, e);
		}
	}
}
