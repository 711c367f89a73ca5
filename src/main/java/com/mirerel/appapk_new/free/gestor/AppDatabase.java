/*
 * Stores and reads a local SQLite copy of apps, their detail rows, users, follow links, user-app
 * links, tweets and a queue of pending HTTP request JSON. Each instance opens the database through
 * AppDatabaseHelper in read-only or writable mode and releases it with close. Static query helpers
 * open their own read-only instance and return a live Cursor built from concatenated SQL. Instance
 * methods turn rows into AppRecord, AppInfo, UserProfile and TweetRecord objects, or write them
 * through ContentValues, and can group writes with beginTransaction, commitTransaction and
 * rollbackTransaction. Two static caches are shared by every instance: distinctCache for filter
 * values and AppSyncManager.followingCache for the follow list.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mirerel.appapk_new.free.model.AppInfo;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.b.MessageException;
import com.mirerel.c.AppLogger;
import com.mirerel.c.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDatabase {

    /**
     * Set by getFollowing to the size of the cached following vector on every call.
     */
    public static int userCount = 0;
    public static int tweetCount = 0;
    /**
     * The open connection. close sets it to null, after which deleteQueued, saveTweet, enqueue,
     * deleteTweet and rollbackTransaction do nothing, while other methods would fail on it.
     */
    public  SQLiteDatabase db;
    private boolean readOnly = false;
    /**
     * Keyed by String.valueOf(column) with the Vector built by getDistinctValues. Because it is
     * static, every instance sees the same entries, and only clearAll empties it.
     */
    private static HashMap distinctCache = new HashMap();


    /**
     * Defaults to writable mode; clearDatabase uses this form because it deletes rows.
     */
    private AppDatabase(Context context) {
        this(context, false);
    }

    /**
     * Opens a read-only instance, counts the user's user_app rows and returns 0 if opening or
     * counting throws; the finally block closes the instance in both cases.
     */
    public static int getUserAppCount(UserProfile user) {
        AppDatabase db = null;
        int quantity = 0;
        try {
            db = AppDatabase.open(AppController.getContext(),true);
            quantity = db.countUserApps(user);
        } catch (Exception ex) {
        } finally {
            if(db != null) db.close();
        }

        return quantity;
    }

    private AppDatabase(Context context, boolean readOnly) {
        try {
            // The helper receives this instance as well as the context.
            AppDatabaseHelper helper = new AppDatabaseHelper(this, context);

            // The flag picks getReadableDatabase or getWritableDatabase; readOnly is stored only
            // after the open succeeds.
            if (readOnly) {
                db = helper.getReadableDatabase();
            } else {
                db = helper.getWritableDatabase();
            }

            this.readOnly = readOnly;

        } catch(SQLiteException ex) {
            // Both catch branches wrap the failure as MessageException "ERROR_DB_USE" and rethrow
            // it through sneakyThrow, so a checked exception leaves a constructor that declares
            // none.
            throw sneakyThrow(new MessageException("ERROR_DB_USE", ex));
        } catch(Exception ex) {
            throw sneakyThrow(new MessageException("ERROR_DB_USE", ex));
        }

    }

    /**
     * Maps an AppInfo onto app_detalle columns, storing isPublic and installed as 1 or 0. A null
     * detail yields an empty ContentValues.
     */
    private ContentValues detailToValues(final AppInfo detail2) {

        ContentValues cvRow = new ContentValues();

        if (detail2 != null) {

            cvRow.put("id", detail2.id);
            cvRow.put("description", detail2.description);
            cvRow.put("version", detail2.version);
            cvRow.put("size", detail2.size);
            cvRow.put("categoria", detail2.category);
            cvRow.put("comentario", detail2.comment);
            cvRow.put("instalaciones", detail2.installs);
            cvRow.put("novedad", detail2.news);
            cvRow.put("precio", detail2.price);
            cvRow.put("puntuacion", detail2.score);
            cvRow.put("requiere", detail2.requires);
            cvRow.put("ispublic", detail2.isPublic ? 1:0);
            cvRow.put("isinstalled", detail2.installed ? 1:0);
        }

        return cvRow;
    }


    /**
     * Returns a cursor over apps joined to their detail row, or null when opening the database
     * fails. The instance opened here is not closed, because the returned cursor still reads
     * through it; the caller owns the cursor.
     */
    public static Cursor queryApps(final Context context, final int order, final String filterjson, final String like) {

        Cursor cursor = null;

        try {
            AppDatabase page_db = AppDatabase.openChecked(context);

            // Aliases a.id as _id. Apps with hasUpdates set and tipoUpdate equal to
            // AppSyncManager.STATE_UPDATE get their fechaultimaactualizacion as the
            // NuevaVersionPrimero sort key; every other row gets the same fixed string.
            String query = "select DISTINCT a.id _id, " +
                           " CASE WHEN hasUpdates AND tipoUpdate = " + AppSyncManager.STATE_UPDATE + " THEN a.fechaultimaactualizacion ELSE '1212121212121-0300' END NuevaVersionPrimero, " +
                           " a.*, d.categoria, d.ispublic, d.isinstalled, d.precio precio, d.description description, " +
                           " d.isinstalled isinstalled, d.requiere requiere, d.puntuacion puntuacion from app a LEFT OUTER JOIN app_detalle d on a.id = d.id";

           // Rows whose tipoUpdate is -1 are left out, and this where clause lets every later
           // condition start with "and".
           query += " where tipoUpdate <> -1 ";

            // The text is matched as a substring of description, namespace or name, with single
            // quotes doubled by escape.
            if (!TextUtils.isEmpty(like)) {
                query += " and";
                query += " ( ";
                query += " description like '%" + escape(like) + "%'";
                query += " or namespace like '%" + escape(like) + "%'";
                query += " or name like '%" + escape(like) + "%'";
                query += " ) ";
            }

            // The JSON must hold the keys categoria, precio and puntuacion, since getString throws
            // without them; publica is optional. On a JSONException the error is logged,
            // conditions already appended stay, and the query still runs. For
            // {"categoria":"Games","precio":"","puntuacion":""} only d.categoria = 'Games' is
            // added.
            if (!TextUtils.isEmpty(filterjson)) {
                try {
                    JSONObject filter = new JSONObject(filterjson);

                    if (!filter.getString("categoria").equals(Strings.EMPTY)) {
                        query += " and d.categoria = '" + escape(filter.getString("categoria")) + "'";
                    }

                    if (!filter.getString("precio").equals(Strings.EMPTY)) {
                        query += " and d.precio = '" + escape(filter.getString("precio")) + "'";
                    }

                    if (!filter.getString("puntuacion").equals(Strings.EMPTY)) {
                        query += " and d.puntuacion = '" + escape(filter.getString("puntuacion")) + "'";
                    }

                    if (!filter.optString("publica", Strings.EMPTY).equals(Strings.EMPTY)) {
                        // publica is read as a number with getLong, so a non-numeric value throws
                        // and lands in the catch below.
                        query += " and d.ispublic = " + filter.getLong("publica");
                    }

                } catch (JSONException e) {
                    AppLogger.logErrorDetail(AppDatabase.class, "JSONException e", e);
                }

            }

            // NuevaVersionPrimero descending is always the first sort key. Each optional key ends
            // with a comma, and UPPER(name) closes the list and breaks ties.
            query += " order by NuevaVersionPrimero desc, ";

            // The sign picks the direction (negative adds DESC) and the magnitude picks the
            // column: 1 name, 2 installed, 3 price, 4 score, 5 fechaultimanovedad, 6
            // fechaultimaactualizacion. For example, -3 appends " d.precio DESC,". Zero or a
            // magnitude above 6 adds nothing.
            if (order != 0) {
                if (Math.abs(order) == 1) {
                    query += " UPPER(name)" + (order < 0 ? " DESC" : "") + ",";
                }

                if (Math.abs(order) == 2) {
                    query += " d.isinstalled" + (order < 0 ? " DESC" : "") + ",";
                }

                if (Math.abs(order) == 3) {
                    query += " d.precio" + (order < 0 ? " DESC" : "") + ",";
                }

                if (Math.abs(order) == 4) {
                    query += " d.puntuacion" + (order < 0 ? " DESC" : "") + ",";
                }

                if (Math.abs(order) == 5) {
                    query += " fechaultimanovedad" + (order < 0 ? " DESC" : "") + ",";
                }

                if (Math.abs(order) == 6) {
                    query += " fechaultimaactualizacion " + (order < 0 ? " DESC" : "") + ",";
                }
            }

            query += " UPPER(name)";

            cursor = page_db.db.rawQuery(query, null);

        } catch (MessageException e) {
            AppLogger.logException(AppDatabase.class, e);
        }

        return cursor;

    }

    /**
     * Returns tweets of tipo 'A' about one object, newest first, or null if opening fails. The
     * left join keeps tweets whose author has no user row, leaving avatar and nombre null.
     */
    public static Cursor queryTweetsForObject(final Context context, String object_id) {

        Cursor cursor = null;

        try {
            AppDatabase page_db = AppDatabase.openChecked(context);

            String query = "select t.ultimo_idtwitter _id, t.*, u.avatar, u.nombre, u.id userfollow " +
                           "  from twitter t " +
                           " left join user u on u.id = t.codigouser";

                           query += " where (tipo = 'A' and id_objeto = '" + escape(object_id) + "') order by ultimo_idtwitter desc";

            cursor = page_db.db.rawQuery(query, null);

        } catch (MessageException e) {
            AppLogger.logException(AppDatabase.class, e);
        }

        return cursor;

    }


    /**
     * Returns users that the given user id follows through user_user, skipping rows with token
     * '-1', sorted by upper-cased login. The user id is bound as a parameter; the search text is
     * concatenated.
     */
    public static Cursor queryUserFollows (final Context context, String user, String like) {

        Cursor cursor = null;

        try {
            AppDatabase page_db = AppDatabase.openChecked(context);

            String query = "select id _id, u.* " +
                           " from user u " +
                           "inner join user_user uf " +
                           " on u.id = uf.id_follow " +
                           " where u.token <> '-1' and uf.id_user = ?";

            // The search text is matched as a substring of login, nombre, observacion, twitter or
            // email.
            if (!TextUtils.isEmpty(like)) {
                query += " and";
                query += " ( ";
                query += " login like '%" + escape(like) + "%'";
                query += " or nombre like '%" + escape(like) + "%'";
                query += " or observacion like '%" + escape(like) + "%'";
                query += " or twitter like '%" + escape(like) + "%'";
                query += " or email like '%" + escape(like) + "%'";
                query += " ) ";
            }

            query += " order by UPPER(u.login)";

            cursor = page_db.db.rawQuery(query, new String[]{user});

        } catch (MessageException e) {
            AppLogger.logException(AppDatabase.class, e);
        }

        return cursor;
    }

    /**
     * Returns all tweets, newest first, optionally narrowed by text in nombre, nombreapp or tweet;
     * returns null if opening fails.
     */
    public static Cursor queryTweets (final Context context, String like, boolean fetch_tweets) {

        Cursor cursor = null;

        try {
            AppDatabase page_db = AppDatabase.openChecked(context);

            String query = "select t.ultimo_idtwitter _id, t.*, u.avatar, u.nombre, u.id userfollow " +
                              "  from twitter t " +
                              " left join user u on u.id = t.codigouser";

            // An always-true condition, so the optional text filter can be appended starting with
            // "and".
            query += " where 1 == 1 ";

            if (!TextUtils.isEmpty(like)) {
                query += " and";
                query += " ( ";
                query += " nombre like '%" + escape(like) + "%'";
                query += " or nombreapp like '%" + escape(like) + "%'";
                query += " or tweet like '%" + escape(like) + "%'";
                query += " ) ";
            }

            query += " order by ultimo_idtwitter desc";

            // Records the current highest tweet id in SyncManager.lastId before the list query
            // runs. getMaxTweetId gives 0 on an empty table and -1 on an error.
            if(fetch_tweets)
                SyncManager.lastId = page_db.getMaxTweetId();

            cursor = page_db.db.rawQuery(query, null);

        } catch (MessageException e) {
            AppLogger.logException(AppDatabase.class, e);
        }

        return cursor;
    }

    /**
     * Reads the current row into a UserProfile by column name: password goes to value and login
     * goes to key. token is not read, so it keeps the UserProfile default. The cursor must sit on
     * a row that has all nine columns.
     */
    private UserProfile cursorToUser(final Cursor cursor) {
        UserProfile up = new UserProfile();

        up.id = cursor.getString(cursor.getColumnIndex("id"));
        up.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        up.email = cursor.getString(cursor.getColumnIndex("email"));
        up.language = cursor.getString(cursor.getColumnIndex("idioma"));
        up.name= cursor.getString(cursor.getColumnIndex("nombre"));
        up.value = cursor.getString(cursor.getColumnIndex("password"));
        up.twitter= cursor.getString(cursor.getColumnIndex("twitter"));
        up.key = cursor.getString(cursor.getColumnIndex("login"));
        up.observation = cursor.getString(cursor.getColumnIndex("observacion"));

        return up;
    }

    /**
     * Opens in read-only mode.
     */
    public static AppDatabase open (final Context context) {
        return new AppDatabase(context, true);
    }

    public static AppDatabase open (final Context context, final boolean readOnly) {
        return new AppDatabase(context, readOnly);
    }

    // Same as open(context), but declares the MessageException the constructor may raise
    private static AppDatabase openChecked(final Context context) throws MessageException {
        return open(context);
    }

    /**
     * Doubles single quotes so the text can sit inside a '...' SQL literal; for example, O'Neil
     * becomes O''Neil. % and _ are left as they are and still act as wildcards inside LIKE
     * patterns. A null input returns null, which string concatenation writes as the text null.
     */
    public static String escape (final String s) {

        if (s == null)
            return null;

        return s.replace("'", "''");
    }

    /**
     * With an old detail, updates the app_detalle row keyed by the old id using every column of
     * the new detail, including its id. An update that matches no row inserts nothing. Without an
     * old detail, inserts a new row.
     */
    private void saveDetail(final AppInfo _old, final AppInfo _new) {

        ContentValues valuesDetalle = detailToValues(_new);

        if (_old != null) {
            db.update("app_detalle", valuesDetalle, "id = ?", new String[]{_old.id});
        } else {
            db.insert("app_detalle", null , valuesDetalle);
        }


    }


    /**
     * Returns one user's tweets (codigouser), excluding tipo '-1' and optionally narrowed by text,
     * newest first. If opening fails, the stack trace is printed and null is returned.
     */
    public static Cursor queryTweetsByUser(final Context context, String user, String like) {

        Cursor cursor = null;

        try {

            AppDatabase page_db = AppDatabase.openChecked(context);

            String query = "select t.ultimo_idtwitter _id, t.*, u.avatar, u.nombre, u.id userfollow " +
                           " from twitter t " +
                           " left join user u on u.id = t.codigouser";

            query += " where tipo <> '-1' ";

            if (!TextUtils.isEmpty(like)) {
                query += " and";
                query += " ( ";
                query += " nombre like '%" + escape(like) + "%'";
                query += " or nombreapp like '%" + escape(like) + "%'";
                query += " or tweet like '%" + escape(like) + "%'";
                query += " ) ";
            }

            // The user condition comes after the text filter's closing parenthesis, so it applies
            // whether or not a text filter was added.
            query += " and (  (codigouser = '" + escape(user) + "') ) ";

            query += " order by ultimo_idtwitter desc";

            cursor = page_db.db.rawQuery(query, null);

        } catch (MessageException e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Opens a writable instance, empties every table, swallows any exception and closes the
     * instance in the finally block.
     */
    public static void clearDatabase (final Context context) {
        AppDatabase database = null;

        try {

            database = new AppDatabase(context);

            if (database != null) {
                database.clearAll();
            }

        } catch (Exception ex) {

        } finally {
            if (database != null) {
                database.close();
            }

        }

    }

    /**
     * Same pattern as saveDetail for the app table: update by the old id when an old record is
     * given, otherwise insert.
     */
    private void saveApp(final AppRecord _old, final AppRecord _new) {

        final ContentValues valuesApp = appToValues(_new);

        if (_old != null) {
            db.update("app", valuesApp, "id = ?", new String[]{_old.id});
        } else {
            db.insert("app", null, valuesApp);
        }
    }

    /**
     * count(*) always yields exactly one row, so the cursor is positioned on it before column 0 is
     * read; the getCount guard only matters if that row is absent.
     */
    private int countUserApps(UserProfile user) {
        String query = "select count(*) cantidad from user_app where id_user = '" + escape(user.id) + "'";

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        final int total = cursor.getCount() != 0 ? cursor.getInt(0):0;
        cursor.close();

        return total;
    }

    /**
     * Maps an AppRecord onto app columns. extraInfo is stored as namespace and updated is stored
     * as hasUpdates 1 or 0. A null record yields an empty ContentValues.
     */
    private ContentValues appToValues(final AppRecord app) {
        final ContentValues cvRow = new ContentValues();

        if (app != null) {

            cvRow.put("id", app.id);
            cvRow.put("name", app.name);
            cvRow.put("summary", app.summary);
            cvRow.put("precio", app.price);
            cvRow.put("icon", app.icon);
            cvRow.put("fechaultimaactualizacion", app.lastUpdate);
            cvRow.put("fechaultimanovedad", app.lastNovelty);
            cvRow.put("namespace", app.extraInfo);
            cvRow.put("hasUpdates", app.updated ? 1 : 0);
            cvRow.put("tipoUpdate", app.updateType);
            cvRow.put("fechaactualizacionmarket", app.marketUpdate);
        }

        return cvRow;
    }

    /**
     * mkdir creates only the last path element, so each parent directory must already exist. Its
     * boolean result is ignored, and exceptions are logged rather than thrown.
     */
    public static void createDirectories() {

        try {
            File dir = new File(AppConfig.appDir);
            if (!dir.exists())
                dir.mkdir();

            dir = new File(AppConfig.iconDir);
            if (!dir.exists())
                dir.mkdir();

            dir = new File(AppConfig.userDir);
            if (!dir.exists())
                dir.mkdir();
        } catch (Exception ex) {
            AppLogger.logException(AppDatabase.class, ex);
        }
    }

    /**
     * Returns up to limit queued requests, oldest time first, keyed by row id with the JSON text
     * as value. Any failure becomes MessageException "ERROR_DB_QUERY", and the cursor is closed
     * either way.
     */
    public SparseArray getQueuedRequests(int limit) throws MessageException {
        SparseArray result = new SparseArray();
        Cursor cursor = null;

        try {
            String query = "select * from http_queue order by time LIMIT " + String.valueOf(limit);

            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                result.put(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("json")));

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new MessageException("ERROR_DB_QUERY", ex);
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Builds a login list: self comes first unless it is empty, followed by the key of each user
     * returned by getFollowing. If that lookup fails, the error is logged and the list holds only
     * self.
     */
    public List getFollowLogins(final UserProfile user, String self){

        List<String> result = new ArrayList<String>();

        if(!self.equals(Strings.EMPTY))
            result.add(self);


        try {
            Vector following = getFollowing(user);

            for (final UserProfile u:(Vector<UserProfile>) following) {
                result.add(u.key);
            }
        } catch (MessageException e) {
            AppLogger.logException(AppDatabase.class, e);
        }


        return  result;
    }

    /**
     * Loads tweets into TweetRecord objects, newest first. When type and id are both empty it
     * takes every tweet. The top40 flag works in reverse of its name: true adds no limit and false
     * appends LIMIT 40.
     */
    public List getTweets(final String type, final String id_objeto, Boolean top40) throws MessageException {
        List result = new ArrayList();
        Cursor cursor = null;

        try {

            String query;

            if(type.equals(Strings.EMPTY) && id_objeto.equals(Strings.EMPTY)) {
                query = "select * from twitter order by ultimo_idtwitter desc" + (top40 ? " ":" LIMIT 40");
            } else {
                query = "select * from twitter";
                // For type "D" and id "7" the clause becomes (tipo = 'D' and id_objeto = '7') or
                // (tipo = 'U' and codigouser = '7'). An empty type with a non-empty id adds or
                // (codigouser = id) instead.
                query = query + " where (tipo = '" + escape(type) + "' and id_objeto = '" + escape(id_objeto) + "')";
                query = query + (type.equals("D") ? " or (tipo = 'U' and codigouser = '" + escape(id_objeto) + "')" : "");
                query = query + (type.equals(Strings.EMPTY) ? " or (codigouser = '" + escape(id_objeto) + "')" : "");
                query = query + " order by ultimo_idtwitter desc" + (top40 ? " ":" LIMIT 40");
            }


            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                TweetRecord tr = new TweetRecord();

                tr.id = cursor.getInt(cursor.getColumnIndex("ultimo_idtwitter"));
                tr.tweet = cursor.getString(cursor.getColumnIndex("tweet"));
                tr.userId = cursor.getString(cursor.getColumnIndex("codigouser"));
                tr.targetUserId = cursor.getString(cursor.getColumnIndex("codigouserdestino"));
                tr.userLogin = cursor.getString(cursor.getColumnIndex("user"));
                tr.kind = cursor.getString(cursor.getColumnIndex("tipo"));
                tr.query = cursor.getString(cursor.getColumnIndex("id_objeto"));
                tr.appId = cursor.getInt(cursor.getColumnIndex("codigoapp"));
                tr.appName = cursor.getString(cursor.getColumnIndex("nombreapp"));
                tr.createdAt = cursor.getString(cursor.getColumnIndex("fechatweet"));
                tr.likeCount = cursor.getInt(cursor.getColumnIndex("like"));

                result.add(tr);

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new MessageException("ERROR_DB_QUERY", ex);
        } finally {
            if (cursor != null) cursor.close();

        }


        return result;
    }

    /**
     * Returns defaultValue followed by the distinct values of one app_detalle column, sorted by
     * upper-cased value. Column 2 selects precio, 3 selects puntuacion, and any other number
     * selects categoria.
     */
    public Vector getDistinctValues(int column, String defaultValue) {

        Cursor cursor = null;
        String columna = "categoria";

        Vector valores = new Vector();

        // A cached column returns the same Vector object, so a different defaultValue on a later
        // call has no effect until clearAll empties the cache.
        if (distinctCache.containsKey(String.valueOf(column)))
            return (Vector) distinctCache.get(String.valueOf(column));

        valores.add(defaultValue);

        try {

            if (column == 2) {
                columna = "precio";
            } else if (column == 3) {
                columna = "puntuacion";
            }

            String query = "select distinct " + columna + " from app_detalle order by UPPER(" + columna + ")";

            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                valores.add(cursor.getString(0));

                cursor.moveToNext();
            }

        } catch (Exception ex) {

        } finally {
            if (cursor != null) cursor.close();
        }

        distinctCache.put(String.valueOf(column), valores);

        return valores;
    }

    /**
     * Reads every app_detalle row whose id matches the app into AppInfo objects; isinstalled and
     * ispublic count as true only when they equal 1. Failures become MessageException
     * "ERROR_DB_QUERY".
     */
    public Vector getAppDetails(AppRecord appInfo) throws MessageException {
        Vector detalles = new Vector();
        AppInfo detalle2 = null;
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("select * from app_detalle where id = ?", new String[]{appInfo.id});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                detalle2 = new AppInfo();
                detalle2.id = appInfo.id;
                detalle2.description = cursor.getString(cursor.getColumnIndex("description"));
                detalle2.category = cursor.getString(cursor.getColumnIndex("categoria"));
                detalle2.comment = cursor.getString(cursor.getColumnIndex("comentario"));
                detalle2.installs = cursor.getString(cursor.getColumnIndex("instalaciones"));
                detalle2.news = cursor.getString(cursor.getColumnIndex("novedad"));
                detalle2.price = cursor.getString(cursor.getColumnIndex("precio"));
                detalle2.score = cursor.getString(cursor.getColumnIndex("puntuacion"));
                detalle2.requires = cursor.getString(cursor.getColumnIndex("requiere"));
                detalle2.version = cursor.getString(cursor.getColumnIndex("version"));
                detalle2.size = cursor.getString(cursor.getColumnIndex("size"));
                detalle2.installed = cursor.getInt(cursor.getColumnIndex("isinstalled")) == 1 ? true : false;
                detalle2.isPublic = cursor.getInt(cursor.getColumnIndex("ispublic")) == 1? true: false;

                detalles.add(detalle2);
                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new MessageException("ERROR_DB_QUERY", ex);
        } finally {
            if (cursor != null) cursor.close();

        }

        return detalles;
    }

    /**
     * Passes precio straight into getApps, where it acts as a free-text search if filter is null.
     */
    public Vector getAppsFiltered(final String filter, final String categoria, final String precio) throws MessageException {

        return getApps(filter, categoria, precio, 0, null);
    }

    /**
     * Chooses one mode by precedence. A non-null filter matches id or namespace exactly and loads
     * details. Otherwise searchValue matches name exactly, then precio acts as a free-text search,
     * then categoria is a JSON filter. If all are null, every app is returned.
     */
    public Vector getApps(final String filter, final String categoria, final String precio, int orderby, String searchValue) throws MessageException {

        Cursor cursor = null;
        Vector apps = new Vector();

        try {
            // DATE_TIPOORDEN is fechaultimaactualizacion for apps with hasUpdates set and
            // tipoUpdate 1, and date('now'), today's date as text, for the rest. It is the first
            // sort key, descending.
            String query = "select DISTINCT  CASE WHEN hasUpdates AND tipoUpdate = 1 THEN a.fechaultimaactualizacion ELSE date('now') END DATE_TIPOORDEN, a.*, d.precio precio, d.description description, d.isinstalled isinstalled, d.requiere requiere from app a LEFT OUTER JOIN app_detalle d on a.id = d.id";

            if (filter != null)
                query = "select DISTINCT  CASE WHEN hasUpdates AND tipoUpdate = 1 THEN a.fechaultimaactualizacion ELSE date('now') END DATE_TIPOORDEN, a.*, d.precio precio, d.description description, d.isinstalled isinstalled, d.requiere requiere from app a LEFT OUTER JOIN app_detalle d on a.id = d.id where a.id = '" + escape(filter) + "' or a.namespace = '" + escape(filter) + "'";
            else if (searchValue != null) {
                query = "select DISTINCT  CASE WHEN hasUpdates AND tipoUpdate = 1 THEN a.fechaultimaactualizacion ELSE date('now') END DATE_TIPOORDEN, a.*, d.precio precio, d.description description, d.isinstalled isinstalled, d.requiere requiere from app a LEFT OUTER JOIN app_detalle d on a.id = d.id where a.name = '" + escape(searchValue) + "'";
            } else if (precio != null) {
                // Spaces become % wildcards, so "photo editor" gives the pattern photo%editor.
                // That pattern can match id, name, description, categoria, namespace or the text
                // of any tipo 'A' tweet on the app.
                String pattern = escape(precio).replace(" ", "%");
                query = "select DISTINCT  CASE WHEN hasUpdates AND tipoUpdate = 1 THEN a.fechaultimaactualizacion ELSE date('now') END DATE_TIPOORDEN, a.*, d.precio precio, d.description description, d.isinstalled isinstalled, d.requiere requiere from app a LEFT OUTER JOIN app_detalle d on a.id = d.id LEFT OUTER JOIN twitter t on a.id = t.id_objeto and t.tipo = 'A'  where a.id like '%" + pattern + "%'" +
                        " or a.name like '%" + pattern + "%'" +
                        " or d.description like '%" + pattern + "%'" +
                        " or d.categoria like '%" + pattern + "%'" +
                        " or a.namespace like '%" + pattern + "%'" +
                        " or t.tweet like '%" + pattern + "%'"
                ;
            } else if (categoria != null) {

                query = "select DISTINCT  CASE WHEN hasUpdates AND tipoUpdate = 1 THEN a.fechaultimaactualizacion ELSE date('now') END DATE_TIPOORDEN, a.*, d.precio precio, d.description description, d.isinstalled isinstalled, d.requiere requiere from app a LEFT OUTER JOIN app_detalle d on a.id = d.id";
                // Apps with a pending type-1 update pass through the OR whatever the filter. Each
                // condition after this is appended with "and" inside the second group, which is
                // closed after the last one.
                query = query + " where (tipoUpdate = 1 and hasUpdates = 1) or ( 1 = 1 ";

                // A malformed JSON or a missing categoria, precio or puntuacion key throws here;
                // the outer catch turns that into MessageException "ERROR_DB_QUERY".
                JSONObject filtro = new JSONObject(categoria);


                if (!filtro.getString("categoria").equals(Strings.EMPTY)) {
                    query = query + "and d.categoria = '" + escape(filtro.getString("categoria")) + "'";
                }

                if (!filtro.getString("precio").equals(Strings.EMPTY)) {
                    query = query + "and d.precio = '" + escape(filtro.getString("precio")) + "'";
                }

                if (!filtro.getString("puntuacion").equals(Strings.EMPTY)) {
                    query = query + "and d.puntuacion = '" + escape(filtro.getString("puntuacion")) + "'";
                }

                if (!filtro.optString("publica", Strings.EMPTY).equals(Strings.EMPTY)) {
                    query += "and d.ispublic = " + filtro.getLong("publica");
                }

                query = query + ")  ";

            }

            query = query + " order by DATE_TIPOORDEN DESC, ";

            // The magnitudes differ from queryApps because there is no name option: 1 installed, 2
            // price, 3 score, 4 fechaultimanovedad, 5 fechaultimaactualizacion. A negative value
            // sorts descending. getAppsFiltered and getAppsByText pass 0, leaving only
            // DATE_TIPOORDEN and name.
            if (Math.abs(orderby) == 1) {
                query += " d.isinstalled" + (orderby < 0 ? " DESC" : "") + ",";
            }

            if (Math.abs(orderby) == 2) {
                query += " d.precio" + (orderby < 0 ? " DESC" : "") + ",";
            }

            if (Math.abs(orderby) == 3) {
                query += " d.puntuacion" + (orderby < 0 ? " DESC" : "") + ",";
            }

            if (Math.abs(orderby) == 4) {
                query += " fechaultimanovedad" + (orderby < 0 ? " DESC" : "") + ",";
            }

            if (Math.abs(orderby) == 5) {
                query += " fechaultimaactualizacion" + (orderby < 0 ? " DESC" : "") + ",";
            }


            query += " UPPER(name)";

            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                AppRecord app = new AppRecord();

                app.id = cursor.getString(cursor.getColumnIndex("id"));
                app.name = cursor.getString(cursor.getColumnIndex("name"));

                // Without a filter, descriptions of 201 characters or more are cut to 200 plus
                // "...". A 250-character text becomes 203 characters. A NULL description is
                // kept as null.
                if (filter == null && cursor.getString(cursor.getColumnIndex("description")) != null && cursor.getString(cursor.getColumnIndex("description")).length() >= 201) {
                    // app.summary carries the description here, and app.price carries d.precio.
                    app.summary = cursor.getString(cursor.getColumnIndex("description")).substring(0, 200) + "...";
                } else {
                    app.summary = cursor.getString(cursor.getColumnIndex("description"));
                }

                app.installed = cursor.getInt(cursor.getColumnIndex("isinstalled")) == 1 ? true : false;
                app.price = cursor.getString(cursor.getColumnIndex("precio"));
                app.requires = cursor.getString(cursor.getColumnIndex("requiere"));
                app.icon = cursor.getString(cursor.getColumnIndex("icon"));
                app.lastUpdate = cursor.getString(cursor.getColumnIndex("fechaultimaactualizacion"));
                app.lastNovelty = cursor.getString(cursor.getColumnIndex("fechaultimanovedad"));
                app.extraInfo = cursor.getString(cursor.getColumnIndex("namespace"));
                app.updateType = cursor.getInt(cursor.getColumnIndex("tipoUpdate"));
                app.updated = (cursor.getInt(cursor.getColumnIndex("hasUpdates")) == 1);
                app.marketUpdate = cursor.getString(cursor.getColumnIndex("fechaactualizacionmarket"));

                // An empty market date is replaced with lastUpdate formatted by
                // AppHelper.formatTweetDate.
                if (app.marketUpdate.equals(Strings.EMPTY))
                    app.marketUpdate = AppHelper.formatTweetDate(app.lastUpdate);

                // Details are loaded only in filter mode, through a second cursor opened while
                // this one is still open.
                if (filter != null) {
                    app.appInfo = getAppDetails(app);
                }

                apps.add(app);
                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new MessageException("ERROR_DB_QUERY", ex);
        } finally {
            if (cursor != null) cursor.close();

        }

        return apps;
    }

    /**
     * Errors while closing are ignored, and db is set to null in every case, so a second call
     * finds null and skips the close.
     */
    public void close() {

        try {
            if (db != null)
                db.close();
        } catch (Exception ex) {

        } finally {
            db = null;
        }
    }

    /**
     * Replaces null email, twitter and observation with empty strings on the caller's object
     * itself before writing. With an old profile, the row keyed by the old id is updated,
     * otherwise a row is inserted. token is written here even though cursorToUser never reads it.
     */
    public void saveUser(UserProfile _old, UserProfile user) {

        user.email = user.email == null ? "" : user.email;
        user.twitter = user.twitter == null ? "" : user.twitter;
        user.observation = user.observation == null ? "" : user.observation;

        ContentValues cvRow = new ContentValues();

        cvRow.put("id", user.id);
        cvRow.put("avatar", user.avatar);
        cvRow.put("email", user.email);
        cvRow.put("idioma", user.language);
        cvRow.put("nombre", user.name);
        cvRow.put("password", user.value);
        cvRow.put("token", user.token);
        cvRow.put("twitter", user.twitter);
        cvRow.put("login", user.key);
        cvRow.put("observacion", user.observation);

        if (_old != null) {
            db.update("user", cvRow, "id = ?", new String[]{_old.id});
        } else {
            db.insert("user", null, cvRow);
        }
    }

    /**
     * Deleting any existing row for this user-app pair before inserting keeps one row per pair.
     */
    public void addUserApp(UserProfile user, AppRecord app) {

        ContentValues cvRow = new ContentValues();

        cvRow.put("id_user", user.id);
        cvRow.put("id_app", app.id);

        unlinkUserApp(user, app);

        db.insert("user_app", null, cvRow);
    }

    /**
     * Only the first element of appInfo is saved, so _new.appInfo, and _old.appInfo when _old is
     * given, must hold at least one AppInfo. The detail update is keyed by the old detail's id.
     */
    public void saveAppWithDetail(AppRecord _old, AppRecord _new) {

        saveApp(_old, _new);

        if (_old == null) {
            saveDetail(null, (AppInfo) _new.appInfo.get(0));
        } else {
            saveDetail((AppInfo) _old.appInfo.get(0), (AppInfo) _new.appInfo.get(0));
        }
    }

    /**
     * Removes one queued request by id; does nothing after close.
     */
    public void deleteQueued(Integer id_http) {

        if (db != null)
            db.delete("http_queue", "id = ?", new String[]{String.valueOf(id_http)});
    }

    /**
     * Inserts the tweet only when no row has the same ultimo_idtwitter, and returns true only when
     * it inserted. After close it returns false. A failing existence check throws an unchecked
     * MessageException from hasRows.
     */
    public boolean saveTweet(final TweetRecord tweet) {

        boolean hadToSave = false;

        ContentValues cvRow = new ContentValues();

        cvRow.put("ultimo_idtwitter", tweet.id);
        cvRow.put("tweet", tweet.tweet);
        cvRow.put("tipo", tweet.kind);
        cvRow.put("id_objeto", tweet.query);

        cvRow.put("codigouser", tweet.userId);
        cvRow.put("codigouserdestino", tweet.targetUserId);
        cvRow.put("user", tweet.userLogin);

        cvRow.put("codigoapp", tweet.appId);
        cvRow.put("nombreapp", tweet.appName);
        cvRow.put("fechatweet", tweet.createdAt);
        cvRow.put("like", tweet.likeCount);


        if (db != null && !hasRows("select ultimo_idtwitter from twitter where ultimo_idtwitter = " + String.valueOf(tweet.id))) {
            db.insert("twitter", null, cvRow);
            hadToSave = true;
        }

        return hadToSave;
    }

    /**
     * appid takes precedence over namespace. If both are null, the query has no condition and the
     * method reports whether the app table holds any row.
     */
    public boolean appExists(String appid, String namespace) {

        String query = "select a.* from app a";

        if (appid != null) {
            query = "select a.* from app a where a.id = '" + escape(appid) + "'";
        } else if (namespace != null) {
            query = "select a.* from app a where a.namespace = '" + escape(namespace) + "'";
        }

        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        boolean exists = cursor.getCount() != 0;
        cursor.close();
        return exists;
    }

    /**
     * Runs getApps in searchValue mode, which needs an exact name match.
     */
    public Vector getAppsByText(String text) throws MessageException {
        return getApps(null, null, null, 0, text);
    }

    /**
     * matchOrFilter becomes the exact id or namespace filter, and poolGroup is the free-text
     * search used only when matchOrFilter is null.
     */
    public Vector getAppsMatching(final String matchOrFilter, final String poolGroup) throws MessageException {
        return getAppsFiltered(matchOrFilter, null, poolGroup);
    }

    /**
     * Empties the link tables before the user and app tables, then clears distinctCache. An
     * exception stops the remaining deletes and is swallowed, leaving the cache uncleared.
     */
    public void clearAll() {

        try {
            db.delete("user_user", null, null);
            db.delete("user_app", null, null);
            db.delete("user", null, null);
            db.delete("app_detalle", null, null);
            db.delete("app", null, null);
            db.delete("twitter", null, null);
            db.delete("http_queue", null, null);
            distinctCache.clear();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Removes the rows where this user is followed, the user row itself and the user's tipo 'U'
     * tweets.
     */
    public void deleteUser(UserProfile user) {
        db.delete("user_user", "id_follow = ?", new String[] {user.id});
        db.delete("user", "id = ?", new String[] {user.id});
        db.delete("twitter", "codigouser = ? and tipo = 'U'", new String[] {user.id});
    }

    /**
     * Stores the follower's id in id_user and the target's id in id_follow.
     */
    public void followUser(UserProfile follower, UserProfile followTarget) {

        ContentValues values = new ContentValues();

        values.put("id_user", follower.id);
        values.put("id_follow", followTarget.id);

        // Removing the follower's existing row for the target first keeps each pair unique.
        db.delete("user_user", "id_user = ? and id_follow = ?", new String[] {follower.id, followTarget.id});
        db.insert("user_user", null, values);
    }

    /**
     * Removes the link between one user and one app; addUserApp calls it before inserting.
     */
    public void unlinkUserApp(UserProfile user, AppRecord app) {
        db.delete("user_app", "id_user = ? and id_app= ?", new String[] {user.id, app.id});
    }

    /**
     * Writes a new app row and the first AppInfo in appInfo as its detail row, so appInfo must not
     * be empty.
     */
    public void insertApp(AppRecord app) {

        saveApp(null, app);
        saveDetail(null, (AppInfo) app.appInfo.get(0));

    }

    /**
     * A transaction is started only if none is active, so repeated calls join the outer one.
     * yieldIfContendedSafely may end and restart the transaction right away to let another thread
     * waiting on the database run.
     */
    public void beginTransaction(){

        if (!db.inTransaction()) {
            db.beginTransaction();
            db.yieldIfContendedSafely();
        }

    }

    /**
     * Removes every follow row where this user is the follower, along with the user's tipo 'D'
     * tweets.
     */
    public void clearUserRelations(UserProfile user) {
        db.delete("user_user", "id_user = ?", new String[] {user.id});
        db.delete("twitter", "codigouser = ? and tipo = 'D'", new String[] {user.id});
    }

    /**
     * Passing the app as both old and new updates the row keyed by its own id. The detail row is
     * updated only if appInfo has an element.
     */
    public void updateAppWithDetail(AppRecord app) {

        saveApp(app, app);

        if (app.appInfo != null && app.appInfo.size() > 0) {
            saveDetail((AppInfo) app.appInfo.get(0), (AppInfo) app.appInfo.get(0));
        }
    }

    /**
     * Stores the JSON with its single quotes doubled so it fits in the SQL literal; does nothing
     * after close.
     */
    public void enqueue(String json) {
        if (db != null) {
            String query;
            query = "INSERT INTO http_queue (json) VALUES ('" + escape(json) + "') ";
            db.execSQL(query);
        }
    }

    /**
     * A non-null appid is compared to both id and namespace. Otherwise the namespace argument is
     * compared to the name column. With both null, any app row makes the result true. Failures
     * become MessageException "ERROR_DB_QUERY".
     */
    public boolean hasApp(String appid, String namespace) throws MessageException {

        try {

            String query = "select 1 from app a";

            if (appid != null) {
                query = "select 1 from app a where a.id = '" + escape(appid) + "' or a.namespace = '" + escape(appid) + "'";
            } else if (namespace != null) {
                query = "select 1 from app a where a.name = '" + escape(namespace) + "'";
            }

            return hasRows(query);

        } catch (Exception ex) {
            throw new MessageException("ERROR_DB_QUERY", ex);
        }
    }

    public int getLastTweetId(final String type, final String id_objeto) throws MessageException {
        Cursor cursor = null;

        int result = 0;

        try {
            // Traced: with an empty type the condition is only id_objeto = 'X'. Type "A" gives (
            // tipo = 'A') and id_objeto = 'X'. Type "D" with id "7" gives ((tipo = 'U' and
            // codigouser = '7') or tipo = 'D') and id_objeto = '7'.
            String query = "select max(ultimo_idtwitter) ultimo_idtwitter from twitter where " + (type.equals(Strings.EMPTY) ? Strings.EMPTY : (type.equals("D") ? " ((tipo = 'U' and codigouser = '" + escape(id_objeto) + "') or" : "(" ) + " tipo = '" + escape(type) + "') and ") + " id_objeto = '" + escape(id_objeto) + "'" + "";
            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            // max() returns one row, so the loop reads a single value; result starts at 0 in case
            // no row is read.
            while (!cursor.isAfterLast()) {
                result = cursor.getInt(cursor.getColumnIndex("ultimo_idtwitter"));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            throw new MessageException("ERROR_DB_QUERY", ex);
        } finally {
            if (cursor != null) cursor.close();

        }

        return result;
    }

    public Vector getFollowing(final UserProfile user) throws MessageException {

        // The following list is cached in AppSyncManager.followingCache and read from the database
        // only while that vector is empty. The cached vector is returned whatever user is passed,
        // and an empty result is queried again on every call.
        if (AppSyncManager.followingCache.isEmpty()) {

            Vector following = new Vector();
            Cursor cursor = null;

            try {

                String query = "select u.* from user u inner join user_user uf  on u.id = uf.id_follow where uf.id_user = ? order by UPPER(u.login)";

                cursor = db.rawQuery(query, new String[]{user.id});

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    following.add(cursorToUser(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                throw new MessageException("ERROR_DB_QUERY", ex);
            } finally {

                if (cursor != null) cursor.close();
            }

            // The freshly read vector becomes the shared cache that later calls return.
            AppSyncManager.followingCache = following;
        }

        userCount = AppSyncManager.followingCache.size();

        return AppSyncManager.followingCache;
    }

    /**
     * Marks the transaction successful and ends it. Because beginTransaction never nests, one
     * commit ends the whole group of writes.
     */
    public void commitTransaction(){

        if (db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }


    }

    /**
     * Deletes the detail row, then the app row, then tweets about the app whose tipo is the empty
     * string.
     */
    public void deleteApp(AppRecord app) {

        db.delete("app_detalle", "id = ?", new String[]{app.id});
        db.delete("app", "id = ?", new String[]{app.id});
        db.delete("twitter", "id_objeto = ? and tipo = ''", new String[]{app.id});
    }

    public void deleteTweet(String id_tweet) {
        if (db != null) db.delete("twitter", "ultimo_idtwitter = ?", new String[]{id_tweet});
    }

    /**
     * Passes false for top40, which appends LIMIT 40 in getTweets.
     */
    public List getTweetsFor(String type, String id_objeto) throws MessageException {
        return getTweets(type, id_objeto, false);
    }

    /**
     * Ending without setTransactionSuccessful discards the changes made since beginTransaction.
     * Does nothing when the database is closed or no transaction is active.
     */
    public void rollbackTransaction() {
        if (db != null && db.isOpen() && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * Reports whether the query returns at least one row. Errors are rethrown through sneakyThrow
     * as an unchecked MessageException "ERROR_DB_QUERY", and the cursor is closed in finally.
     */
    public boolean hasRows(String query) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);

            return cursor.getCount() != 0;
        } catch (Exception ex) {
            throw sneakyThrow(new MessageException("ERROR_DB_QUERY", ex));
        } finally {
            if (cursor != null) cursor.close();

        }

    }

    /**
     * Counts queued requests by fetching every row. On an error it logs the failure and returns 0.
     */
    public int countQueue() {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from http_queue", null);
            return cursor.getCount();
        } catch (Exception ex) {
            AppLogger.logDebugException(AppDatabase.class, "CountQueue()", ex);
        } finally {
            if (cursor != null) cursor.close();
        }

        return 0;
    }

    /**
     * Returns a new, empty TweetRecord rather than null when no row matches. If several rows
     * matched, the last one read would fill it.
     */
    public TweetRecord getTweet(String id_tweet) throws MessageException {
        Cursor cursor = null;

        TweetRecord result = new TweetRecord();

        try {
            String query = "select * from twitter where ultimo_idtwitter = '" + escape(id_tweet) + "'";

            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                result.id = cursor.getInt(cursor.getColumnIndex("ultimo_idtwitter"));
                result.tweet = cursor.getString(cursor.getColumnIndex("tweet"));
                result.userId = cursor.getString(cursor.getColumnIndex("codigouser"));
                result.targetUserId = cursor.getString(cursor.getColumnIndex("codigouserdestino"));
                result.userLogin= cursor.getString(cursor.getColumnIndex("user"));
                result.kind = cursor.getString(cursor.getColumnIndex("tipo"));
                result.query = cursor.getString(cursor.getColumnIndex("id_objeto"));
                result.appId = cursor.getInt(cursor.getColumnIndex("codigoapp"));
                result.appName = cursor.getString(cursor.getColumnIndex("nombreapp"));
                result.createdAt = cursor.getString(cursor.getColumnIndex("fechatweet"));
                result.likeCount = cursor.getInt(cursor.getColumnIndex("like"));

                cursor.moveToNext();
            }

        } catch (Exception ex) {
            throw new MessageException("ERROR_DB_QUERY", ex);
        } finally {
            if (cursor != null) cursor.close();

        }


        return result;
    }

    /**
     * Checks by id when it is non-null, otherwise by login.
     */
    public boolean userExists(String id, String login) {
        return hasRows("select * from user where " +
                (id != null ? (" id = '" + escape(id) + "'") : (" login = '" + escape(login) + "'")));
    }

    /**
     * Looks up by id when it is non-null, otherwise by login, with the value bound as a parameter.
     * Returns null when no row matches. Errors are rethrown using the underlying exception's
     * message.
     */
    public UserProfile getUser(String id, String login) throws MessageException {
        UserProfile result = null;

        Cursor cursor = null;

        try {
            String query = "select * from user where " + (id != null ? (" id = ?") : (" login = ?"));

            cursor = db.rawQuery(query, new String[]{id != null ? id : login});

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                result = cursorToUser(cursor);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            throw new MessageException(ex.getMessage(), ex);
        } finally {
            if (cursor != null) cursor.close();

        }

        return result;
    }

    /**
     * Keeps only the 40 newest tipo 'U' tweets. With 55 such tweets, ids 1 to 55, the 40th newest
     * is 16, so ids below 16 (15 rows) are deleted. With fewer than 40, nothing is removed. Errors
     * are swallowed.
     */
    public void pruneTweets() {
        Cursor cursor = null;

        try {

            String query = "select ultimo_idtwitter from twitter where tipo = 'U' order by ultimo_idtwitter DESC LIMIT 40";

            cursor = db.rawQuery(query, null);

            // The last row of this descending, limited result is the oldest tweet that is kept.
            cursor.moveToLast();

            if (cursor.getCount() == 40)
                db.delete("twitter", "tipo = 'U' and ultimo_idtwitter < ?", new String[]{
                        String.valueOf(cursor.getInt(cursor.getColumnIndex("ultimo_idtwitter")))
                });

        } catch (Exception ex) {

        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Passes an empty login, which is used only if id is null.
     */
    public boolean userExistsById(String id) {
        return userExists(id, Strings.EMPTY);
    }

    /**
     * Returns the highest tweet id: 0 starts the result, and -1 signals a query error.
     */
    public int getMaxTweetId() {
        Cursor cursor = null;

        int maxid = 0;

        try {
            String query = "select max(ultimo_idtwitter) ultimo_idtwitter from twitter";

            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                maxid = cursor.getInt(cursor.getColumnIndex("ultimo_idtwitter"));
                cursor.moveToNext();
            }

        } catch (Exception ex) {
            maxid = -1;
        } finally {

            if (cursor != null) cursor.close();
        }

        return maxid;
    }

    /**
     * Runs SQL text as given, with no escaping.
     */
    public void execSql(String query) {
        db.execSQL(query);
    }

    /**
     * Returns the cursor open; the caller must close it.
     */
    public Cursor rawQuery(String query) {
        return db.rawQuery(query, null);
    }

    // Throws the given exception without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the checked exception passes through unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
        // treats that branch as ending.
        throw (T) thrown;
    }
}
