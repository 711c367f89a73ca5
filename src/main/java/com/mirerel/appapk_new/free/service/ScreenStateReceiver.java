package com.mirerel.appapk_new.free.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;

import com.mirerel.appapk_new.free.gestor.AppPreferences;

/**
 * Stops shake sampling while the screen is off and resumes it on screen on.
 */
class ScreenStateReceiver extends BroadcastReceiver {

	final MoveService service;

	ScreenStateReceiver(MoveService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Unregister the shake listeners
			service.sensorManager.unregisterListener(service);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// The preferences are checked again, so a user who turned gestures off is not
			// re-registered.
			if (!AppPreferences.getUserName().isEmpty() && AppPreferences.isEnabledGesture()) {
				// Register the shake listeners
				service.sensorManager.registerListener(service, service.accelerometer, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

}
