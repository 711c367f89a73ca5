/*
 * Keeps a local app database in step with a remote follow service: it pulls followed apps, users
 * and tweet counts as JSON, maps them into AppRecord and UserProfile objects, and writes them
 * locally inside transactions. Local edits made while offline are stored as queued requests, and
 * processQueue replays them later. Nearly every network call goes through ensureToken first, which
 * refreshes the user's token when it is missing or stale. The static ServerApi.offlineMode flag is
 * set around some requests and always reset in finally blocks. Several static caches hold per-user
 * lookups until a follow change or an explicit clear drops them.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.widget.ArrayAdapter;

import com.mirerel.appapk_new.free.model.AppInfo;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.b.MessageException;
import com.mirerel.c.AppLogger;
import com.mirerel.c.HttpUtil;
import com.mirerel.c.Md5Util;
import com.mirerel.c.Strings;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static entry points open an AppDatabase when the caller passes null and close only that one in
 * finally. A caller's own database stays open, and on failure only its transaction is rolled back.
 * Instance methods run against the database given to the constructor.
 */
public class AppSyncManager extends DefaultHandler {
   /**
    * Values stored in AppRecord.updateType; syncPendingApps selects rows whose stored value is not
    * zero.
    */
   public static int STATE_NONE = 0;
   public static int STATE_UPDATE = 1;
   public static int STATE_NEW = 2;
   // apps followed by another user, keyed by that user's id
   private static HashMap followedAppsCache = new HashMap();
   // users followed by another user, keyed by that user's id
   private static HashMap followedUsersCache = new HashMap();
   /**
    * Login list for getSearchResults; follow and unfollow set it to null, and clearAllCaches
    * empties it, so the next search reads the database again.
    */
   private static List followLoginsCache = null;
   /**
    * Cleared whenever the user follows or unfollows someone, and by clearAllCaches.
    */
   public static Vector followingCache = new Vector();
   /**
    * Database used by the instance sync methods; the caller opens it, manages its transactions and
    * closes it.
    */
   private AppDatabase database;

   public AppSyncManager(AppDatabase parDB) {
      this.database = parDB;
   }

   /**
    * Runs one background sync and returns 0 when nothing changed, 1 when followed apps got news, 2
    * when a newer tweet arrived, or 3 when app updates arrived. Order of checks sets the priority,
    * so news beats tweets and tweets beat updates. A null user returns 0 without any network call,
    * and the database is never opened for it.
    */
   public static int syncAndGetState(Context parContext, AppDatabase parDb, UserProfile parUser, boolean parFlag) throws MessageException {
      boolean opened = false;
      int result = 0;
      long startTime = System.currentTimeMillis();

      try {
         // The flag is cleared before the first request so this sync runs online even if an
         // earlier call left it set.
         ServerApi.offlineMode = false;
         if(ensureToken(parUser)) {
            if(parDb == null) {
               parDb = AppDatabase.open(parContext, false);
               opened = true;
            }

            int ctHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // between 1 and 9 h only the pending queue is sent
            boolean updatePeriod = ctHour >= 1 && ctHour < 9;
            AppSyncManager sMan = new AppSyncManager(parDb);
            // A limit of 0 makes processQueue read up to 500 queued requests, so the night window
            // drains far more of the queue than the 10 sent during the day.
            sMan.processQueue(parUser, updatePeriod?0:10);
            // User profile changes are pulled in both time windows; only the app and tweet syncs
            // below are skipped at night.
            sMan.syncUserCollection(parUser);
            boolean updateApps = false;
            boolean updateTweets = false;
            boolean newApps = false;
            if(updatePeriod) {
               AppController.getInstance().resetImageLoaders();
            } else {
               parDb.beginTransaction();
               // The first flag marks each returned app as STATE_UPDATE, so this call fetches the
               // news list.
               updateApps = sMan.syncAppsJson(FrontendWsUrls.getNewsAppFollow(parUser, parUser.language), true, false, parUser);
               parDb.commitTransaction();
               if(AppPreferences.isTweetInfo()) {
                  int ultTweet = parDb.getMaxTweetId();
                  // A negative maximum id skips the tweet check entirely; pruning below still
                  // runs.
                  if(ultTweet >= 0) {
                     String jsonTweets = FrontendWsUrls.getNewsTweetFollow(parUser, String.valueOf(ultTweet));
                     int lastTweet = parseCountValue(jsonTweets);
                     // The stored last tweet only moves forward: with a saved value of 120, a
                     // server count of 118 or 0 leaves both the flag and the preference alone.
                     if(lastTweet != 0 && lastTweet > AppPreferences.getLastTweet()) {
                        updateTweets = true;
                        AppPreferences.saveLastTweet(lastTweet);
                     }
                  }

                  parDb.pruneTweets();
               }

               parDb.beginTransaction();
               // The third argument marks each returned app as STATE_NEW.
               newApps = sMan.syncAppsJson(FrontendWsUrls.getUpdateAppFollow(parUser, parUser.language), false, true, parUser);
               parDb.commitTransaction();
               if(updateApps || newApps) {
                  // One notification is sent when either list brought apps, after both commits, so
                  // a failed save never triggers it.
                  ServerApi.send(FollowWsUrls.notifyAllSend(parUser));
               }
            }

            if(updateApps) {
               result = 1;
            } else if(updateTweets) {
               result = 2;
            } else if(newApps) {
               result = 3;
            }
         }
      } catch (MessageException ex) {
         // Rollback runs on the passed or opened database whatever the failure point, including
         // before any transaction began.
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         // Any other failure is wrapped so callers only ever see MessageException.
         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

      return result;
   }

   /**
    * Logs a user in by validating credentials on the server, then wipes the local database and
    * stores the returned profile as its only user. The plain password in parUser.value is replaced
    * by its MD5 hash, so the caller's object is changed even when the call fails.
    */
   public static UserProfile fetchUserProfile(Context parContext, AppDatabase parDb, UserProfile parUser) throws MessageException {
      boolean opened = false;

      UserProfile dbUser;
      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         // Checked after opening so the finally block still closes the database the method opened.
         if(parUser == null) {
            throw new MessageException("ERROR_UNDEFINED");
         }

         parDb.beginTransaction();
         AppConfig.fillDeviceInfo(parUser);
         // Hashes unconditionally, unlike ensureToken, which skips values that are already 32
         // characters long.
         String password = Md5Util.md5(parUser.value);
         // The validation request runs with the offline flag set; finally resets it.
         ServerApi.offlineMode = true;
         parUser.value = password;
         JSONObject json = ServerApi.sendForJson(FrontendWsUrls.getUserByValidation(parUser));
         JSONObject jsonUser = (JSONObject)json.getJSONArray("collection").get(0);
         dbUser = parseUser(jsonUser);
         // parseUser always leaves value empty, so the hash is copied back before saving.
         dbUser.value = password;
         // Everything local is cleared inside the same transaction, so a failed save restores the
         // previous data.
         parDb.clearAll();
         parDb.saveUser((UserProfile)null, dbUser);
         parDb.commitTransaction();
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (JSONException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_JSON", ex);
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         ServerApi.offlineMode = false;
         if(opened && parDb != null) {
            parDb.close();
         }

      }

      return dbUser;
   }

   /**
    * Maps one server app object to an AppRecord that always carries exactly one AppInfo at appInfo
    * index 0, which callers read with get(0). Objects without an "Info" child fill only the flat
    * record fields, and the AppInfo stays empty. Objects with "Info" fill the detail, dates and
    * prices, and copy several values back onto the record.
    */
   private static AppRecord parseAppInfo(JSONObject parJSON) throws JSONException {
      AppRecord record = new AppRecord();
      AppInfo info = new AppInfo();
      record.id = String.valueOf(parJSON.getInt("Codigo"));
      record.extraInfo = parJSON.getString("Namespace");
      record.name = parJSON.getString("Nombre");
      if(parJSON.opt("IsNovedadNoRead") != null && parJSON.getBoolean("IsNovedadNoRead")) {
         record.updateType = STATE_NEW;
         record.updated = true;
      }

      // Checked after the novelty flag, so when both are true the record ends as STATE_UPDATE.
      if(parJSON.opt("IsActualizacionNoRead") != null && parJSON.getBoolean("IsActualizacionNoRead")) {
         record.updateType = STATE_UPDATE;
         record.updated = true;
      }

      record.appInfo.add(info);
      if(parJSON.opt("UltimoTweet") != null) {
         record.notes = parJSON.getString("UltimoTweet");
      }

      if(parJSON.optJSONObject("Info") == null) {
         if(parJSON.opt("IsInstalled") != null) {
            record.installed = parJSON.getBoolean("IsInstalled");
         }

         if(parJSON.opt("Precio") != null) {
            record.price = parJSON.getString("Precio");
         }

         if(parJSON.opt("Imagen") != null) {
            record.icon = parJSON.getString("Imagen");
         }

         if(parJSON.opt("Requiere") != null) {
            record.requires = parJSON.getString("Requiere");
         }
      } else {
         record.icon = parJSON.getJSONObject("Info").getString("Imagen");
         // cleanDate strips the wrapper, for example "/Date(1356994800000+0100)/" becomes
         // "1356994800000+0100", which parseDate can read.
         record.lastUpdate = cleanDate(parJSON.getString("FechaUltimaActualizacion"));
         record.lastNovelty = cleanDate(parJSON.getString("FechaUltimaNovedad"));
         info.id = record.id;
         info.description = parJSON.getJSONObject("Info").getString("Descripcion");
         info.version = parJSON.getJSONObject("Info").getString("Version");
         info.size = parJSON.getJSONObject("Info").getString("Tamano");
         if(parJSON.getJSONObject("Info").optJSONObject("Categoria") != null) {
            info.category = parJSON.getJSONObject("Info").getJSONObject("Categoria").getString("Nombre");
         }

         info.comment = parJSON.getJSONObject("Info").getString("Comentario");
         info.installs = parJSON.getJSONObject("Info").getString("Instalacion");
         info.news = parJSON.getJSONObject("Info").getString("Novedad");
         info.price = parJSON.getJSONObject("Info").getString("Precio");
         info.score = parJSON.getJSONObject("Info").getString("Puntuacion");
         info.requires = parJSON.getJSONObject("Info").getString("Requiere");
         record.summary = info.description;
         record.price = info.price;
         record.requires = info.requires;
         if(parJSON.opt("IsPublic") != null) {
            info.isPublic = parJSON.getBoolean("IsPublic");
         }

         if(parJSON.opt("IsInstalled") != null) {
            info.installed = parJSON.getBoolean("IsInstalled");
         }

         record.installed = info.installed;
         record.marketUpdate = parJSON.getJSONObject("Info").getString("FechaNovedadMarket");
      }

      // A leading "64_" is dropped before the prefix is added, so "64_a.png" becomes imagePrefix +
      // "a.png"; a name without that prefix is kept whole. A record with no icon in either shape
      // makes this line throw.
      record.icon = AppConfig.getManager().imagePrefix + record.icon.substring(record.icon.indexOf("64_") == 0?3:0);
      return record;
   }

   /**
    * Adds an app to the user's followed list and returns its server id, or an empty string when
    * the app is already stored under the same extraInfo or the login is null. The server follow is
    * created before the local insert, so a local failure after it leaves the server side added
    * while the local transaction rolls back.
    */
   public static String registerAppAndGetId(Context parContext, AppDatabase parDb, UserProfile parLogin, AppRecord parIdentifier, boolean parManual, String parExtraInfo) throws MessageException {
      boolean opened = false;

      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         if(parDb.appExists((String)null, parIdentifier.extraInfo)) {
            return Strings.EMPTY;
         }

         // The test user and the free-tier app limit are both checked before any network traffic.
         checkUserTest();
         checkFreeLimit("A");
         if(!ensureToken(parLogin)) {
            return Strings.EMPTY;
         }

         JSONObject newApp = ServerApi.sendForJson(FrontendWsUrls.getAppByNamespaceVersion(parLogin, parIdentifier, parLogin.language, parExtraInfo));
         AppRecord returnValue = parseAppInfo((JSONObject)newApp.getJSONArray("collection").get(0));
         ((AppInfo)returnValue.appInfo.get(0)).installed = parManual;
         ((AppInfo)returnValue.appInfo.get(0)).isPublic = AppPreferences.isAppPublicDefault();
         ServerApi.execute(FollowWsUrls.addAppFollowAll(parLogin, returnValue, ((AppInfo)returnValue.appInfo.get(0)).installed, ((AppInfo)returnValue.appInfo.get(0)).isPublic, parExtraInfo));
         parDb.beginTransaction();
         parDb.insertApp(returnValue);
         parDb.addUserApp(parLogin, returnValue);
         parDb.commitTransaction();
         return returnValue.id;
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (JSONException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_JSON", ex);
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }
   }

   /**
    * Returns the cached login list when it holds entries, putting a new non-empty keyword at its
    * head; the same list object is returned, so callers see later changes. Only an empty or null
    * cache causes a database query, and that result becomes the new cache.
    */
   public static List getSearchResults(Context parContext, UserProfile parUser, String parKeyword) throws MessageException {
      AppDatabase db = null;

      List lResult;
      try {
         if(followLoginsCache != null && !followLoginsCache.isEmpty()) {
            // A keyword equal to the current head is not added again, so repeating the last search
            // does not grow the list.
            if(!parKeyword.equals(Strings.EMPTY) && !((String)followLoginsCache.get(0)).equals(parKeyword)) {
               followLoginsCache.add(0, parKeyword);
            }

            return followLoginsCache;
         }

         db = AppDatabase.open(parContext);
         followLoginsCache = db.getFollowLogins(parUser, parKeyword);
         lResult = followLoginsCache;
      } catch (Exception ex) {
         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(db != null) {
            db.close();
         }

      }

      return lResult;
   }

   /**
    * Returns the apps followed by parLogin, fetched once per login id and then served from
    * followedAppsCache. Returns null when there is no cache entry and parUser is null. Checked
    * exceptions leave as unchecked throws through sneakyThrow, so callers get MessageException
    * without a throws clause.
    */
   public static Vector getCachedAppList(Context parContext, UserProfile parUser, UserProfile parLogin) {
      try {
         Vector jsonResult = null;
         if(followedAppsCache.containsKey(parLogin.id)) {
            jsonResult = (Vector)followedAppsCache.get(parLogin.id);
         } else if(ensureToken(parUser)) {
            String result = FrontendWsUrls.getAppFollowOtherUser(parUser, parUser.language, parLogin);
            Vector apps = parseAppList(result, false);
            jsonResult = apps;
            followedAppsCache.put(parLogin.id, apps);
         }

         return jsonResult;
      } catch (MessageException ex) {
         throw sneakyThrow(ex);
      } catch (Exception ex) {
         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      }
   }

   /**
    * Fetches one page of search results with the offline flag set for the duration, or returns
    * null for a null user. The list may end with the continuation entry that parseAppList adds.
    */
   public static Vector searchAppsPage(Context parContext, UserProfile parUser, String parKeyword, int parPage) {
      long startTime = System.currentTimeMillis();
      Vector result = null;

      try {
         ServerApi.offlineMode = true;
         if(ensureToken(parUser)) {
            String url = FrontendWsUrls.getAppBySearch(parUser, parKeyword, parUser.language, parPage);
            result = parseAppList(url, false);
         }

         return result;
      } catch (MessageException ex) {
         throw sneakyThrow(ex);
      } catch (Exception ex) {
         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      } finally {
         ServerApi.offlineMode = false;
      }
   }

   /**
    * Requests an app list and parses every entry; order keeps the "Orden" of the last entry, or 0
    * when it is missing.
    */
   private static Vector parseAppList(String parURL, boolean parFlag) throws MessageException {
      int order = 0;

      try {
         Vector apps = new Vector();
         JSONObject json = ServerApi.sendForJson(parURL);
         int i;
         for(i = 0; i < json.getJSONArray("collection").length(); ++i) {
            apps.add(parseAppInfo((JSONObject)json.getJSONArray("collection").get(i)));
            order = ((JSONObject)json.getJSONArray("collection").get(i)).optInt("Orden");
         }

         // a full page gets an extra entry that holds the order to continue from
         if(order != 0 && i > 8) {
            AppRecord more = new AppRecord();
            more.id = Strings.EMPTY;
            more.name = String.valueOf(order);
            apps.add(more);
         }

         return apps;
      } catch (JSONException ex) {
         throw new MessageException("ERROR_JSON", ex);
      }
   }

   /**
    * Replaces the adapter contents with the logins from the server. The adapter is cleared only
    * after the response has arrived, so a failed request leaves the old entries in place. A
    * missing "Login" field adds an empty string.
    */
   public static void fillLoginAdapter(Context parContext, UserProfile parUser, ArrayAdapter parAdapter) {
      try {
         if(ensureToken(parUser)) {
            JSONObject json = ServerApi.sendForJson(FrontendWsUrls.getUsers(parUser));
            parAdapter.clear();

            for(int i = 0; i < json.getJSONArray("collection").length(); ++i) {
               String login = ((JSONObject)json.getJSONArray("collection").get(i)).optString("Login");
               parAdapter.add(login);
            }
         }

      } catch (JSONException ex) {
         throw sneakyThrow(new MessageException("ERROR_JSON", ex));
      } catch (Exception ex) {
         if(ex instanceof MessageException) {
            throw sneakyThrow(ex);
         }

         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      }
   }

   /**
    * Sends a message built from the subject, recipient, description and email; nothing is sent for
    * a null user.
    */
   public static void postAppRequest(Context parContext, UserProfile parUser, String parUserTo, String parSubject, String parDescription, String parEmail) throws MessageException {
      if(ensureToken(parUser)) {
         String manualUrl = FrontendWsUrls.addTweet(parUser, parSubject, parUserTo, parDescription, parEmail);
         ServerApi.send(manualUrl);
      }

   }

   /**
    * Follows parUserFollowed on the server and records the returned profile and the follow link
    * locally. The transaction starts before the test-user and limit checks, so a failure in either
    * is rolled back by the catch blocks.
    */
   public static void followUser(Context parContext, AppDatabase parDb, UserProfile parUser, UserProfile parUserFollowed) throws MessageException {
      boolean opened = false;

      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         parDb.beginTransaction();
         checkUserTest();
         // checkFreeLimit only counts anything for "A", so this call never throws for a user
         // follow.
         checkFreeLimit("U");
         // Cached follow data is dropped before the request, so it is reloaded even if the request
         // fails.
         if(followLoginsCache != null) {
            followLoginsCache = null;
         }

         followingCache.clear();
         if(ensureToken(parUser)) {
            JSONObject json = ServerApi.sendForJson(FollowWsUrls.addUserFollow(parUser, parUserFollowed));
            JSONObject jsonUser = (JSONObject)json.getJSONArray("collection").get(0);
            UserProfile dbUser = parseUser(jsonUser);
            // The server's profile is saved as a new user row, then linked as followed by parUser.
            parDb.saveUser((UserProfile)null, dbUser);
            parDb.followUser(parUser, dbUser);
            parDb.commitTransaction();
         }
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (JSONException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_JSON", ex);
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Removes an app from the user's list locally first and commits, then tells the server: at once
    * when connected, or through the request queue when not. A failed server call after the commit
    * cannot undo the local delete.
    */
   public static void unfollowApp(Context parContext, AppDatabase parDb, UserProfile parUser, AppRecord parRecord) throws MessageException {
      boolean opened = false;

      try {
         checkUserTest();
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         parDb.beginTransaction();
         // The user's link is removed before the app row itself.
         parDb.unlinkUserApp(parUser, parRecord);
         parDb.deleteApp(parRecord);
         parDb.commitTransaction();
         if(HttpUtil.isConnected(parContext)) {
            if(ensureToken(parUser)) {
               ServerApi.execute(FollowWsUrls.delAppFollow(parUser, parRecord));
            }
         } else {
            // Queued requests are sent later by processQueue, which signs each one for the login
            // at send time.
            parDb.enqueue(FollowWsUrls.delAppFollowRequest(parUser, parRecord));
         }
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Saves the record's details locally and queues the matching server update with parCode. The
    * server call waits for the next processQueue run.
    */
   public static void saveAppWithCode(Context parContext, AppDatabase parDb, UserProfile parUser, AppRecord parRecord, String parCode) throws MessageException {
      boolean opened = false;

      try {
         checkUserTest();
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         parDb.beginTransaction();
         parDb.updateAppWithDetail(parRecord);
         parDb.commitTransaction();
         parDb.enqueue(FollowWsUrls.updateAppFollowAll(parUser, parRecord, parCode));
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Stores the record and reports it as read, or reports everything as sent when parRecord is
    * null. The report goes out at once only when parSync is true and the device is connected;
    * otherwise it is queued. With parSync false the report is always queued.
    */
   public static void submitAppChange(Context parContext, AppDatabase parDb, UserProfile parUser, AppRecord parRecord, boolean parSync) throws MessageException {
      boolean opened = false;

      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         parDb.beginTransaction();
         parDb.updateAppWithDetail(parRecord);
         parDb.commitTransaction();
         if(parSync && HttpUtil.isConnected(parContext)) {
            // When connected but the user is null, no report is sent and none is queued.
            if(ensureToken(parUser)) {
               if(parRecord == null) {
                  ServerApi.send(FollowWsUrls.notifyAllSend(parUser));
               } else {
                  ServerApi.send(FollowWsUrls.notifyAppRead(parUser, parRecord));
               }
            }
         } else if(parRecord == null) {
            parDb.enqueue(FollowWsUrls.notifyAllSendRequest(parUser));
         } else {
            parDb.enqueue(FollowWsUrls.notifyAppReadRequest(parUser, parRecord));
         }
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         if(ex instanceof MessageException) {
            throw (MessageException)ex;
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Fetches an app by repository code and follows it both remotely and locally, unless an app
    * with the returned id already exists. Apps added this way are marked not installed and get the
    * default public setting. The test-user and limit checks run before the database opens.
    */
   public static void downloadAppByCode(Context parContext, AppDatabase parDb, UserProfile parUser, String parExtraInfo, String parName) throws MessageException {
      boolean opened = false;

      try {
         checkUserTest();
         checkFreeLimit("A");
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         // The lookup runs with the offline flag set; finally resets it.
         ServerApi.offlineMode = true;
         if(!ensureToken(parUser)) {
            return;
         }

         JSONObject json = ServerApi.sendForJson(FrontendWsUrls.getAppByRepository(parUser, parExtraInfo, parUser.language));
         AppRecord returnValue = parseAppInfo((JSONObject)json.getJSONArray("collection").get(0));
         if(!parDb.appExists(returnValue.id, (String)null)) {
            ((AppInfo)returnValue.appInfo.get(0)).installed = false;
            ((AppInfo)returnValue.appInfo.get(0)).isPublic = AppPreferences.isAppPublicDefault();
            ServerApi.execute(FollowWsUrls.addAppFollowAll(parUser, returnValue, ((AppInfo)returnValue.appInfo.get(0)).installed, ((AppInfo)returnValue.appInfo.get(0)).isPublic, parName));
            parDb.beginTransaction();
            parDb.insertApp(returnValue);
            parDb.addUserApp(parUser, returnValue);
            parDb.commitTransaction();
         }
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (JSONException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_JSON", ex);
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         ServerApi.offlineMode = false;
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Adds an app by code for the manager's current user, first initialising the manager when no
    * session user exists. The empty name is passed on to the follow request.
    */
   public static void syncAppWithCode(String parExtraInfo) throws MessageException {
      if(!Session.hasCurrentUser()) {
         AppConfig.initManager(AppController.getContext());
      }

      UserProfile mgrUser = AppConfig.getManager().currentUser;
      downloadAppByCode(AppController.getContext(), (AppDatabase)null, mgrUser, parExtraInfo, "");
   }

   /**
    * Reloads the users followed by parUserFollow: it stores that user if missing, clears its
    * relations, then saves and links each user in the response. The transaction opened here is not
    * committed in this method; resetAndSync commits it after the feed syncs.
    */
   private void storeFollowedUsers(String parLoginFollow, UserProfile parUserFollow) {
      try {
         JSONObject json = ServerApi.sendForJson(parLoginFollow);
         UserProfile existing = this.database.getUser(parUserFollow.id, (String)null);
         if(existing == null) {
            this.database.saveUser((UserProfile)null, parUserFollow);
         }

         this.database.beginTransaction();
         this.database.clearUserRelations(parUserFollow);

         for(int i = 0; i < json.getJSONArray("collection").length(); ++i) {
            JSONObject jsonFollowed = (JSONObject)json.getJSONArray("collection").get(i);
            UserProfile dbFollowed = parseUser(jsonFollowed);
            existing = this.database.getUser(dbFollowed.id, (String)null);
            // saveUser receives the stored copy, or null when absent, together with the fresh
            // profile.
            this.database.saveUser(existing, dbFollowed);
            this.database.followUser(parUserFollow, dbFollowed);
         }

      } catch (JSONException ex) {
         throw sneakyThrow(new MessageException("ERROR_JSON", ex));
      } catch (Exception ex) {
         if(ex instanceof MessageException) {
            throw sneakyThrow(ex);
         }

         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      }
   }

   /**
    * Deletes parBaseDir + parFileName, but only when that path resolves inside parBaseDir. The
    * name is appended as given, so parBaseDir needs its own trailing separator.
    */
   public static void deleteAppFile(String parBaseDir, String parFileName) {
      String strFullName = parBaseDir + parFileName;
      if(isInsideDir(parBaseDir, strFullName)) {
         deleteFile(strFullName);
      }
   }

   /**
    * Both paths are made canonical, so ".." and links are resolved before comparing: with base
    * "/data/icons/", the name "../x" resolves to "/data/x" and is refused. An IOException also
    * refuses.
    */
   private static boolean isInsideDir(String parBaseDir, String parPath) {
      try {
         String base = (new File(parBaseDir)).getCanonicalPath();
         String path = (new File(parPath)).getCanonicalPath();
         // The separator is added to the base so that "/data/icons2/x" does not count as inside
         // "/data/icons".
         return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
      } catch (IOException ex) {
         return false;
      }
   }

   /**
    * True only when the current user's id is "10"; actions guarded by checkUserTest then fail with
    * ERROR_UI_USERTEST.
    */
   public static boolean isUserTest() {
      return AppConfig.getManager().currentUser != null && AppConfig.getManager().currentUser.id.equals("10");
   }

   /**
    * Sends up to 5 queued requests, then syncs the news list with a plain request and the update
    * list with a timed one. Returns whether news arrived, or whether news or updates arrived when
    * parCheckNew is true. Any notification is sent only after both commits.
    */
   public static boolean syncAppsAndCheck(Context parContext, AppDatabase parDb, UserProfile parFollower, boolean parCheckNew, boolean parOffline) throws MessageException {
      boolean opened = false;
      boolean newsApps = false;
      boolean updateApps = false;
      long startTime = System.currentTimeMillis();

      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         // The caller picks the offline flag for this run; finally resets it to false.
         ServerApi.offlineMode = parOffline;
         if(ensureToken(parFollower)) {
            AppSyncManager sMan = new AppSyncManager(parDb);
            sMan.processQueueDefault(parFollower);
            parDb.beginTransaction();
            newsApps = sMan.parseAndSaveApps(FrontendWsUrls.getNewsAppFollow(parFollower, parFollower.language), true, false, parFollower, true);
            parDb.commitTransaction();
            parDb.beginTransaction();
            updateApps = sMan.syncAppsJson(FrontendWsUrls.getUpdateAppFollow(parFollower, parFollower.language), false, true, parFollower);
            parDb.commitTransaction();
            if(newsApps || updateApps) {
               ServerApi.send(FollowWsUrls.notifyAllSend(parFollower));
            }
         }
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         ServerApi.offlineMode = false;
         if(opened && parDb != null) {
            parDb.close();
         }

      }

      boolean result;
      if(parCheckNew) {
         result = newsApps || updateApps;
      } else {
         result = newsApps;
      }

      return result;
   }

   /**
    * Timed-request variant of parseAndSaveApps.
    */
   private boolean syncAppsJson(String parURL, boolean parIsUpdate, boolean parIsPopular, UserProfile parUser) throws MessageException {
      return parseAndSaveApps(parURL, parIsUpdate, parIsPopular, parUser, false);
   }

   /**
    * Saves every app in the response and returns true when at least one was saved. parIsPopular
    * marks apps STATE_NEW and parIsUpdate marks them STATE_UPDATE; update is applied second, so it
    * wins when both are set. parDirect chooses the plain request over the timed one.
    */
   private boolean parseAndSaveApps(String parURL, boolean parIsUpdate, boolean parIsPopular, UserProfile parUser, boolean parDirect) throws MessageException {
      try {
         boolean result = false;
         JSONObject data;
         if(parDirect) {
            data = ServerApi.sendForJson(parURL);
         } else {
            data = ServerApi.sendTimedForJson(parURL);
         }
         for(int i = 0; i < data.getJSONArray("collection").length(); ++i) {
            JSONObject jsonApp = (JSONObject)data.getJSONArray("collection").get(i);
            AppRecord record = parseAppInfo(jsonApp);
            if(parIsPopular) {
               record.updateType = STATE_NEW;
               record.updated = true;
            }

            if(parIsUpdate) {
               record.updateType = STATE_UPDATE;
               record.updated = true;
            }

            // A changed image on an update drops the loaded image and removes the icon file, so it
            // is fetched again.
            if(parIsUpdate && jsonApp.optBoolean("IsChangedImage", false)) {
               AppImageLoader.invalidateImage(record.icon);
               deleteAppFile(AppConfig.iconDir, record.icon);
            }

            Vector dbResults = this.database.getAppsMatching(record.id, (String)null);
            AppRecord existing = null;
            if(!dbResults.isEmpty()) {
               existing = (AppRecord)dbResults.get(0);
               ((AppInfo)record.appInfo.get(0)).installed = ((AppInfo)existing.appInfo.get(0)).installed;
               ((AppInfo)record.appInfo.get(0)).isPublic = ((AppInfo)existing.appInfo.get(0)).isPublic;
               // A stored pending update is kept, so a later news sync does not downgrade it.
               if(existing.updateType == STATE_UPDATE) {
                  record.updateType = existing.updateType;
                  record.updated = true;
               }
            }

            // the test user only receives these apps once, marked by a fixed date
            if(isUserTest() && parIsPopular && record.id.contains("40")) {
               if(existing == null) {
                  // A new app gets the marker date; an existing one is saved again only if it
                  // still carries that marker, otherwise it is skipped.
                  record.lastUpdate = "April 12, 2003";
               } else if(!existing.lastUpdate.contains("April 12, 2003")) {
                  continue;
               }
            }

            // Opened per saved app; the caller's commit after this method covers the writes.
            this.database.beginTransaction();
            this.database.saveAppWithDetail(existing, record);
            this.database.addUserApp(parUser, record);
            result = true;
         }

         return result;
      } catch (JSONException ex) {
         throw new MessageException("ERROR_JSON", ex);
      }
   }

   /**
    * Builds a profile from a server user object. Password value and token are always left empty,
    * so callers that keep credentials must copy them back. The "Detalle" block is optional, and
    * its fields stay unset when it is missing.
    */
   private static UserProfile parseUser(JSONObject parJSON) throws JSONException {
      UserProfile profile = new UserProfile();
      profile.id = String.valueOf(parJSON.getInt("Codigo"));
      profile.name = parJSON.getString("Nombre");
      profile.key = parJSON.getString("Login");
      profile.value = "";
      profile.avatar = parJSON.getString("Avatar");
      profile.language = parJSON.getString("Idioma");
      profile.token = "";
      profile.twitter = parJSON.getString("Twitter");
      profile.email = parJSON.getString("Email");
      if(parJSON.optJSONObject("Detalle") != null) {
         profile.observation = parJSON.getJSONObject("Detalle").getString("Observacion");
         profile.os = parJSON.getJSONObject("Detalle").getString("SO");
         profile.osRelease = parJSON.getJSONObject("Detalle").getString("SO_Version");
         profile.terminal = parJSON.getJSONObject("Detalle").getString("Terminal");
      }

      return profile;
   }

   /**
    * Returns the users followed by parTargetUser, cached per target id. For a null parUser it
    * returns a new empty list and caches nothing, so the next call tries the server again.
    */
   public static Vector getFollowedUsers(Context parContext, UserProfile parUser, UserProfile parTargetUser) {
      try {
         if(followedUsersCache.containsKey(parTargetUser.id)) {
            return (Vector)followedUsersCache.get(parTargetUser.id);
         } else {
            Vector users = new Vector();
            if(ensureToken(parUser)) {
               JSONObject json = ServerApi.sendForJson(FrontendWsUrls.getUserFollowOther(parUser, parTargetUser));

               for(int i = 0; i < json.getJSONArray("collection").length(); ++i) {
                  JSONObject jsonUser = (JSONObject)json.getJSONArray("collection").get(i);
                  UserProfile user = parseUser(jsonUser);
                  users.add(user);
               }

               followedUsersCache.put(parTargetUser.id, users);
            }

            return users;
         }
      } catch (JSONException ex) {
         throw sneakyThrow(new MessageException("ERROR_JSON", ex));
      } catch (Exception ex) {
         if(ex instanceof MessageException) {
            throw sneakyThrow(ex);
         }

         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      }
   }

   /**
    * Stops write actions for the test user with ERROR_UI_USERTEST.
    */
   public static void checkUserTest() throws MessageException {
      if(isUserTest()) {
         throw new MessageException("ERROR_UI_USERTEST");
      }
   }

   /**
    * Sends the user's new profile and password to the server and stores it locally. The caller's
    * object ends with the hashed new password and a token obtained with the stored credentials.
    */
   public static void updateUserToken(Context parContext, AppDatabase parDb, UserProfile parUser) throws MessageException {
      boolean opened = false;

      try {
         checkUserTest();
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }
         // A new password is sent once the token has been asked with the stored one.
         String password = parUser.value.length() == 32?parUser.value:Md5Util.md5(parUser.value);
         // The stored value, and not the new one, is what ensureToken uses if it must request a
         // token.
         parUser.value = parDb.getUser(parUser.id, null).value;
         if(ensureToken(parUser)) {
            AppConfig.fillDeviceInfo(parUser);
            // Set again because ensureToken may have hashed the stored value in place.
            parUser.value = password;
            ServerApi.execute(FollowWsUrls.updateUser(parUser));
            parUser.value = password;

            parDb.beginTransaction();
            parDb.saveUser(parUser, parUser);
            parDb.commitTransaction();
         }
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Stops following parUserImport on the server, then deletes that user locally. The database is
    * opened only after the token check, so a null user opens nothing and changes nothing.
    */
   public static void unfollowUser(Context parContext, AppDatabase parDb, UserProfile parUserId, UserProfile parUserImport) throws MessageException {
      boolean opened = false;

      try {
         checkUserTest();
         // Follow caches are dropped before any request, as in followUser.
         if(followLoginsCache != null) {
            followLoginsCache = null;
         }

         followingCache.clear();
         if(ensureToken(parUserId)) {
            ServerApi.execute(FollowWsUrls.delUserFollow(parUserId, parUserImport));
            if(parDb == null) {
               parDb = AppDatabase.open(parContext, false);
               opened = true;
            }

            parDb.beginTransaction();
            parDb.deleteUser(parUserImport);
            parDb.commitTransaction();
         }
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Stores the record, if any, and queues a read report for it, or a notify-all-read report when
    * parRecord is null. Nothing is sent here; processQueue sends it later.
    */
   public static void saveAppOnly(Context parContext, AppDatabase parDb, UserProfile parUser, AppRecord parRecord) throws MessageException {
      boolean opened = false;

      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         if(parRecord != null) {
            parDb.beginTransaction();
            parDb.updateAppWithDetail(parRecord);
            parDb.commitTransaction();
         }

         if(parRecord == null) {
            parDb.enqueue(FollowWsUrls.notifyAllRead(parUser));
         } else {
            parDb.enqueue(FollowWsUrls.notifyAppReadRequest(parUser, parRecord));
         }
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         if(ex instanceof MessageException) {
            throw (MessageException)ex;
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Marks an app installed or not after a device change. A stored app has its pending state
    * cleared and goes through saveAppWithCode, which queues the server update. An unknown app is
    * fetched by namespace, followed remotely at once and inserted locally.
    */
   public static void saveAppChange(Context parContext, AppDatabase parDb, UserProfile parUser, AppRecord parRecord, boolean parInstalled, String parErrorCode) throws MessageException {
      boolean opened = false;

      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         checkUserTest();
         if(parDb.appExists((String)null, parRecord.extraInfo)) {
            AppRecord existingApp = (AppRecord)parDb.getAppsMatching(parRecord.extraInfo, (String)null).get(0);
            // Clearing the flag also resets the state to STATE_NONE, so the list no longer shows
            // it as new or updated.
            if(existingApp.updated) {
               existingApp.updated = false;
               existingApp.updateType = STATE_NONE;
            }

            ((AppInfo)existingApp.appInfo.get(0)).installed = parInstalled;
            saveAppWithCode(parContext, parDb, parUser, existingApp, parErrorCode);
         } else if(ensureToken(parUser)) {
            JSONObject returnValue = ServerApi.sendForJson(FrontendWsUrls.getAppByNamespace(parUser, parRecord, parUser.language));
            AppRecord newParRecord = parseAppInfo((JSONObject)returnValue.getJSONArray("collection").get(0));
            ((AppInfo)newParRecord.appInfo.get(0)).installed = parInstalled;
            ((AppInfo)newParRecord.appInfo.get(0)).isPublic = AppPreferences.isAppPublicDefault();
            ServerApi.execute(FollowWsUrls.addAppFollowAll(parUser, newParRecord, ((AppInfo)newParRecord.appInfo.get(0)).installed, ((AppInfo)newParRecord.appInfo.get(0)).isPublic, parErrorCode));
            parDb.beginTransaction();
            parDb.insertApp(newParRecord);
            parDb.addUserApp(parUser, newParRecord);
            parDb.commitTransaction();
         }

      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (JSONException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_JSON", ex);
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         if(opened && parDb != null) {
            parDb.close();
         }

      }

   }

   /**
    * Deletes the file if present; all failures are ignored.
    */
   public static void deleteFile(String parImgName) {
      try {
         File file = new File(parImgName);
         if(file.exists()) {
            file.delete();
         }
      } catch (Exception ex) {
         ;
      }

   }

   /**
    * Pulls profile changes of followed users once and returns whether any arrived, or false for a
    * null user. The offline flag is set from parOffline for the call and then reset.
    */
   public static boolean syncUserOnce(Context parContext, AppDatabase parDb, UserProfile parUser, boolean parFlag, boolean parOffline) throws MessageException {
      boolean opened = false;
      long startTime = System.currentTimeMillis();

      boolean updated;
      try {
         if(parDb == null) {
            parDb = AppDatabase.open(parContext, false);
            opened = true;
         }

         ServerApi.offlineMode = parOffline;
         updated = ensureToken(parUser) ? new AppSyncManager(parDb).syncUserCollection(parUser) : false;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         if(ex instanceof MessageException) {
            throw (MessageException)ex;
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         ServerApi.offlineMode = false;
         if(opened && parDb != null) {
            parDb.close();
         }

      }

      return updated;
   }

   /**
    * Removes the "/Date(" prefix and ")/" suffix and leaves the rest unchanged.
    */
   public static String cleanDate(String parFecha) {
      return parFecha.replace("/Date(", "").replace(")/", "");
   }

   /**
    * Same as submitAppChange with an immediate send whenever the device is connected.
    */
   public static void saveAppSilently(Context parContext, AppDatabase parDb, UserProfile parUser, AppRecord parRecord) throws MessageException {
      submitAppChange(parContext, parDb, parUser, parRecord, true);
   }

   /**
    * Can trigger a token request as a side effect, and false only means there is no current user;
    * a failed request throws instead.
    */
   public static boolean hasActiveUser() {
      UserProfile u = AppConfig.getManager().currentUser;
      return ensureToken(u);
   }

   /**
    * Rebuilds the local data for a user: every followed app, the users followed, up to three feed
    * pages, and the app feed, all committed once at the end. Returns true whenever it does not
    * throw, including for a null user, where nothing is done.
    */
   public static boolean resetAndSync(Context parContext, AppDatabase parDb, UserProfile parUser) throws MessageException {
      boolean opened = false;

      try {
         AppDatabase.createDirectories();
         ServerApi.offlineMode = true;
         if(ensureToken(parUser)) {
            if(parDb == null) {
               parDb = AppDatabase.open(parContext, false);
               opened = true;
            }

            AppSyncManager sMan = new AppSyncManager(parDb);
            // A plain request with no update or novelty flags, so apps keep the states parsed from
            // the server.
            sMan.parseAndSaveApps(FrontendWsUrls.getAppFollow(parUser, parUser.language), false, false, parUser, true);
            sMan.storeFollowedUsers(FrontendWsUrls.getUserFollow(parUser), parUser);

            // at most three pages; a short page ends the loop
            for(int page = 0; page < 3; ++page) {
               // Setting page to 5 ends the loop: a first page of 4 entries stops after one
               // request, and three full pages of 10 or more stop at the bound.
               if(SyncManager.syncUserFeed(parDb, true).size() < 10) {
                  page = 5;
               }
            }

            ServerApi.offlineMode = true;
            SyncManager.syncAppFeed(parDb, parUser);
            // Commits the transactions left open by parseAndSaveApps and storeFollowedUsers above.
            parDb.commitTransaction();
         }
      } catch (MessageException ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw ex;
      } catch (Exception ex) {
         if(parDb != null) {
            parDb.rollbackTransaction();
         }

         throw new MessageException("ERROR_UNDEFINED", ex);
      } finally {
         ServerApi.offlineMode = false;
         if(opened && parDb != null) {
            parDb.close();
         }

      }

      return true;
   }

   /**
    * Returns false only for a null user; otherwise it makes sure a token exists and returns true.
    * A token is requested when it is missing, empty, or older than 3,000,000 ms (50 minutes). A
    * missing token or a failed request is thrown as MessageException through sneakyThrow, not
    * reported by the return value.
    */
   private static boolean ensureToken(UserProfile parUser) {
      boolean valid;
      if(parUser == null) {
         valid = false;
      } else {
         if(parUser.token == null || parUser.token.equals(Strings.EMPTY) || System.currentTimeMillis() - parUser.timeLiveToken > 3000000L) {
            // A value that is not 32 characters long is taken as plain text and replaced by its
            // MD5 hash in the caller's object.
            if(parUser.value.length() != 32) {
               parUser.value = Md5Util.md5(parUser.value);
            }

            // Cleared first so a failed request leaves no stale token behind.
            parUser.token = Strings.EMPTY;
            try {
               parUser.token = ServerApi.requestText(SecurityWsUrls.getToken(parUser));
            } catch (MessageException ex) {
               throw sneakyThrow(ex);
            }
            if(parUser.token.equals(Strings.EMPTY)) {
               throw sneakyThrow(new MessageException("ERROR_TOKEN"));
            }

            // The token lifetime starts from the moment it was received.
            parUser.timeLiveToken = System.currentTimeMillis();
         }

         valid = true;
      }

      return valid;
   }

   /**
    * Syncs the manager's current user, initialising the manager first when no session user exists.
    * Returns 0 when there is no user, otherwise the state from syncAndGetState.
    */
   public static int syncCurrentUser() throws MessageException{
      int state = 0;
      if(!Session.hasCurrentUser()) {
         AppConfig.initManager(AppController.getContext());
      }

      UserProfile mgrUser = AppConfig.getManager().currentUser;
      if(mgrUser != null) {
         state = syncAndGetState(AppController.getContext(), (AppDatabase)null, mgrUser, false);
      }

      return state;
   }

   /**
    * Reads the text left by cleanDate: the part before the first '+' or '-' is epoch milliseconds,
    * and the rest names the zone. "1356994800000+0100" gives that instant with zone "GMT+0100"; a
    * value with no sign gives zone "GMT". A null input returns the current time.
    */
   public static Calendar parseDate(String parDate) {
      Calendar calendar = Calendar.getInstance();

      try {
         String separator = "[+-]";
         String[] dateStr = parDate.split(separator);
         Long dateValue = Long.parseLong(dateStr[0]);
         calendar.setTimeInMillis(dateValue.longValue());
         TimeZone currentTimeZone = TimeZone.getTimeZone("GMT" + parDate.substring(dateStr[0].length()));
         calendar.setTimeZone(currentTimeZone);
      } catch (NullPointerException ex) {
         ;
      }

      return calendar;
   }

   /**
    * Time zone does not change the instant, so this is just the parsed milliseconds, or the
    * current time for a null input.
    */
   public static Long parseDateMillis(String parDate) {
      Calendar calendar = parseDate(parDate);
      return Long.valueOf(calendar.getTimeInMillis());
   }

   /**
    * Queues a report for every app with a pending update state, after resetting that state.
    * submitAppChange is called with parSync false, so each report is queued and none is sent here.
    * It does nothing without an active user and fails for the test user.
    */
   public static void syncPendingApps() {
      AppDatabase db = null;

      try {
         if(hasActiveUser()) {
            checkUserTest();
            db = AppDatabase.open(AppController.getContext());
            Cursor cursor = db.rawQuery("select id from app where tipoUpdate <> 0");
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
               AppWrapper app = AppWrapper.findById(cursor.getString(0));
               app.resetState();
               // Each call opens its own database, because null is passed, while the cursor's
               // database stays open until finally.
               submitAppChange(Session.getContext(), (AppDatabase)null, Session.getCurrentUser().getProfile(), app.getRecord(), false);
               cursor.moveToNext();
            }

            cursor.close();
         }
      } catch (MessageException ex) {
         throw sneakyThrow(ex);
      } catch (Exception ex) {
         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      } finally {
         if(db != null) {
            db.close();
         }

      }

   }

   /**
    * Sends the request and returns the "Value" field of the first element in "collection"; an
    * empty collection ends in ERROR_JSON.
    */
   private static int parseCountValue(String parURL) throws MessageException {
      try {
         JSONObject json = ServerApi.sendForJson(parURL);
         return json.getJSONArray("collection").getJSONObject(0).getInt("Value");
      } catch (JSONException ex) {
         throw new MessageException("ERROR_JSON", ex);
      }
   }

   /**
    * Empties the followed-apps cache, deletes every file in the icon directory, then clears the
    * other caches and user files. All failures are ignored.
    */
   public static void clearFileCache() {
      try {
         if(followedAppsCache != null) {
            followedAppsCache.clear();
         }

         File[] files = (new File(AppConfig.iconDir)).listFiles();

         for(int i = 0; i < files.length; ++i) {
            files[i].delete();
         }

         clearAllCaches();
      } catch (Exception ex) {
         ;
      }

   }

   /**
    * Empties the login, followed-user and following caches and deletes all files in the user
    * directory. The login list is emptied rather than set to null, so getSearchResults still reads
    * the database again. Failures are ignored.
    */
   public static void clearAllCaches() {
      try {
         if(followLoginsCache != null) {
            followLoginsCache.clear();
         }

         if(followedUsersCache != null) {
            followedUsersCache.clear();
         }

         if(followingCache != null) {
            followingCache.clear();
         }

         File[] files = (new File(AppConfig.userDir)).listFiles();

         for(int i = 0; i < files.length; ++i) {
            files[i].delete();
         }
      } catch (Exception ex) {
         ;
      }

   }

   /**
    * Only "A", the app action, is limited, and only for licenses other than FULL. The stored app
    * count is refreshed, then the action fails at 60 apps for FREE_10, at 70 for FREE_20 and at 50
    * for any other license. For example, 55 apps under FREE_10 pass, and 55 under another non-full
    * license fail.
    */
   private static void checkFreeLimit(String firstLetter) throws MessageException {
      if(AppConfig.currentLicense != LicenseType.FULL && firstLetter.equals("A")) {
         AppDatabase.tweetCount = AppDatabase.getUserAppCount(AppConfig.getManager().currentUser);
         if(AppDatabase.tweetCount >= 50 && (AppConfig.currentLicense != LicenseType.FREE_10 || AppDatabase.tweetCount >= 60) && (AppConfig.currentLicense != LicenseType.FREE_20 || AppDatabase.tweetCount >= 70)) {
            throw new MessageException("ERROR_APP_FREE");
         }
      }

   }

   /**
    * Returns the number of queued requests, or 0 after a logged failure.
    */
   public static int getQueueCount() {
      int resultado = 0;
      AppDatabase db = null;

      try {
         db = AppDatabase.open(AppController.getContext());
         resultado = db.countQueue();
      } catch (Exception ex) {
         AppLogger.logDebugException(AppSyncManager.class, "GetCountQueue()", ex);
      } finally {
         if(db != null) {
            db.close();
         }

      }

      return resultado;
   }

   /**
    * Sends queued requests for the user, oldest order as given by the SparseArray keys, up to
    * parLimit, where 0 means 500. Each stored request is signed for the login just before sending.
    * Every processed entry is deleted from the queue after its send attempt, whatever the outcome.
    * Nothing is sent for a null user.
    */
   public void processQueue(UserProfile parLogin, int parLimit) {
      try {
         if(ensureToken(parLogin)) {
            SparseArray queued;
            if(parLimit == 0) {
               queued = this.database.getQueuedRequests(500);
            } else {
               queued = this.database.getQueuedRequests(parLimit);
            }

            for(int i = 0; i < queued.size(); ++i) {
               int key = queued.keyAt(i);

               try {
                  String rq = (String)queued.get(key);
                  rq = WsSigner.buildUrl(parLogin, rq);
                  ServerApi.send(rq);
               } catch (Exception ex) {
                  // a failed request is removed from the queue as well
               }

               // Deleted one by one, so an error that stops the loop leaves the unprocessed
               // requests queued.
               this.database.deleteQueued(Integer.valueOf(key));
            }
         }

      } catch (Exception ex) {
         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      }
   }

   /**
    * Saves each user profile change the server reports over the stored copy and invalidates that
    * user's avatar image. Returns true if at least one user was updated.
    */
   public boolean syncUserCollection(UserProfile parLogin) {
      boolean updateUpdate = false;

      try {
         JSONObject json = ServerApi.sendForJson(FrontendWsUrls.getUserUpdate(parLogin));

         for(int i = 0; i < json.getJSONArray("collection").length(); ++i) {
            JSONObject jsonUser = (JSONObject)json.getJSONArray("collection").get(i);
            UserProfile newUserUpdate = parseUser(jsonUser);
            // The lookup is done with the user id from the response.
            UserProfile dbUserUpdate = UserView.findByLogin(newUserUpdate.id).getProfile();
            // Each user is committed separately, so a failure keeps the users already saved.
            this.database.beginTransaction();
            this.database.saveUser(dbUserUpdate, newUserUpdate);
            this.database.commitTransaction();
            AppImageLoader.invalidateUserImage(newUserUpdate.avatar);
            updateUpdate = true;
         }

         return updateUpdate;
      } catch (JSONException ex) {
         throw sneakyThrow(new MessageException("ERROR_JSON", ex));
      } catch (Exception ex) {
         if(ex instanceof MessageException) {
            throw sneakyThrow(ex);
         }

         throw sneakyThrow(new MessageException("ERROR_UNDEFINED", ex));
      }
   }

   /**
    * Default limit of 5 requests per run.
    */
   public void processQueueDefault(UserProfile parLogin) {
      this.processQueue(parLogin, 5);
   }

   // throws a checked exception from a method that does not declare it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at each call, and the cast is erased, so the original
      // checked exception is thrown unchanged. The return type lets callers write "throw
      // sneakyThrow(...)" so the compiler sees the path end.
      throw (T) thrown;
   }
}
