/*
 * Static factories that build a concrete CursorLoader subclass, set its mode, query and related
 * options, and return it as the abstract AppCursorLoader type, so callers never name the concrete
 * class. Mode numbers are passed through as given (9, 5, 1 or the caller's fragmentType), and the
 * concrete loaders decide what they mean.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.content.CursorLoader;

import com.mirerel.appapk_new.free.model.UserView;

public abstract class AppCursorLoader extends CursorLoader {
	
	public AppCursorLoader(Context context) {
		super(context);
	}
	
	public static AppCursorLoader newMultiQueryLoader(Context context) {
		MultiQueryCursorLoader loader = new MultiQueryCursorLoader(context);
		loader.setMode(9);
		return loader;
	}

	public static AppCursorLoader newSearchLoader(Context context,
			int fragmentType, String category, String query) {
		SearchCursorLoader loader = new SearchCursorLoader(context);
		loader.setMode(fragmentType);
		loader.setCategory(category);
		loader.setQuery(query);
		return loader;
	}

	public static AppCursorLoader newFilteredLoader(Context context, UserView user, String query) {
		FilteredCursorLoader loader = new FilteredCursorLoader(context);
		// A null user, or one whose getProfile() is null, leaves the category at "0"; otherwise
		// the category is the user's getId() value.
		String userId = "0";
		if (user != null)
			if (user.getProfile() != null)
				userId = user.getId();
		loader.setCategory(userId);
		loader.setQuery(query);
		return loader;
	}
	
	public static AppCursorLoader newFallbackLoader(Context context, String query){
		MultiQueryCursorLoader loader = new MultiQueryCursorLoader(context);
		loader.setMode(5);
		loader.setFallback(query);
		return loader;
	}

	public static AppCursorLoader newTermLoader(Context context, String term, boolean installed) {
		MultiQueryCursorLoader loader = new MultiQueryCursorLoader(context);
		loader.setIncludeHidden(installed);
		loader.setMode(1);
		loader.setTerm(term);
		return loader;
	}

}
