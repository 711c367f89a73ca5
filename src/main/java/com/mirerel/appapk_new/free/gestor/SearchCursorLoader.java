/*
 * Runs AppDatabase.queryApps with the mode, category and query set on it, read again on each
 * background load; the empty and zero defaults let a load run before any setter is called.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.database.Cursor;

/**
 * Cargador de cursor con modo, categoría y texto de búsqueda
 */
public class SearchCursorLoader extends AppCursorLoader {

    private String query = "";
    private String category = "";
    private int mode = 0;

    public SearchCursorLoader(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public Cursor loadInBackground() {
        return AppDatabase.queryApps(getContext(), mode, category, query);
    }
}
