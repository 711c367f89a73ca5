/*
 * Builds navigation intents and logs each request by name, except in detailOrSearchIntent. A tweet
 * or search term goes to the app detail screen, with the app's id as ID, when
 * AppWrapper.checkPurchase accepts it, and otherwise to Search with the text as the query extra.
 * The market intents open the store's details or search page in a new task.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mirerel.appapk_new.free.AppDetail;
import com.mirerel.appapk_new.free.Search;
import com.mirerel.appapk_new.free.model.AppWrapper;

/**
 * Factory de Intents para navegación
 */
public class IntentFactory {

    /**
     * Opens a fixed video page in whichever app handles VIEW for it.
     */
    public static Intent helpIntent() {
        AppController.logClassMessage(IntentFactory.class, "HELP");
        return new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=qNaDjGRHIx4"));
    }

    /**
     * Returns null unless the text has brackets; for see [app.id] now, app.id is what gets checked
     * and searched.
     */
    public static Intent searchIntentForTweet(Context context, String term) {
        AppController.logClassMessage(IntentFactory.class, "SearchAppByTweet");
        Intent searchIntent = null;
        if (AppHelper.hasBrackets(term)) {
            String uniqueName = AppHelper.extractBracketed(term);
            if (AppWrapper.checkPurchase(null, uniqueName, null)) {
                searchIntent = new Intent(context, AppDetail.class);
                // A null result from findByName would throw on getId.
                AppWrapper app = AppWrapper.findByName(uniqueName);
                searchIntent.putExtra("ID", app.getId());
            } else {
                searchIntent = new Intent(context, Search.class);
                searchIntent.setAction("android.intent.action.SEARCH");
                searchIntent.putExtra("query", uniqueName);
            }
        }
        return searchIntent;
    }

    public static Intent playStoreIntent(String packageName) {
        AppController.logClassMessage(IntentFactory.class, "PlayStore");
        // An empty name falls back to this app's own package; a null one throws.
        String text = (packageName.isEmpty()) ? "com.mirerel.appapk_new.free" : packageName;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + text));
        // NEW_TASK lets callers start it from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent detailOrSearchIntent(Context context, String term) {
        Intent searchIntent;
        if (AppWrapper.checkPurchase(null, null, term)) {
            searchIntent = new Intent(context, AppDetail.class);
            AppWrapper app = AppWrapper.findByNamespace(term);
            searchIntent.putExtra("ID", app.getId());
        } else {
            searchIntent = new Intent(context, Search.class);
            searchIntent.setAction("android.intent.action.SEARCH");
            searchIntent.putExtra("query", term);
        }
        return searchIntent;
    }

    public static Intent playStoreSearchIntent(String url) {
        AppController.logClassMessage(IntentFactory.class, "PlayStoreSearch");
        // The text goes into the URI as given, without encoding.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
