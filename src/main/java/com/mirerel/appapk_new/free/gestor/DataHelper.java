/*
 * Static entry points for database reads, cache clearing, bitmap saving, account validation and
 * background fetches. The synchronous loaders open AppDatabase, query it, and close it in finally,
 * returning null when a MessageException is caught. Each start method spawns a new worker thread
 * per call, which delivers its result through the given callback.
 */
package com.mirerel.appapk_new.free.gestor;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirerel.appapk_new.free.common.ResultCallback;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserView;
import com.mirerel.b.MessageException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class DataHelper {

    public static List loadDirectTweets(UserView user) {
        List apps = null;
        AppDatabase db = null;
        try {
            db = AppDatabase.open(AppController.getContext());
            apps = SyncManager.findDirectTweets(db, user.getId());
        } catch (MessageException e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return apps;
    }

    public static Vector loadDistinctValues(int column, String term) {
        Vector result = null;
        AppDatabase db = null;
        try {
            db = AppDatabase.open(AppController.getContext());
            result = db.getDistinctValues(column, term);
        } catch (Exception e) {
            // Solo se ignora MessageException; lo demás se relanza
            if (!(e instanceof MessageException)) {
                throw e;
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Wipes the database, then the file cache and image loaders, then logs out, in that order. An
     * exception stops the remaining steps and is swallowed, so a failed clear can leave the
     * session open.
     */
    public static void clearCaches(Context ctx) {
        try {
            AppDatabase.clearDatabase(ctx);
            AppSyncManager.clearFileCache();
            AppController.getInstance().resetImageLoaders();
            Session.logout();
        } catch (Exception e) {

        }
    }

    /**
     * Writes bmp as full-quality PNG at filePath, replacing any existing file; open and write
     * failures are ignored silently.
     */
    public static void saveBitmap(Bitmap bmp, String filePath) {
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Returns at once; the feed arrives later on the worker thread through onFinished.
     */
    public static void startAppFetch(final AppWrapper root, final ResultCallback onFinished) {
        new AppFetchThread(root, onFinished).start();
    }

    public static void startSentFeedFetch(final UserView owner, final ResultCallback onFinished) {
        new SentFeedThread(owner, onFinished).start();
    }

    public static void startAppSearch(final String query, final int startIdx, final ResultCallback onFinished) {
        new AppSearchThread(query, startIdx, onFinished).start();
    }

    /**
     * Input containing @ must be a full email; otherwise the login pattern applies, so bob_99
     * passes and bob fails for being under four characters.
     */
    public static boolean isValidAccount(String input) {
        if (input.contains("@")) {
            return AppHelper.matches(AppHelper.EMAIL_PATTERN, input);
        } else {
            return AppHelper.matches(AppHelper.USERNAME_PATTERN, input);
        }
    }

    public static boolean isValidUsername(String input) {
        return AppHelper.matches(AppHelper.ALIAS_PATTERN, input);
    }

    public static void startFollowedUsersFetch(final UserView owner, final ResultCallback onFinished) {
        new FollowedUsersFetchThread(owner, onFinished).start();
    }

    public static void startFollowedAppsFetch(UserView owner, ResultCallback onFinished) {
        new FollowedAppsFetchThread(owner, onFinished).start();
    }
}
