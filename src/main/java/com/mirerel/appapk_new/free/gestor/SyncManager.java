/*
 * Fetches tweet lists from the server with ServerApi and FrontendWsUrls, turns each entry of the
 * JSON "collection" array into a TweetRecord through parseTweet, and stores it with
 * AppDatabase.saveTweet. The list methods return only the records that the database accepted. Kind
 * "A" files tweets per app, "U" is the user's own feed and "D" holds sent tweets per user.
 * syncPending handles rows that were flagged locally with '-1', then deletes or unfollows them on
 * the server. ServerApi.offlineMode and lastId are static state shared with other callers.
 */
package com.mirerel.appapk_new.free.gestor;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.b.MessageException;
import com.mirerel.c.Strings;

public class SyncManager {

    /**
     * syncUserFeed sets this to the local maximum tweet id before each request, and the value
     * stays in place after the call.
     */
    public static int lastId = 0;

    /**
     * Keys read with getInt or getString must be present, or a JSONException is thrown. CodigoApp,
     * NombreApp and Like fall back to 0 or "" when absent. The caller must fill in kind, synced
     * and query.
     */
    private static TweetRecord parseTweet(JSONObject collect) throws JSONException {
        TweetRecord record = new TweetRecord();

        record.id = collect.getInt("Id");
        record.tweet = collect.getString("Tweet");

        record.userId =
                String.valueOf(collect.getInt("CodigoUsuario"));
        record.targetUserId =
                String.valueOf(collect.getInt("CodigoUsuarioDestino"));
        record.userLogin =
                collect.getString("UsuarioLogin");
        record.appId =
                collect.optInt("CodigoApp");
        record.appName =
                collect.optString("NombreApp");

        record.createdAt =
                AppSyncManager
                        .cleanDate(collect.getString("FechaAlta"));
        record.likeCount =
                collect.optInt("Like");

        return record;
    }

    /**
     * Returns an empty list if db is null or no user is active. db only supplies the last stored
     * "A" id for appId, so the server sends only newer tweets. Saving goes through a second
     * connection opened here and closed in finally.
     */
    public static List loadAppFeed(AppDatabase db, String appId) {
        List list = new ArrayList();
        AppDatabase db2 = null;
        try {

            if (db == null) {
                return list;
            }
            if (!AppSyncManager.hasActiveUser()) {
                return list;
            }
            JSONObject json = ServerApi
                    .sendForJson(FrontendWsUrls.getTweets(
                            AppConfig.getManager().currentUser, appId, "",
                            String.valueOf(db.getLastTweetId("A",
                                    appId))));

            db2 = AppDatabase
                    .open(AppController.getContext(), false);

            // If "collection" is missing, a JSONException ends the loop, a toast is shown and the
            // records saved so far are returned.
            for (int i = 0; i < json.getJSONArray("collection").length(); i++) {
                TweetRecord record = parseTweet((JSONObject) json
                        .getJSONArray("collection").get(i));
                record.kind = "A";
                record.synced = true;
                record.query = appId;

                // save!
                if (db2.saveTweet(record)) {
                    list.add(record);
                }
            }

        } catch (NullPointerException e) {
            AppHelper.showErrorToast(new MessageException(
                    "ERROR_UNDEFINED", e));
        } catch (JSONException e) {
            AppHelper.showErrorToast(new MessageException(
                    "ERROR_JSON", e));
        } catch (MessageException e) {
            // se devuelve lo cargado hasta el momento
        } finally {
            if (db2 != null) {
                db2.close();
            }
        }

        return list;
    }

    /**
     * Uses the caller's db when one is given, and otherwise opens its own connection. offlineMode
     * takes the value of continueOnError for the whole call and is set back to false in finally.
     * The local queue is processed first, then tweets newer than lastId are fetched and saved in
     * one transaction. A MessageException reaches the caller, while a null or JSON failure shows a
     * toast and returns what was collected.
     */
    public static List syncUserFeed(AppDatabase db, boolean continueOnError) throws MessageException {
        List list = new ArrayList();
        AppDatabase db2 = null;
        try {
            if (db != null) {
                db2 = db;
            }
            ServerApi.offlineMode = continueOnError;
            // 1.- Verificar que hay un usuario activo con sesión abierta
            if (!AppSyncManager.hasActiveUser()) {
                return list;
            }

            // 2.- Operación síncrona hacia el servidor
            if (db2 == null) {
                db2 = AppDatabase.open(AppController.getContext(), false);
            }
            new AppSyncManager(
                    db2).processQueueDefault(Session
                    .getCurrentUser().getProfile());

            // Reading the maximum id after the queue is processed means the request asks only for
            // tweets newer than anything stored.
            lastId = db2.getMaxTweetId();
            JSONObject json = ServerApi
                    .sendForJson(FrontendWsUrls.getTweets(
                            AppConfig.getManager().currentUser, "", "",
                            String.valueOf(lastId)));

            db2.beginTransaction();
            for (int i = 0; i < json.getJSONArray("collection").length(); i++) {
                TweetRecord record = parseTweet((JSONObject) json
                        .getJSONArray("collection").get(i));
                record.kind = "U";
                record.synced = true;
                record.query = AppConfig.getManager().currentUser.id;

                // 3.- Guardar el elemento en base de datos
                if (db2.saveTweet(record)) {
                    list.add(record);
                }
            }
            db2.commitTransaction();
        } catch (NullPointerException e) {
            AppHelper.showErrorToast(new MessageException(
                    "ERROR_UNDEFINED", e));
        } catch (JSONException e) {
            AppHelper.showErrorToast(new MessageException(
                    "ERROR_JSON", e));
        } catch (MessageException e) {
            throw e;
        } finally {
            ServerApi.offlineMode = false;
            // Only a connection opened by this method is closed here. A caller-supplied db stays
            // open for the caller to manage.
            if (db == null && db2 != null) {
                db2.rollbackTransaction();
                db2.close();
            }
        }

        return list;
    }

    /**
     * Asks for app id "-1" from id "0". Each record's query is set to its own appId as a string,
     * so tweet 7 of app 42 is filed under "42". Null or JSON failures are rethrown as
     * MessageException rather than shown as a toast.
     */
    public static void syncAppFeed(AppDatabase db,
                                   UserProfile currentUser) throws MessageException {
        try {
            JSONObject json = ServerApi
                    .sendForJson(FrontendWsUrls.getTweets(
                            currentUser, "-1", "",
                            "0"));

            for (int i = 0; i < json.getJSONArray("collection").length(); i++) {
                TweetRecord record = parseTweet((JSONObject) json
                        .getJSONArray("collection").get(i));
                record.kind = "A";
                record.query = String.valueOf(record.appId);

                db.beginTransaction();
                db.saveTweet(record);
            }
        } catch (NullPointerException e) {
            throw new MessageException("ERROR_UNDEFINED", e);
        } catch (JSONException e) {
            throw new MessageException("ERROR_JSON", e);
        }
    }

    /**
     * Passes an empty id. With category 0 this flags only rows whose key column equals ''.
     */
    public static void markPending(String table, int category) throws MessageException {
        syncPending(table, category, Strings.EMPTY);
    }

    /**
     * Pendientes de sincronizar
     *
     * @param category 0 marcar como pendiente, -1 resetear pendientes, 1 procesar pendientes
     */
    public static void syncPending(String table, int category, String id) throws MessageException {
        AppDatabase db2 = null;
        String key = Strings.EMPTY;
        String keyField = Strings.EMPTY;
        String defValue = Strings.EMPTY;
        try {
            // 0.- Verificar que hay beta
            AppSyncManager.checkUserTest();
            db2 = AppDatabase.open(AppController.getContext(), false);
            // These are the defaults for any table other than "user" or "app", such as "twitter":
            // the flag column is "tipo" and rows are matched on "ultimo_idtwitter".
            key = "tipo";
            keyField = "ultimo_idtwitter";
            defValue = "";

            // For "user" the flag is stored in token and reset to "". For "app" it is stored in
            // tipoUpdate and reset to "0". Both tables match rows on id.
            if (table.equals("user")) {
                key = "token";
                keyField = "id";
                defValue = "";
            } else if (table.equals("app")) {
                key = "tipoUpdate";
                keyField = "id";
                defValue = "0";
            }
            // The id is quoted through sqlEscapeString. Table and column names are joined in as
            // given, so table must be one of the names handled above.
            if (category == 0) {
                // marcar como pendiente
                db2.execSql("update " + table + " set " + key
                        + " = \'-1\' where " + keyField + " = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
            }

            // Turns every flagged row back to defValue. For the app table, rows with tipoUpdate
            // '-1' get '0'.
            if (category == -1) {
                // reseteamos todo
                db2.execSql("update " + table + " set " + key
                        + " = \'" + defValue + "\' where " + key
                        + " = \'" + "-1" + "\'");
            }

            if (category != 1) {
                // sólo se procesan los pendientes con la categoría 1
                return;
            }

            // 0.- Verificar que hay un usuario activo con sesión abierta
            if (!AppSyncManager.hasActiveUser()) {
                return;
            }

            // 1.- Obtener pendientes...
            Cursor c = db2.rawQuery("select " + keyField + " from " + table
                    + " where " + key + " = \'" + "-1" + "\'");
            // On an empty result, isAfterLast is already true, so the loop body never runs.
            c.moveToFirst();

            while (!c.isAfterLast()) {
                // 3.- Efectuar operación personalizada en base al contexto
                if (table.equals("twitter")) {
                    removeTweet(db2, c.getString(0));
                }
                if (table.equals("app")) {
                    AppSyncManager.unfollowApp(Session
                                    .getContext(),
                            null, Session.getCurrentUser()
                                    .getProfile(),
                            AppRecord.withId(c.getString(0)));
                }
                if (table.equals("user")) {
                    UserProfile up = new UserProfile();
                    up.id = c.getString(0);
                    AppSyncManager.unfollowUser(Session
                                    .getContext(),
                            null, Session.getCurrentUser()
                                    .getProfile(), up);
                }

                c.moveToNext();
            }
            c.close();

        } catch (MessageException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, including one from the database, is wrapped as ERROR_UNDEFINED,
            // and the connection is still closed in finally.
            throw new MessageException(
                    "ERROR_UNDEFINED", e);
        } finally {
            if (db2 != null) {
                db2.close();
            }
        }
    }

    /**
     * Like loadAppFeed, it returns an empty list when db is null or no user is active, saves
     * through its own connection and returns partial results on failure.
     */
    public static List loadSentFeed(AppDatabase db, String userId) {
        List list = new ArrayList();
        AppDatabase db2 = null;
        try {

            if (db == null) {
                return list;
            }
            if (!AppSyncManager.hasActiveUser()) {
                return list;
            }

            // Unlike loadAppFeed, userId goes in the third argument, and the since-id comes from
            // kind "D".
            JSONObject json = ServerApi
                    .sendForJson(FrontendWsUrls.getTweets(
                            AppConfig.getManager().currentUser, "",
                            userId, String.valueOf(db
                                    .getLastTweetId("D", userId))));

            db2 = AppDatabase
                    .open(AppController.getContext(), false);

            for (int i = 0; i < json.getJSONArray("collection").length(); i++) {
                TweetRecord record = parseTweet((JSONObject) json
                        .getJSONArray("collection").get(i));
                record.kind = "D";
                record.synced = true;
                record.query = userId;

                // save!
                if (db2.saveTweet(record)) {
                    list.add(record);
                }
            }

        } catch (NullPointerException e) {
            AppHelper.showErrorToast(new MessageException("ERROR_UNDEFINED", e));
        } catch (JSONException e) {
            AppHelper.showErrorToast(new MessageException("ERROR_JSON", e));
        } catch (MessageException e) {
            // se devuelve lo cargado hasta el momento
        } finally {
            if (db2 != null) {
                db2.close();
            }
        }

        return list;
    }

    /**
     * Reads only the local database and makes no server request.
     */
    public static List findDirectTweets(AppDatabase db, String userId)
            throws MessageException {
        return db.getTweetsFor("D", userId);
    }

    /**
     * Returns without doing anything if db is null or no user is active. The server delete runs
     * before the local delete, so a failed request throws and leaves the local row in place.
     * Exceptions other than MessageException are wrapped as ERROR_UNDEFINED.
     */
    public static void removeTweet(AppDatabase db, String tweetId) throws MessageException {
        try {
            // 1.- Verificar que hay un usuario activo con sesión abierta
            if (db == null || !AppSyncManager.hasActiveUser()) {
                return;
            }

            // 2.- Operación síncrona hacia el servidor
            AppSyncManager.checkUserTest();

            ServerApi
                    .sendWithTimeout(FollowWsUrls.delTweet(
                            AppConfig.getManager().currentUser, tweetId));

            // 3.- SQL DELETE
            db.deleteTweet(tweetId);
        } catch (MessageException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageException(
                    "ERROR_UNDEFINED", e);
        }
    }

}
