/*
 * Gives typed access to one AppRecord. The static finders open the app database, take the first
 * matching row and close the connection in finally, whether or not the query succeeded; a
 * MessageException is logged and yields null or false. Instance getters read the record, mostly
 * its first AppInfo, and the setters change only that in-memory record.
 */
package com.mirerel.appapk_new.free.model;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppDatabase;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.b.MessageException;
import com.mirerel.c.AppLogger;
import com.mirerel.c.Strings;

import java.util.Vector;

/**
 * Wraps one AppRecord row. Getters that use appInfo read its first element, so appInfo must not
 * be empty.
 */
public class AppWrapper {

    private AppRecord record;

    /**
     * Leaves record null. The getters need a record, which only the private constructor, and so
     * the static factories, supply.
     */
    public AppWrapper() {

    }

    private AppWrapper(AppRecord row) {
        this.record = row;
    }

    /**
     * Sets only id and extraInfo. Every other field keeps AppRecord's defaults.
     */
    static public AppWrapper fromItem(AppItem rcd) {
        AppRecord o = new AppRecord();
        o.id = rcd.itemId;
        o.extraInfo = rcd.namespace;
        return new AppWrapper(o);
    }

    static public AppWrapper findById(String id) {
        AppDatabase db = null;
        AppWrapper app = null;
        try {
            db = AppDatabase.open( AppController.getContext(), true);
            // Matches by id with null as the second argument, and wraps only the first row
            // returned. An empty result leaves app null.
            Vector rows = db.getAppsMatching(id, null);
            if (!rows.isEmpty()) {
                app = new AppWrapper((AppRecord) rows.get(0));
            }
        } catch (MessageException ex) {
            AppLogger.logException( AppWrapper.class, ex);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return app;
    }

    static public boolean checkPurchase(String code, String userLogin, String defCode) {
        AppDatabase db = null;
        boolean hasApp = false;
        try {
            db = AppDatabase.open( AppController.getContext(), true);
            // A null code is replaced by defCode before the lookup.
            hasApp = db.hasApp(code == null ? defCode : code, userLogin);
        } catch (MessageException ex) {
            AppLogger.logException( AppWrapper.class, ex);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return hasApp;
    }

    static public AppWrapper findByName(String text) {

        AppDatabase db = null;
        AppWrapper app = null;
        try {
            db = AppDatabase.open( AppController.getContext(), true);
            // Searches by text and wraps the first hit, giving null when nothing matches.
            Vector rows = db.getAppsByText(text);
            if (!rows.isEmpty()) {
                app = new AppWrapper((AppRecord) rows.get(0));
            }
        } catch (MessageException ex) {
            AppLogger.logException( AppWrapper.class, ex);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return app;
    }

    static public AppWrapper findByNamespace(String namespace) {

        AppDatabase db = null;
        AppWrapper app = null;
        try {
            db = AppDatabase.open( AppController.getContext(), true);
            // Runs the same getAppsMatching query as findById, with the namespace as its first
            // argument.
            Vector rows = db.getAppsMatching(namespace, null);
            if (!rows.isEmpty()) {
                app = new AppWrapper((AppRecord) rows.get(0));
            }
        } catch (MessageException ex) {
            AppLogger.logException( AppWrapper.class, ex);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return app;
    }

    static public boolean isPurchased(String code) {
        // Passes Strings.EMPTY as both the user login and the fallback code, so a null code is
        // checked as Strings.EMPTY.
        return AppWrapper.checkPurchase(code, Strings.EMPTY, Strings.EMPTY);
    }

    public AppRecord getRecord() {
        return record;
    }

    /**
     * Changes only the first AppInfo of the in-memory record, and nothing here writes to the
     * database.
     */
    public void setInstalled(boolean checked) {
        ((AppInfo) record.appInfo.get(0)).installed = checked;
    }

    public String getId() {
        return record.id;
    }

    public void setPublic(boolean checked) {
        ((AppInfo) record.appInfo.get(0)).isPublic = checked;
    }

    public String getNamespace() {
        return record.extraInfo;
    }

    public void setHasUpdates(boolean hasUpdates) {
        // Sets only the updated flag and leaves updateType as it was, so isUpdatePending and
        // isNewPending still depend on updateType.
        record.updated = hasUpdates;
    }

    public String getName() {
        return record.name;
    }

    public String getEmptyText() {
        return "";
    }

    public String getIcon() {
        return record.icon;
    }

    public boolean isInstalled() {
        return ((AppInfo) record.appInfo.get(0)).installed;
    }

    public boolean isPublic() {
        return ((AppInfo) record.appInfo.get(0)).isPublic;
    }


    public String getMarketUpdate() {
        return record.marketUpdate;
    }

    public String getCategory() {
        return ((AppInfo) record.appInfo.get(0)).category;
    }

    public String getInstalls() {
        return ((AppInfo) record.appInfo.get(0)).installs;
    }

    public String getDescription() {
        return ((AppInfo) record.appInfo.get(0)).description;
    }

    public String getComment() {
        return ((AppInfo) record.appInfo.get(0)).comment;
    }

    public String getNews() {
        return ((AppInfo) record.appInfo.get(0)).news;
    }

    public String getSize() {
        return ((AppInfo) record.appInfo.get(0)).size;
    }

    public String getPrice() {
        return ((AppInfo) record.appInfo.get(0)).price;
    }

    public String getRequires() {
        return ((AppInfo) record.appInfo.get(0)).requires;
    }

    public String getVersion() {
        return ((AppInfo) record.appInfo.get(0)).version;
    }

    public String getScoreText() {
        // Commas become dots so that decimal-comma scores parse: "4,5" gives "4.5".
        return ((AppInfo) record.appInfo.get(0)).score.replace(",", ".");
    }

    public float getScore() {
        float value = 0f;
        try {
            // Text that is not a number, such as an empty score, is logged and leaves the result
            // at 0, while "4,5" yields 4.5f.
            value = Float.valueOf(getScoreText());
        } catch (NumberFormatException e) {
            AppLogger.logException( AppWrapper.class, e);
        }
        return value;
    }

    /**
     * updated holds the hasUpdates flag and updateType the sync state. The pending checks need both.
     */
    public boolean isUpdatePending() {
        return record.updated == true && record.updateType == AppSyncManager.STATE_UPDATE;
    }

    public boolean hasUpdates() {
        return record.updated == true;
    }

    public boolean isNewPending() {
        return record.updated == true && record.updateType == AppSyncManager.STATE_NEW;
    }

    /**
     * resetState and markAsUnread set both fields together, so hasUpdates and the pending checks
     * agree.
     */
    public void resetState() {
        setHasUpdates(false);
        record.updateType = AppSyncManager.STATE_NONE;
    }

    public void markAsUnread() {
        setHasUpdates(true);
        record.updateType = AppSyncManager.STATE_NEW;
    }
}
