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
	public UserProfile currentUser;
	public String imagePrefix;
	public String language;

	private void loadPreferences(Context context,
			SharedPreferences prefs) {
		String defaultlanguage = context.getString(R.string.defaultlanguage);
		language = prefs.getString("lenguage", defaultlanguage);
		if (currentUser != null) {
			if(!currentUser.language.equals(language))
				currentUser.language = language;
		}
		updateNotify = prefs.getBoolean("updateNotify", true);
		updateInterval = prefs.getString("updateInterval", "4");
		publicByDefault = prefs.getBoolean("apppublicdefault", true);
		tweetInfo = prefs.getBoolean("tweetinfo", true);
	}
	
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
		AppConfig.launchCount = prefs.getInt("clicadmob", 0);
		AppConfig.currentLicense = AppConfig.defaultLicense;
		// Raise the license tier as the stored counter grows
		if (AppConfig.currentLicense != LicenseType.FULL){
			if (AppConfig.launchCount > 30)
				AppConfig.currentLicense = LicenseType.FULL;
			else 
				if(AppConfig.launchCount > 10)
					AppConfig.currentLicense = LicenseType.FREE_20;
				else
					if(AppConfig.launchCount > 5)
						AppConfig.currentLicense = LicenseType.FREE_10;
		}
		String userName = prefs.getString("userName", Strings.EMPTY);
		if (!userName.equals(Strings.EMPTY)) {
			try {
				mDatabaseHelper = AppDatabase.open(context);
				UserProfile userUser = mDatabaseHelper.getUser(null, userName);
				if(currentUser == null){
					currentUser = userUser;
				}else{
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
					mDatabaseHelper.close2();
			}
		}
		if (currentUser != null)
			AppConfig.fillDeviceInfo(currentUser);
		this.imagePrefix = "128_";
		loadPreferences(context, prefs);
		if (currentUser != null){
			
		}
	}
}
