/*
 * Helpers shared by the Robolectric tests, which run the app against a real server. They advance
 * the main looper, reset the app's static state between tests, and open each activity from the
 * intent another activity queued. They also hand results back and ask the server directly, using
 * the app's own request builders. Nearly every wait goes through waitUntil. signIn chains
 * launchMain, open and deliver into the sign-in path that most tests start from.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.AppDatabase;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.SecurityWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.c.Md5Util;
import com.mirerel.appapk_new.free.model.Session;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Drives the app as its user and host would: the main looper, started activities and their results. */
final class Flow {

    /**
     * Runs the tasks already due on the main looper. Callers use it after a click or a result, so
     * the handlers those post have run before anything is checked.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks and server calls are real). */
    static void waitUntil(BooleanSupplier condition) {
        // The 20 second limit leaves room for real network round trips; once past it the test
        // fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the clock runs as real time does
            try {
                // The sleep gives real time to the background threads and server calls the
                // condition waits on; without it the loop would spin on the CPU.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so callers need not declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
        // The condition can turn true on a background thread before the main-thread follow-up has
        // run, so one last idle lets that follow-up run.
        idle();
    }

    /**
     * A new process: an earlier test's AsyncTasks end first (they would write into this test's
     * database), then its data and the static fields of app classes, which outlive it, are dropped.
     */
    static void freshProcess() {
        tasksDone();
        AppDatabase.clearDatabase(RuntimeEnvironment.getApplication());
        // Clearing currentUser and calling Session.initSession makes the next Main start as if
        // nobody had signed in. The sync caches are static too, and would otherwise hand the last
        // test's lists to this one.
        AppConfig.getManager().currentUser = null;
        Session.initSession();
        AppSyncManager.clearAllCaches();
    }

    static void tasksDone() {
        // Finished means no thread is running a task and none is queued; checking getActiveCount
        // alone would miss tasks still waiting in the queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    static Main launchMain() throws Exception {
        freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        // freshProcess runs first, so every launch starts without a session; the intent is the
        // same launcher intent the home screen would send for this package.
        return (Main) Start.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The user as the server holds it, asked with the app's own sign-in call (a new login creates the account). */
    static JSONObject serverUser(String login, String password) throws Exception {
        // The profile is filled the way the app fills it before sign-in: the password goes as its
        // Md5Util.md5 value and device info is added. The server's record is the first element of
        // the reply's collection array.
        UserProfile p = new UserProfile(login);
        p.value = Md5Util.md5(password);
        p.language = "en";
        AppConfig.fillDeviceInfo(p);
        return ServerApi.sendForJson(FrontendWsUrls.getUserByValidation(p)).getJSONArray("collection").getJSONObject(0);
    }

    /** Another account on the server, signed in with the app's own requests and holding a token. */
    static UserProfile account(String login, String password) throws Exception {
        UserProfile p = new UserProfile(login);
        p.value = Md5Util.md5(password);
        p.language = "en";
        AppConfig.fillDeviceInfo(p);
        // The id is set from the server record's Codigo before the token is requested, so the
        // token request is built from a profile that carries it.
        p.id = serverUser(login, password).getString("Codigo");
        p.token = ServerApi.requestText(SecurityWsUrls.getToken(p));
        return p;
    }

    /** Calls an admin hook of the replacement server, e.g. admin("event?login=x&app=41&news=true"). */
    static String admin(String path) throws Exception {
        // Every service/ in wsBaseUrl is replaced by admin/ followed by the path. For example, a
        // base ending in service/ with the path "event?x" gives a URL ending in admin/event?x.
        URL url = new URL(System.getProperty("wsBaseUrl").replace("service/", "admin/" + path));
        // Reading the whole body means the call returns only after the server has answered; the
        // stream is closed on return or on an exception.
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Picks a tab in the action bar's list. The pager scrolls there as on a screen that is drawn:
     * each frame moves its scroll on (ViewPager.computeScroll), and the page that leaves is detached.
     */
    static void pickTab(Main main, int position) {
        main.getActionBar().setSelectedNavigationItem(position);
        ViewPager pager = main.findViewById(R.id.pager);
        waitUntil(() -> {
            pager.computeScroll();
            // mScrollState is private in ViewPager, so it is read through reflection. The wait
            // ends once the scroll has settled and the state is SCROLL_STATE_IDLE.
            return ReflectionHelpers.getField(pager, "mScrollState").equals(ViewPager.SCROLL_STATE_IDLE);
        });
    }

    /** Opens the activity that {@code from} started last, which must be of {@code type}. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // Peeking first means a wrong class fails the assertion while the intent is still queued;
        // the intent is consumed only after it matches, so the next open sees the following start.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        return (T) Start.launch(intent);
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    static void deliver(Activity parent, Activity child) {
        // Takes the oldest pending start-for-result from the parent, so the result returns under
        // its original request code. Each such start needs its own deliver call, made in the order
        // the starts happened.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Signs in from a fresh start: Main opens Login, the user signs in, Login returns to Main. */
    static Main signIn(String login, String password) throws Exception {
        Main main = launchMain();
        Login screen = open(main, Login.class);
        screen.emailView.setText(login);
        screen.passwordView.setText(password);
        // The click starts the server sign-in off the main thread; waitUntil keeps running the
        // looper until Login finishes itself.
        screen.findViewById(R.id.sign_in_button).performClick();
        waitUntil(screen::isFinishing);
        // Main sees the sign-in only once Login's result code and intent are handed to it here.
        deliver(main, screen);
        return main;
    }
}
