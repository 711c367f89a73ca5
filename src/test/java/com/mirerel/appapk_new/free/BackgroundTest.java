/*
 * Exercises the app's background parts against the replacement server. It covers the alarm-driven
 * UpdateService sync and its notification, package install, update and removal broadcasts, the
 * MoveService shake gesture and the gesture widget. The system side is faked through Robolectric
 * shadows, and receivers and services are called directly. settle waits for AsyncTask work, and
 * Flow waits for server state. atHour moves the default time zone to test the sync's night rule,
 * and restore resets the zone and logs out after each test, because the session is static.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.model.AppWrapper;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.appapk_new.free.service.MoveService;
import com.mirerel.appapk_new.free.service.UpdateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/** The background jobs: periodic sync and its notifications, package events, shake gesture, widget. */
@RunWith(Start.Host.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone at construction; atHour changes the JVM default, and restore puts this value back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Session.logout(); // the session lives in static fields; a later test starts as a new process
    }

    /** Sets the device's zone so that its local hour is {@code hour} (the sync fetches no news from 01:00 to 09:00). */
    static void atHour(int hour) {
        // Picks the offset in -12..11 that makes the local hour equal hour. At 22:00 UTC, for
        // example, hour 14 gives floorMod(14-22+12, 24)-12 = 4-12 = -8, and 22-8 = 14.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    /** Set while the system updates a package: its removed and added broadcasts are flagged as replacing. */
    boolean replacing;

    /** The system installs or removes a package and tells the receivers the manifest declares for the action. */
    void packageEvent(String action, String pkg, String version) {
        // A version installs or upgrades the package in the shadow package manager, and null
        // deletes it; either way this happens before the broadcast goes out.
        if (version != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = version;
            shadowOf(app.getPackageManager()).installPackage(info);
        } else {
            shadowOf(app.getPackageManager()).deletePackage(pkg);
        }
        // Robolectric keeps only the actions of a manifest filter, so a package: data URI would match none.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing);
        // Each matching receiver gets onReceive directly on the test thread with the application
        // as context, rather than through sendBroadcast.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
        // Waits for any AsyncTask a receiver started.
        settle();
    }

    /** Waits until the AsyncTasks started so far have run and posted their results. */
    static void settle() {
        // The marker runs on the serial executor after every task queued before it, so its flag
        // means those tasks have finished.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        Flow.waitUntil(done::get);
    }

    /** The followed app as the server stores it for the signed-in user, null when not followed. */
    static JSONObject serverApp(String namespace) throws Exception {
        // Uses the session's current user, so a test must sign in before calling this.
        UserProfile me = AppConfig.getManager().currentUser;
        JSONArray apps = ServerApi.sendForJson(FrontendWsUrls.getAppFollow(me, me.language)).getJSONArray("collection");
        for (int i = 0; i < apps.length(); i++) {
            // getString throws JSONException if an entry lacks Namespace.
            if (apps.getJSONObject(i).getString("Namespace").equals(namespace)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user leaves the app (Main stops). */
    static void leave(Main main) {
        // Calls only onStop; Main is neither paused nor destroyed, so it can still take a new
        // intent later.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
    }

    static void sync(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1; the tests below also pass a null
        // intent here.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        settle();
    }

    ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void periodicSyncNotifiesNewsThatOpenMainOnTheAppsTab() throws Exception {
        atHour(14);
        Main main = Flow.signIn("bg_sync", "pw");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Signing in schedules a repeating sync alarm every four hours.
        assertEquals(4 * AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);
        // Installing the package makes the app follow it, and the admin call then gives it news on
        // the server.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "test.bg.sync", "1.0");
        Flow.admin("app?Namespace=test.bg.sync&Novedad=Offline%20maps");
        ViewPager tabs = main.findViewById(R.id.pager);
        Flow.pickTab(main, 1); // the user was on the social tab
        assertEquals(1, tabs.getCurrentItem());
        leave(main);

        // Firing the alarm starts UpdateService; its intent is taken from the started services and
        // run through sync.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        sync(shadowOf(app).getNextStartedService());
        // Notification id 1 carries the apps-updated text.
        assertEquals(app.getString(R.string.apps_updated), shadowOf(notifications().getNotification(1)).getContentText());

        // The tap brings the running Main (singleTop) back with the notification's intent.
        Intent tap = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
        // Delivers the tap's saved intent to the existing Main and resumes it, after which Main
        // shows tab 0 instead of the social tab.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tap);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(0, tabs.getCurrentItem());
    }

    @Test
    public void nightSyncSendsOnlyTheQueueAndNewsWaitForTheDay() throws Exception {
        atHour(3);
        Main main = Flow.signIn("bg_night", "pw");
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "test.bg.night", "1.0");
        Flow.admin("app?Namespace=test.bg.night&Novedad=Night");
        // The removal is queued locally, so the server still shows the app installed until a sync
        // sends the queue.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "test.bg.night", null);
        assertTrue(serverApp("test.bg.night").getBoolean("IsInstalled"));
        leave(main);

        // At 03:00 the sync sends the queue, setting IsInstalled to false, but fetches no news, so
        // nothing is notified.
        sync(null);
        assertFalse(serverApp("test.bg.night").getBoolean("IsInstalled"));
        assertEquals(0, notifications().size());

        // At 10:00 the same sync fetches the news and posts the notification.
        atHour(10);
        sync(null);
        assertEquals(app.getString(R.string.apps_updated), shadowOf(notifications().getNotification(1)).getContentText());
    }

    @Test
    public void packageEventsUpdateTheFollowedAppAndReachTheServer() throws Exception {
        Main main = Flow.signIn("bg_pkg", "pw");
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "test.bg.pkg", "1.0");
        assertTrue(AppWrapper.findByNamespace("test.bg.pkg").isInstalled());
        assertTrue(serverApp("test.bg.pkg").getBoolean("IsInstalled"));

        // Updates and removals are queued and go out with the next list refresh.
        packageEvent(Intent.ACTION_PACKAGE_REPLACED, "test.bg.pkg", "2.0");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        settle();
        Flow.admin("app?Namespace=test.bg.pkg&Version=2.0"); // the server knows 2.0 is installed: no update to show
        assertFalse(serverApp("test.bg.pkg").getBoolean("IsActualizacionNoRead"));
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "test.bg.pkg", null);
        assertFalse(AppWrapper.findByNamespace("test.bg.pkg").isInstalled());
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        settle();
        assertFalse(serverApp("test.bg.pkg").getBoolean("IsInstalled"));

        // Turning off add_or_Upd_follow_app_IfInstalled stops new packages from being followed,
        // both locally and on the server.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("add_or_Upd_follow_app_IfInstalled", false).commit();
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "test.bg.other", "1.0");
        assertEquals(null, AppWrapper.findByNamespace("test.bg.other"));
        assertEquals(null, serverApp("test.bg.other"));
    }

    @Test
    public void anUpdatedAppStaysInstalled() throws Exception {
        Flow.signIn("bg_update", "pw");
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "test.bg.update", "1.0");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("add_or_Upd_follow_app_IfInstalled", false).commit(); // an added package is not followed
        replacing = true; // the update: removed and added again, both flagged as replacing, then replaced
        for (String action : new String[] {Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED}) {
            packageEvent(action, "test.bg.update", "2.0");
        }
        // The final REPLACED leaves the app installed despite the REMOVED broadcast before it.
        assertTrue(AppWrapper.findByNamespace("test.bg.update").isInstalled());
    }

    @Test
    public void shakeWhileAnotherAppIsInFrontOpensTheCommentDialogForIt() throws Exception {
        Main main = Flow.signIn("bg_shake", "pw");
        // Luma Camera is installed so that the foreground package maps to an app name for the
        // dialog's hint.
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.lumacam.photo", "5.2");
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // MoveService needs an accelerometer to register its listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        // The user turns the gesture on in Settings.
        Settings settings = (Settings) Start.launch(new Intent(app, Settings.class));
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) prefs.findPreference("enabledGesture")).setChecked(true);
        settings.finish();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MoveService.class.getName(), started.getComponent().getClassName());
        MoveService service = Robolectric.buildService(MoveService.class, started).create().startCommand(0, 1).get();

        // The service drops its sensor listener while the screen is off and registers it again
        // when the screen turns on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Flow.idle();
        assertFalse(shadowOf(sensors).hasListener(service));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Flow.idle();
        assertTrue(shadowOf(sensors).hasListener(service));

        leave(main);
        // The process list puts the app's own service process first and the photo app in the
        // foreground; the service reads this list to pick the app to comment on.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(), front = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName(); // listed first, running the service
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        front.processName = "com.lumacam.photo";
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(own, front));
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A still reading, then a strong one 250 ms later: the jump in acceleration counts as a
        // shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());
        Thread.sleep(250);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {40, 40, 9.8f}).build());

        // The shake started Main, which opens the comment Dialog for the foreground app.
        Main opened = (Main) Start.launch(shadowOf(app).getNextStartedActivity());
        Dialog dialog = Flow.open(opened, Dialog.class);
        assertEquals("[Luma Camera] ", ((EditText) dialog.findViewById(R.id.edit_comentario)).getHint().toString());
        // chksensor is visible in a dialog opened by the gesture.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.chksensor).getVisibility());
    }

    /**
     * Returns the resource id the widget button's drawable was created from, so the icon can be
     * compared by id.
     */
    static int shownButton(ShadowAppWidgetManager widgets, int id) {
        return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(R.id.imageButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetTogglesTheGestureAndOpensTheApp() throws Exception {
        Flow.signIn("bg_widget", "pw");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget starts with the gesture off.
        int id = widgets.createWidget(GestureAppWidget.class, R.layout.gesture_app_widget);
        assertEquals(R.drawable.shake_off, shownButton(widgets, id));

        // Each tap toggles the gesture and its icon, and turning it on starts MoveService.
        widgets.getViewFor(id).findViewById(R.id.imageButton).performClick();
        Flow.idle();
        assertEquals(R.drawable.shake_on, shownButton(widgets, id));
        assertEquals(MoveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        widgets.getViewFor(id).findViewById(R.id.imageButton).performClick();
        Flow.idle();
        assertEquals(R.drawable.shake_off, shownButton(widgets, id));

        // Tapping the icon opens Main.
        widgets.getViewFor(id).findViewById(R.id.icon).performClick();
        Flow.idle();
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
