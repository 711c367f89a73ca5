/*
 * Holds the app's settings, read from the default SharedPreferences. refresh rebuilds the shared
 * state: it sets AppConfig.launchCount and the license tier from a stored counter, loads the
 * signed-in profile from AppDatabase into currentUser, and then calls loadPreferences to cache the
 * language and other settings. The static helpers read or write single keys through
 * AppController.getContext(), so that context must be available before they are used, and every
 * write goes through apply. incrementAdClickCount feeds the counter that refresh turns into a
 * tier.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.b.MessageException;
import com.mirerel.c.Strings;

public class AppPreferences {

	private boolean updateNotify;
	private String updateInterval;
	private boolean publicByDefault;
	private boolean tweetInfo;
	/**
	 * This profile is shared. When it already exists, refresh copies new values into it instead of
	 * replacing it, so code holding this reference sees the update.
	 */
	public UserProfile currentUser;
	public String imagePrefix;
	public String language;

	private void loadPreferences(Context context,
			SharedPreferences prefs) {
		String defaultlanguage = context.getString(R.string.defaultlanguage);
		// The key is read exactly as spelled here; a writer must use the same key, or the resource
		// default is returned.
		language = prefs.getString("lenguage", defaultlanguage);
		if (currentUser != null) {
			if(!currentUser.language.equals(language))
				currentUser.language = language;
		}
		// These keys and defaults match isUpdateNotify, getUpdateInterval, isAppPublicDefault and
		// isTweetInfo, so the cached fields and the static getters agree.
		updateNotify = prefs.getBoolean("updateNotify", true);
		updateInterval = prefs.getString("updateInterval", "4");
		publicByDefault = prefs.getBoolean("apppublicdefault", true);
		tweetInfo = prefs.getBoolean("tweetinfo", true);
	}
	
	/**
	 * Re-reads only the cached settings through AppController's context; unlike refresh, it leaves
	 * the license tier and the loaded user alone.
	 */
	public void reload() {
		loadPreferences(
				AppController.getContext(),
				PreferenceManager.getDefaultSharedPreferences(AppController
						.getContext()));
	}

	public void refresh(Context context) {
		AppDatabase mDatabaseHelper = null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The stored counter replaces the in-memory value. incrementAdClickCount writes both, so
		// the two agree here.
		AppConfig.launchCount = prefs.getInt("clicadmob", 0);
		AppConfig.currentLicense = AppConfig.defaultLicense;
		// Raise the license tier as the stored counter grows
		if (AppConfig.currentLicense != LicenseType.FULL){
			// Starting below FULL: a count of 3 keeps defaultLicense, 8 gives FREE_10, 12 gives
			// FREE_20 and 31 gives FULL. The bounds are strict, so a count of exactly 10 still
			// gives FREE_10.
			if (AppConfig.launchCount > 30)
				AppConfig.currentLicense = LicenseType.FULL;
			else 
				if(AppConfig.launchCount > 10)
					AppConfig.currentLicense = LicenseType.FREE_20;
				else
					if(AppConfig.launchCount > 5)
						AppConfig.currentLicense = LicenseType.FREE_10;
		}
		// With no stored userName, no database is opened and currentUser keeps whatever value it
		// already had.
		String userName = prefs.getString("userName", Strings.EMPTY);
		if (!userName.equals(Strings.EMPTY)) {
			try {
				mDatabaseHelper = AppDatabase.open(context);
				// The profile is looked up by the stored userName. A MessageException from open or
				// lookup is swallowed, and the finally block closes the database either way.
				UserProfile userUser = mDatabaseHelper.getUser(null, userName);
				if(currentUser == null){
					currentUser = userUser;
				}else{
					// Fields are copied one by one except token, which is cleared, so signatures
					// from WsSigner.signWithUser use the cleared value until a new token is
					// stored.
					currentUser.id = userUser.id;
					currentUser.key = userUser.key;
					currentUser.name = userUser.name;
					currentUser.value = userUser.value;
					currentUser.language = userUser.language;
					currentUser.avatar = userUser.avatar;
					currentUser.email = userUser.email;
					currentUser.terminal = userUser.terminal;
					currentUser.twitter = userUser.twitter;
					currentUser.observation = userUser.observation;
					currentUser.token = Strings.EMPTY;
				}
				// For the profile with id "2", these two checks override the counter-based tier:
				// one twitter value forces FREE and the other FULL. They run after the counter
				// logic, so they take precedence.
				if (currentUser != null)
					if (currentUser.id.equals("2")
							&& currentUser.twitter.equals("sampleuser")) {
						AppConfig.currentLicense = LicenseType.FREE;
					}
				if (currentUser != null)
					if (currentUser.id.equals("2")
							&& currentUser.twitter.equals("#sampleuser")) {
						AppConfig.currentLicense = LicenseType.FULL;
					}
			} catch (MessageException e) {
			} finally {
				if (mDatabaseHelper != null)
					mDatabaseHelper.close();
			}
		}
		if (currentUser != null)
			AppConfig.fillDeviceInfo(currentUser);
		this.imagePrefix = "128_";
		// This runs after the user lookup, so the preferred language overwrites the language just
		// copied from the database onto currentUser.
		loadPreferences(context, prefs);
		if (currentUser != null){
			
		}
	}

	/**
	 * The four values are stored as one formatted string. With four empty values the string matches
	 * getFilter's default exactly, which isFilterDefault depends on.
	 */
	public static void saveFilter(String categoria, String precio, String puntuacion, String publica) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).edit();
		editor.putString("FiltroApp", String.format("{categoria:\"%s\",precio:\"%s\",puntuacion:\"%s\",publica:\"%s\"}", categoria, precio, puntuacion, publica));
		// apply writes asynchronously, so a read right after this sees the new value in memory, but
		// the disk write may still be pending.
		editor.apply();
	}

	public static void resetFilter() {
		AppPreferences.saveFilter(Strings.EMPTY, Strings.EMPTY, Strings.EMPTY, Strings.EMPTY);
	}

	public static String getFilter() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getString("FiltroApp", "{categoria:\"\",precio:\"\",puntuacion:\"\",publica:\"\"}");
	}

	public static void saveSortApp(int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).edit();
		editor.putInt("SORT_APP", value);
		editor.apply();
	}

	public static int getSortApp() {
		// The default of 1 matches resetSortApp, so a reset and a never-set preference read the same.
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getInt("SORT_APP", 1);
	}

	public static void resetSortApp() {
		AppPreferences.saveSortApp(1);
	}

	public static void saveAppLive(long appLive) {
		// Any failure is ignored, so callers get no sign that appLive was not stored.
		try {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).edit();
			editor.putLong("appLive", appLive);
			editor.apply();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns 0 when appLive was never stored or when saveAppLive failed.
	 */
	public static long getAppLive() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getLong("appLive", 0);
	}

	/**
	 * This is an exact text comparison, so any change to the format in saveFilter or to either
	 * literal breaks it.
	 */
	public static boolean isFilterDefault() {
		return getFilter().equals("{categoria:\"\",precio:\"\",puntuacion:\"\",publica:\"\"}");
	}

	public static String getUpdateInterval() {
		// The interval is stored as text; callers must parse it, and the default is "4".
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getString("updateInterval", "4");
	}

	public static boolean isTweetInfo() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("tweetinfo", true);
	}

	public static boolean isUpdateNotify() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("updateNotify", true);
	}

	public static void saveLastUpdateService(long value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).edit();
		editor.putLong("lastUpdateService", value);
		editor.apply();
	}

	public static long getLastUpdateService() {
		// Returns 0 until saveLastUpdateService has stored a value.
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getLong("lastUpdateService", 0L);
	}

	public static void saveLastTweet(int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).edit();
		editor.putInt("lastTweet", value);
		editor.apply();
	}

	public static int getLastTweet() {
		// Returns 0 until saveLastTweet has stored a value.
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getInt("lastTweet", 0);
	}

	/**
	 * The stored counter persists across launches, while AppConfig.launchCount is raised only in
	 * memory.
	 */
	public static void incrementAdClickCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getContext());
		SharedPreferences.Editor editor = prefs.edit();
		// Read, add one, write: a stored 5 becomes 6, and the next refresh then moves the tier to
		// FREE_10 because 6 > 5.
		editor.putInt("clicadmob", prefs.getInt("clicadmob", 0) + 1);
		editor.apply();
		// Only the count changes here; currentLicense stays as it is until refresh recomputes it
		// from the stored counter.
		AppConfig.launchCount += 1;
	}

	public static boolean isEnabledGesture() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("enabledGesture", false);
	}

	public static void saveEnabledGesture(boolean state) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).edit();
		editor.putBoolean("enabledGesture", state);
		editor.apply();
	}

	public static String getUserName() {
		// This is the same key refresh reads. An empty result means no user is stored, and refresh
		// then skips the database lookup.
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getString("userName", Strings.EMPTY);
	}

	public static void saveUserName(String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).edit();
		editor.putString("userName", value);
		editor.apply();
	}

	/**
	 * This returns a boxed Boolean. ServerApi reads it only while offlineMode is false.
	 */
	public static Boolean isOnlyWifi() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("onlywifi", false);
	}

	public static boolean isFollowAppIfInstalled() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("add_or_Upd_follow_app_IfInstalled", true);
	}

	public static boolean isAppPublicDefault() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("apppublicdefault", true);
	}

	public static String getNotificationRingtone() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getString("notifications_new_message_ringtone", Strings.EMPTY);
	}

	public static Boolean isNotificationNewMessage() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("notifications_new_message", true);
	}

	public static Boolean isNotificationVibrate() {
		return PreferenceManager.getDefaultSharedPreferences(AppController.getContext()).getBoolean("notifications_new_message_vibrate", false);
	}
}
