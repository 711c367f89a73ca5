/*
 * Holds one app's list data plus a Vector of AppInfo details, and identity rests on id alone. The
 * no-argument constructor gives every field a non-null default; withId builds on it and replaces
 * only id. toString reads details only from the first AppInfo entry.
 */
package com.mirerel.appapk_new.free.model;

import java.util.Vector;

import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.c.Strings;

/**
 * Datos de una app y su información asociada (<code>appInfo</code>)
 */
public class AppRecord {
    /**
     * All three flags start false.
     */
    public boolean updated, featured, installed;
    public int updateType;
    public String notes;
    public String marketUpdate, lastUpdate, lastNovelty;
    /**
     * All of these start as empty strings; id uses Strings.EMPTY.
     */
    public String id, name, icon, price, requires, extraInfo, summary;
    /**
     * toString casts the first entry to AppInfo, so entries must be of that type.
     */
    public Vector appInfo;

    /**
     * Every String field starts non-null, so equals and toString meet no null unless a field is
     * reassigned later.
     */
    public AppRecord() {
        extraInfo = "";
        icon = "";
        installed = false;
        notes = "";
        featured = false;
        id = Strings.EMPTY;
        name = "";
        updated = false;
        // updateType starts at AppSyncManager.STATE_NONE.
        updateType = AppSyncManager.STATE_NONE;
        price = "";
        requires = "";
        summary = "";
        lastUpdate = "";
        lastNovelty = "";
        marketUpdate = "";
        // This is an empty Vector, not null, so the isEmpty checks in toString work on a new
        // record.
        appInfo = new Vector();
    }

    /**
     * A null id here makes equals and hashCode throw when they are called on this object.
     */
    public static AppRecord withId(String id) {
        // Every field except id keeps the constructor default.
        AppRecord app = new AppRecord();
        app.id = id;

        return app;
    }

    /*
     * OVERRIDES
     */

    @Override
    public boolean equals(Object obj) {
        // Equality uses only id.
        return obj != null && (obj == this || getClass() == obj.getClass()
                && id.equals(((AppRecord) obj).id));
    }

    /**
     * This agrees with equals: two records built by withId with the same id are equal and hash
     * alike, whatever their other fields hold.
     */
    @Override
    public int hashCode() {
        // Equal objects share an id, so they share a hash code.
        return id.hashCode();
    }

    /**
     * Only appInfo.get(0) is printed, and later entries are ignored. The installed flag prints as
     * true or false, or as an empty string when appInfo is empty.
     */
    @Override
    public String toString() {
        // When appInfo is empty, the five detail fields print as empty strings instead of
        // throwing.
        return String.format(
                "id=%s,name=%s,icon=%s,appInfo.get(0).categoria=%s,appInfo.get(0).precio=%s,"
                        + "appInfo.get(0).requiere=%s,appInfo.get(0).isinstalled=%s,appInfo.get(0).description=%s."
                        + "fechaActualizacionMarket=%s.fechaUltimaActualizacion=%s.fechaUltimaNovedad=%s",
                id, name, icon, (appInfo.isEmpty() ? "" : ((AppInfo) appInfo.get(0)).category),
                (appInfo.isEmpty() ? "" : ((AppInfo) appInfo.get(0)).price),
                (appInfo.isEmpty() ? "" : ((AppInfo) appInfo.get(0)).requires),
                (appInfo.isEmpty() ? "" : ((AppInfo) appInfo.get(0)).installed),
                (appInfo.isEmpty() ? "" : ((AppInfo) appInfo.get(0)).description), marketUpdate, lastUpdate, lastNovelty);
    }

}
