/*
 * Watches the accelerometer for a shake and then opens Main with the name of the foreground
 * process. onCreate registers the sensor listener and a ScreenStateReceiver, which drops and
 * restores the listener as the screen turns off and on; onDestroy unregisters both. Each sensor
 * event passes through onSensorChanged, which samples at most every 200 ms and calls
 * checkForegroundApp on a fast enough change. The static checkInProgress flag makes events ignored
 * while a check runs.
 */
package com.mirerel.appapk_new.free.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppPreferences;

import java.util.List;

public class MoveService extends Service implements SensorEventListener {

	/**
	 * Static, so onCreate resets it for each new instance of the service.
	 */
	private static boolean checkInProgress = false;
	/*
	 * Shake gesture variables
	 */
	SensorManager sensorManager;
	/**
	 * Package-visible together with sensorManager so ScreenStateReceiver can re-register the
	 * listener.
	 */
	Sensor accelerometer;
	/**
	 * Time of the last accepted sample; starting at 0 makes the first event pass the 200 ms test.
	 */
	private long lastSampleTime = 0;

	/**
	 * Axis readings from the last accepted sample, starting at 0 and compared only as a sum.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private Context appContext;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

		/*** Register the receiver to respond to Screen States ***/
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, intentFilter);
		checkInProgress = false;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		sensorManager.unregisterListener(this);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Opens Main with the foreground process name when that process is neither
	 * one of ours nor a system one.
	 */
	private void checkForegroundApp(Context context) {
		try {
			checkInProgress = true;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> task = am.getRunningAppProcesses();
			if (task.isEmpty()) {
				checkInProgress = false;
				return;
			}
			// The list is not in order of importance: the process marked foreground is the app in
			// front, and the first listed stands when none is.
			String text = task.get(0).processName;
			for (ActivityManager.RunningAppProcessInfo process : task) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					text = process.processName;
					break;
				}
			}
			// Process names containing com.mirerel. or system are skipped, so the app's own
			// processes do not trigger it.
			if (!text.contains("com.mirerel.") && !text.contains("system")) {
				AppController.logClass(MoveService.class);
				Intent intent = new Intent(this, com.mirerel.appapk_new.free.Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("TYPE_COMMENT", 10);
				intent.putExtra("TEXT_COMMENT", text);
				startActivity(intent);
			}
		} catch (Exception e) {
		} finally {
			checkInProgress = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (checkInProgress) {
			return;
		}
		Sensor mySensor = event.sensor;

		// Sensing acts only for a saved user, with appLive at 0 and the gesture enabled;
		// UpdateService clears appLive before each sync.
		if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER && !AppPreferences.getUserName().isEmpty() && AppPreferences.getAppLive() == 0
				&& AppPreferences.isEnabledGesture()) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			long curTime = System.currentTimeMillis();
			long diffTime = (curTime - lastSampleTime);
			if (diffTime > 200) {
				lastSampleTime = curTime;
				// Compares the change in the sum of the three axes, not per-axis deltas, so
				// opposite moves on two axes can cancel out.
				float diff = Math.abs(x + y + z - lastX - lastY - lastZ);
				// Example: a sum change of 30 over 250 ms gives 30/250*10000 = 1200, above 1000,
				// so a check runs; 25 over 250 gives exactly 1000 and does not.
				float speed = (diff / diffTime) * 10000;
				if (speed > 1000) {
					checkForegroundApp(appContext);
				}
				// Readings are stored only for accepted samples, so the next comparison is against
				// a sample at least 200 ms old.
				lastX = x;
				lastY = y;
				lastZ = z;
			}
		}
	}

	/**
	 * The field initialiser runs at construction, before onCreate registers the receiver, and
	 * gives the receiver this service to reach its sensor fields.
	 */
	public BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
}
