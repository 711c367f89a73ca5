/*
 * Holds process-wide static settings: the license state, a launch counter, an API key, the storage
 * directories derived from the external storage root, and one shared AppPreferences instance.
 * initManager refreshes that instance from a Context, and getManager hands out the same object to
 * all callers. The helpers copy build details into a UserProfile and read the version string
 * through AppController's context.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.UserProfile;

public class AppConfig {

	public static final int sdkVersion = Build.VERSION.SDK_INT;

	// configuration services
	public static LicenseType defaultLicense = LicenseType.FREE;
	public static LicenseType currentLicense;

	// preferences aux
	public static int launchCount = 0;

	public static String apiKey = "YOUR_API_KEY";

	// ICONS, ROOT
	public static String storageRoot = Environment.getExternalStorageDirectory().getPath();
	/**
	 * The icon and user directories sit under this folder and end with "/", so BitmapCache can
	 * append a file name to them directly.
	 */
	public static String appDir = storageRoot
			+ "/.appapk_news";
	public static String iconDir = appDir
			+ "/icons/";
	public static String userDir = appDir
			+ "/user/";

	// CONTEXTUAL PREFERENCES
	private static AppPreferences manager = new AppPreferences();

	public static AppPreferences getManager() {
		return manager;
	}

	/**
	 * Session.initSession calls this before it reads the manager's current user.
	 */
	public static void initManager(Context context) {
		// sincronización
		manager.refresh(context);
	}

	// UTILITIES
	public static void fillDeviceInfo(UserProfile up) {
		// Stores the SDK level as a decimal string, so level 21 becomes "21".
		up.os = String.format("%s", Build.VERSION.SDK_INT);
		up.osRelease = String.format("%s", Build.VERSION.RELEASE);
		up.terminal = Build.BRAND;
		up.model = Build.MODEL;
	}

	public static String getVersionName() {
		return AppController.getContext().getText(R.string.app_version)
				.toString();
	}
}
