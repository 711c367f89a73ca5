/*
 * Chooses the tweet query by mode each time the loader runs. Mode 9 reads the current user's
 * tweets filtered by term, and 5 reads tweets for the object named by fallback. Every other mode,
 * the default 0 included, passes term and includeHidden to queryTweets. Setters take effect on the
 * next load, since loadInBackground reads the fields.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.database.Cursor;

import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.c.Strings;

/**
 * Cargador de cursor que elige la consulta según el modo
 */
public class MultiQueryCursorLoader extends AppCursorLoader {

    private boolean includeHidden = false;
    private String term = "";
    private int mode = 0;
    private String fallback = Strings.EMPTY;

    public MultiQueryCursorLoader(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    @Override
    public Cursor loadInBackground() {
        switch (mode) {
            case 9:
                // Usuario actual, o "0" si no hay sesión
                String userId = Session.hasCurrentUser()
                        ? Session.getCurrentUser().getId() : "0";
                return AppDatabase.queryTweetsByUser(getContext(), userId, term);

            case 5:
                return AppDatabase.queryTweetsForObject(getContext(), fallback);

            default:
                return AppDatabase.queryTweets(getContext(), term, includeHidden);
        }
    }
}
