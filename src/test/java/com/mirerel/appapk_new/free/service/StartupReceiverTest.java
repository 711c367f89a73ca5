/*
 * Sends system broadcasts and result codes through Robolectric and checks what the app schedules
 * and posts. broadcast() delivers an intent, runs the main looper and reads the one alarm, which
 * must target UpdateService; boot() and airplane() wrap it. The second test feeds codes to
 * UpdateNotifyTask.showNotification between preference changes and reads the shadow notification
 * manager.
 */
package com.mirerel.appapk_new.free.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mirerel.appapk_new.free.Main;
import com.mirerel.appapk_new.free.R;
import com.mirerel.appapk_new.free.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** The rules the background jobs rest on: the sync interval and which notifications are posted. */
@RunWith(Start.Host.class)
public class StartupReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** Sends a system broadcast; returns the repeat interval of the scheduled sync, 0 when none. */
    private long broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Delivery runs on the main looper; without idling it, the receiver has not run yet and no
        // alarm would be seen.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        if (scheduled.isEmpty()) {
            return 0;
        }
        // Later calls in one test reuse this check, so each reschedule must replace the earlier
        // alarm, not add another.
        assertEquals(1, scheduled.size());
        assertEquals(UpdateService.class.getName(), shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
        return scheduled.get(0).interval;
    }

    private long boot(String interval) {
        prefs.edit().putString("updateInterval", interval).commit();
        return broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    private long airplane(boolean on) {
        return broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
    }

    @Test
    public void intervalSettingInHoursSetsTheRepeatingSync() {
        long hour = AlarmManager.INTERVAL_HOUR;
        // With nothing stored the interval is 4 hours, and the first sync is due about 30 minutes
        // after boot; the window allows for time spent in the test.
        assertEquals(4 * hour, broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        long wait = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 29 * 60000L && wait <= 30 * 60000L);
        assertEquals(2 * hour, boot("2"));
        // Values are hours as text and may be fractional: 0.5 h = 30 min = INTERVAL_HOUR / 2.
        assertEquals(hour / 2, boot("0.5"));
        assertEquals(1000L, boot("9")); // every second, first after 5 s
        wait = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 3000L && wait <= 5000L);
        // A 0 here also proves the previous alarm was cancelled, since broadcast() returns 0 only
        // when no alarm is left.
        assertEquals(0L, boot("0"));
        // 0.0001 h is 0.36 s, so it counts as no sync.
        assertEquals(0L, boot("0.0001")); // under a minute

        assertEquals(12 * hour, boot("12"));
        // Airplane mode on drops the sync; turning it off schedules the stored 12-hour interval
        // again, not the default.
        assertEquals(0L, airplane(true));
        assertEquals(12 * hour, airplane(false));
    }

    @Test
    public void onlyNewsAndCommentsNotifyAsTheSettingsAllow() {
        UpdateNotifyTask task = new UpdateNotifyTask(Robolectric.buildService(UpdateService.class).create().get());
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        task.showNotification(0); // nothing new
        task.showNotification(3); // new versions only
        assertEquals(0, notifications.size());

        task.showNotification(2);
        // Both kinds use notification id 1, so each later post replaces the one read here.
        Notification comments = notifications.getNotification(1);
        assertEquals(app.getString(R.string.tweets_updated), shadowOf(comments).getContentText());
        Intent open = shadowOf(comments.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        // The intent that opens Main carries the same result code in the NOTIFICACION extra.
        assertEquals(2, open.getIntExtra("NOTIFICACION", 0));
        assertEquals(Notification.DEFAULT_ALL, comments.defaults);

        prefs.edit().putString("notifications_new_message_ringtone", "content://media/tone").commit();
        task.showNotification(1);
        Notification news = notifications.getNotification(1);
        assertEquals(app.getString(R.string.apps_updated), shadowOf(news).getContentText());
        assertEquals(1, shadowOf(news.contentIntent).getSavedIntent().getIntExtra("NOTIFICACION", 0));
        // A stored ringtone URI becomes the notification's sound.
        assertEquals(Uri.parse("content://media/tone"), news.sound);

        prefs.edit().putBoolean("notifications_new_message", false).putBoolean("notifications_new_message_vibrate", true).commit();
        task.showNotification(1);
        // With notifications_new_message off, the sound default goes and only lights and vibration
        // remain.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, notifications.getNotification(1).defaults);
        prefs.edit().putBoolean("notifications_new_message_vibrate", false).commit();
        task.showNotification(1);
        assertEquals(0, notifications.getNotification(1).defaults);
        // With vibration off too, no defaults remain and no sound is set, though a ringtone is
        // still stored.
        assertNull(notifications.getNotification(1).sound);

        // Cleared so the size check counts only what the next two calls post.
        app.getSystemService(NotificationManager.class).cancelAll();
        prefs.edit().putBoolean("updateNotify", false).commit();
        task.showNotification(1);
        task.showNotification(2);
        assertEquals(0, notifications.size());
    }
}
