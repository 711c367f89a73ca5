/*
 * Handles two widget broadcasts. The update action flips the stored gesture flag, logs the new
 * value, calls Session.scheduleStartup and redraws the widget whose id came in the extras, while
 * the launch action opens Main. An exception from either branch is logged and does not escape
 * onReceive.
 */
package com.mirerel.appapk_new.free.broadcast;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirerel.appapk_new.free.GestureAppWidget;
import com.mirerel.appapk_new.free.Main;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.c.AppLogger;

public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		// Intents with no extras are dropped here, so the launch action also needs some extra to
		// reach its branch.
		if (extras == null)
			return;

		try {
			if (intent.getAction().equals("com.mirerel.intent.action.UPDATE_WIDGET")) {
				// extract the widget ID from the extra
				int id = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

				// if the widget exists
				if (id != 0) {
					// toggle the gesture setting and refresh the widget
					AppPreferences.saveEnabledGesture(!AppPreferences.isEnabledGesture());
					// Reads the flag back after saving it, so the log shows the stored value.
					AppController.logObjectMessage(this, "Gesture:" + String.valueOf(AppPreferences.isEnabledGesture()));

					Session.scheduleStartup();
					GestureAppWidget.updateWidget(context, AppWidgetManager.getInstance(context), id);

				}
			}

			if (intent.getAction().equals("com.mirerel.intent.action.APP_UP_WIDGET")) {

				Intent intentmain = new Intent(context, Main.class);
				// A receiver's Context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK
				// to start an activity from it.
				intentmain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentmain);

			}
		} catch (Exception ex) {
			AppLogger.logException(Receiver.class, ex);
		}
	}
}
