/*
 * Receives text shared to the app, reads EXTRA_TEXT only when a user name is saved, and always
 * finishes without showing a screen. Bracketed text becomes a search for the extracted part, and a
 * single token without spaces is synced by AddAppTask. Text with spaces opens Main as a type 2
 * comment.
 */
package com.mirerel.appapk_new.free.service;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.mirerel.appapk_new.free.Search;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.c.Strings;

public class Add_App extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppPreferences.getUserName().isEmpty() && getIntent().hasExtra(Intent.EXTRA_TEXT)) {
			String text = "" + getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim();
			// A missing extra defaults to 1, so fromMarket is true unless the caller passes
			// another value.
			Boolean fromMarket = (getIntent().getIntExtra("ADD_APP_MARKET", 1) == 1);
			String query = Strings.EMPTY;

			if (!text.isEmpty()) {

				if (AppHelper.hasBrackets(text)) {
					query = AppHelper.extractBracketed(text);
					Intent myAction = new Intent(this, Search.class);
					myAction.setAction(Intent.ACTION_SEARCH);
					myAction.putExtra(SearchManager.QUERY, query);
					startActivity(myAction);
				} else if (!text.contains(" ")) {
					try {
						AddAppTask appAddTask = new AddAppTask(this);
						appAddTask.fromMarket = fromMarket;
						appAddTask.execute(text);
					} catch (Exception e) {
					}

				} else {
					Intent intent = new Intent(this, com.mirerel.appapk_new.free.Main.class);
					intent.putExtra("TYPE_COMMENT", 2);
					intent.putExtra("TEXT_COMMENT", text);
					startActivity(intent);
				}
			}
			finish();
		} else {
			finish();
		}
	}

}
