/*
 * Both constructors cut the description to the length given by the integer resource
 * length_caracter_descripcion. fromCursorAt, fromListAt and lookupAt take the adapter's item at a
 * position and then either build a row from it or look up an AppWrapper.
 */
package com.mirerel.appapk_new.free.model;

import android.database.Cursor;

import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.common.BaseItem;
import com.mirerel.appapk_new.free.common.BaseListAdapter;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.c.Strings;

/**
 * List row built from a cursor row or from an AppRecord. The two sources fill the fields
 * differently.
 */
public class AppItem extends BaseItem {

    public boolean isPublic = false;
    public boolean isInstalled = false;
    public boolean isFeatured = false;
    public String showNewVersionFirst;
    public String shortDescription;
    public String description;
    public String rating;
    public String notes;
    public String category;
    public String namespace;
    public String name;
    public String iconUrl;
    public String price;
    public String requirement;

    public AppItem(Cursor c) {

        // Cursor rows never set label, isSystem or isFeatured, so those keep null, false and
        // false.
        this.itemId = c.getString(c.getColumnIndex("_id"));
        this.name = c.getString(c.getColumnIndex("name"));
        this.iconUrl = c.getString(c.getColumnIndex("icon"));
        this.price = c.getString(c.getColumnIndex("precio"));
        this.requirement = c.getString(c.getColumnIndex("requiere"));
        this.category = c.getString(c.getColumnIndex("categoria"));
        this.isPublic = c.getInt(c.getColumnIndex("ispublic")) == 1;
        this.isInstalled = c.getInt(c.getColumnIndex("isinstalled")) == 1;
        this.namespace = c.getString(c.getColumnIndex("namespace"));
        this.description = c.getString(c.getColumnIndex("description"));
        // A description shorter than the limit is kept whole; otherwise the first limit characters
        // plus ... are kept. With a limit of 100, a 150-character description becomes 103
        // characters, and one of exactly 100 characters also gains ...
        if (description.length()< AppController.getContext().getResources().getInteger(R.integer.length_caracter_descripcion)) {
            this.shortDescription = this.description;
        }else{
            this.shortDescription = description.substring(0,AppController.getContext().getResources().getInteger(R.integer.length_caracter_descripcion))+"...";
        }
        this.rating = c.getString(c.getColumnIndex("puntuacion"));
        this.notes = "";

        // Both flags need hasUpdates to be 1. tipoUpdate then selects the major flag for
        // STATE_UPDATE and the minor flag for STATE_NEW, and any other tipoUpdate leaves both
        // false.
        this.hasMajorUpdate = c.getInt(c.getColumnIndex("hasUpdates")) == 1 && c.getInt(c.getColumnIndex("tipoUpdate")) == AppSyncManager.STATE_UPDATE;
        this.hasMinorUpdate = c.getInt(c.getColumnIndex("hasUpdates")) == 1 && c.getInt(c.getColumnIndex("tipoUpdate")) == AppSyncManager.STATE_NEW;
        this.showNewVersionFirst = c.getString(c.getColumnIndex("NuevaVersionPrimero"));
    }
    public AppItem(AppRecord row) {
        this.itemId = row.id;
        // A record whose id equals Strings.EMPTY is a system row: only itemId, isFeatured and
        // label are filled, and every other field keeps its default.
        this.isSystem = row.id.equals(Strings.EMPTY);
        if (this.isSystem) {
            this.isFeatured = row.featured;
            // A name equal to Strings.EMPTY gives the label "0".
            this.label = row.name.equals(Strings.EMPTY) ? "0" : row.name;
        }
        else {
            this.name = row.name;
            this.iconUrl = row.icon;
            // appInfo fields are reused under other names: requires as
            // requirement, installed as isInstalled and score as rating. An empty appInfo gives
            // blanks and false.
            this.category = row.appInfo.isEmpty() ? "" : ((AppInfo) row.appInfo.get(0)).category;
            this.price = row.appInfo.isEmpty() ? "" : ((AppInfo) row.appInfo.get(0)).price;
            this.requirement = row.appInfo.isEmpty() ? "" : ((AppInfo) row.appInfo.get(0)).requires;
            this.hasMinorUpdate = false;
            this.hasMajorUpdate = false;
            this.isPublic = !row.appInfo.isEmpty() && ((AppInfo) row.appInfo.get(0)).isPublic;
            this.isInstalled = !row.appInfo.isEmpty() && ((AppInfo) row.appInfo.get(0)).installed;
            this.description = row.appInfo.isEmpty() ? "" : ((AppInfo) row.appInfo.get(0)).description;
            if (description.length()< AppController.getContext().getResources().getInteger(R.integer.length_caracter_descripcion)) {
                this.shortDescription = this.description;
            }else{
                this.shortDescription = description.substring(0,AppController.getContext().getResources().getInteger(R.integer.length_caracter_descripcion))+"...";
            }
            this.rating = row.appInfo.isEmpty() ? "" : ((AppInfo) row.appInfo.get(0)).score;
            // The record's extraInfo serves as the namespace.
            this.namespace = row.extraInfo;
            this.notes = "";
            this.label = row.name.equals(Strings.EMPTY) ? "0" : row.name;

        }
    }

    static public AppItem fromCursorAt(SelectableCursorAdapter adapter, int position) {
        Cursor c = (Cursor) adapter.getItem(position);
        // The constructor reads whatever row the cursor is on, so the cursor is moved to position
        // first.
        c.moveToPosition(position);
        return new AppItem(c);
    }

    static public AppItem fromListAt(BaseListAdapter adapter, int position) {
        // The adapter's items must be AppRecord objects, or the cast throws ClassCastException.
        AppRecord o = (AppRecord) adapter.getItem(position);
        return new AppItem(o);
    }

    static public AppWrapper lookupAt(SelectableCursorAdapter adapter, int position) {
        Cursor c = (Cursor) adapter.getItem(position);
        c.moveToPosition(position);
        // Only the _id column is read, and findById returns null when no stored app matches or the
        // lookup fails.
        String appId = c.getString(c.getColumnIndex("_id"));
        return AppWrapper.findById(appId);
    }
}
