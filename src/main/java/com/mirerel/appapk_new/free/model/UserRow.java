package com.mirerel.appapk_new.free.model;

import android.database.Cursor;

import com.mirerel.appapk_new.free.common.BaseItem;
import com.mirerel.appapk_new.free.common.BaseListAdapter;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.c.Strings;

/**
 * Adaptador especial para la fila de usuario adaptada para el listado
 */
public class UserRow extends BaseItem {

    public String login, name, avatar, observation;
    public String summary;

    /**
     * Adaptar fila del cursor o del modelo a un elemento
     *
     * @param cursor Obligatorio
     */
    public UserRow(Cursor cursor) {
        // The cursor must have the columns "_id", "login", "nombre", "avatar" and "observacion".
        // getColumnIndex gives -1 for a missing column, and reading that index fails.
        this.itemId = cursor.getString(cursor.getColumnIndex("_id"));
        this.login = cursor.getString(cursor.getColumnIndex("login"));
        this.name = cursor.getString(cursor.getColumnIndex("nombre"));
        this.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        this.observation = cursor.getString(cursor.getColumnIndex("observacion"));

        // Starts empty, so callers never get a null summary from a cursor row.
        this.summary = "";
    }

    public UserRow(UserProfile profile) {
        this.itemId = profile.id;
        // An empty id marks a system row. Only label is set, and login, name, avatar and
        // observation stay null.
        this.isSystem = profile.id.equals(Strings.EMPTY);
        if (this.isSystem) {
            this.label = profile.name;
        } else {
            this.login = profile.key;
            this.name = profile.name;
            this.avatar = profile.avatar;
            this.observation = profile.observation;

            this.summary = "";
        }
    }

    /*
     * convenience methods
     */

    /**
     * Adaptar fila del listado en base a su posición leída de un «cursor»
     *
     * @param sca      Obligatorio
     * @param position Obligatorio
     * @return El elemento <code>UserRow</code>
     */
    public static UserRow fromCursorAt(SelectableCursorAdapter sca, int position) {
        Cursor cursor = (Cursor) sca.getItem(position);
        // The cursor is moved explicitly so the columns are read from this position.
        cursor.moveToPosition(position);

        return new UserRow(cursor);
    }

    public static UserRow fromProfileAt(BaseListAdapter bla, int position) {
        return new UserRow((UserProfile) bla.getItem(position));
    }

    /**
     * Only the id is filled in. All other profile fields keep their constructor defaults.
     */
    public static UserProfile profileFromCursorAt(SelectableCursorAdapter sca, int position) {
        UserProfile profile = null;

        Cursor cursor = (Cursor) sca.getItem(position);
        cursor.moveToPosition(position);

        profile = new UserProfile();
        profile.id = cursor.getString(cursor.getColumnIndex("_id"));
        return profile;
    }
}
