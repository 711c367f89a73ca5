package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.database.Cursor;

import com.mirerel.c.Strings;

/**
 * Cargador de cursor filtrado por categoría y texto de búsqueda
 */
public class FilteredCursorLoader extends AppCursorLoader {

    /**
     * Both defaults let a load run before the setters are called. Both values reach
     * AppDatabase.queryUserFollows unchanged.
     */
    private String query = "";
    private String category = Strings.EMPTY;

    public FilteredCursorLoader(Context context) {
        super(context);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Runs on the loader's worker thread using the last values set.
     */
    @Override
    public Cursor loadInBackground() {
        return AppDatabase.queryUserFollows(getContext(), category, query);
    }
}
