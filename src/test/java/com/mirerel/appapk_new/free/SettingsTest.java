/*
 * Drives the Settings screen and what its entries do. Covered are the shown summaries, the update
 * alarm, the language sent to the server, reset, the about dialog, feedback and help from every
 * menu, and the purchase entry by ad count. It also checks that each checkbox key matches the
 * AppPreferences getter that reads it. tap finds a row by its preference key and clicks it, choose
 * also picks an entry in the list dialog, and confirm presses the positive button of the latest
 * dialog.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.gestor.AppPreferences;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.appapk_new.free.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(Start.Host.class)
public class SettingsTest {

    static Preference pref(Activity settings, String key) {
        // The preference comes from the PreferenceFragment in android.R.id.content and is null
        // when the key is not shown; the purchase test relies on that null.
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    /** Taps the preference's row in the settings list. */
    static void tap(Activity settings, String key) {
        ListView list = settings.findViewById(android.R.id.list);
        // Rows are matched by key rather than position, so the tap still works if rows move. A key
        // with no row fails the test instead of doing nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                shadowOf(list).performItemClick(i);
                Flow.idle();
                return;
            }
        }
        fail("no row " + key);
    }

    /** Taps a list preference and picks the entry at index. */
    static void choose(Activity settings, String key, int index) {
        tap(settings, key);
        // The index is the entry's position in the dialog list. For updateInterval, index 1 shows
        // Every hour and index 4 stores 24, as the tests below check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        Flow.idle();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle();
    }

    static Settings openSettings(Main main) throws Exception {
        // Drawer row 6 is Settings: the header, five app entries, then settings.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(6);
        return Flow.open(main, Settings.class);
    }

    @Test
    public void settingsShowValuesAndApplyIntervalAndLanguage() throws Exception {
        Main main = Flow.signIn("settings_user", "secret1");
        Settings settings = openSettings(main);
        assertEquals("English", pref(settings, "lenguage").getSummary());
        // Before any change the summaries show English and Every 4 hours.
        assertEquals("Every 4 hours", pref(settings, "updateInterval").getSummary());

        choose(settings, "updateInterval", 1);
        choose(settings, "lenguage", 1);
        assertEquals("Every hour", pref(settings, "updateInterval").getSummary());
        assertEquals("Español", pref(settings, "lenguage").getSummary());
        settings.finish(); // back: the platform finishes the screen (Robolectric's onBackPressed skips the override)
        // Back returns 200, the same code as the profile editor's cancel.
        assertEquals(200, shadowOf(settings).getResultCode());
        Flow.deliver(main, settings);

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // After the result is delivered, the next alarm repeats hourly, matching Every hour, and
        // its PendingIntent targets UpdateService.
        ScheduledAlarm sync = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, sync.interval);
        assertEquals(UpdateService.class.getName(), shadowOf(sync.operation).getSavedIntent().getComponent().getClassName());

        // The next server call carries the new language: a profile save stores it.
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileDetail detail = Flow.open(main, ProfileDetail.class);
        // OK with no edits still sends a save, and the server stores Idioma es from the language
        // chosen above.
        detail.findViewById(R.id.btnOk).performClick();
        Flow.waitUntil(detail::isFinishing);
        assertEquals("es", Flow.serverUser("settings_user", "secret1").getString("Idioma"));
    }

    @Test
    public void resetClearsEverythingAndSignsOut() throws Exception {
        Main main = Flow.signIn("reset_user", "secret1");
        // Waits for social rows first, so assertSignedOut later sees a list that reset really
        // emptied.
        Flow.waitUntil(() -> ProfileTest.socialRows(main) > 0);
        Settings settings = openSettings(main);
        tap(settings, "btnReset");
        confirm();
        assertTrue(settings.isFinishing());
        // Reset finishes Settings with 100, as log-off does, and also empties the stored user
        // name.
        assertEquals(100, shadowOf(settings).getResultCode());
        Flow.deliver(main, settings);
        assertEquals("", AppPreferences.getUserName());
        ProfileTest.assertSignedOut(main);
    }

    @Test
    public void aboutOpensSignedOutAndLinksTheWebsite() throws Exception {
        Main main = Flow.launchMain();
        Login login = Flow.open(main, Login.class);
        login.finish(); // back
        // Backing out of Login leaves Main without a session, the state in which the about dialog
        // is checked.
        Flow.deliver(main, login);

        Settings settings = openSettings(main);
        // btnAddApp is disabled while signed out.
        assertFalse(pref(settings, "btnAddApp").isEnabled());
        tap(settings, "btnAbout");
        Dialog about = Flow.open(settings, Dialog.class);
        // With 0 as the default for getIntExtra, a missing DIALOG_TYPE would fail the check
        // against 7.
        assertEquals(7, about.getIntent().getIntExtra("DIALOG_TYPE", 0));
        assertEquals(about.getString(R.string.about_title), about.getTitle().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.btnOk).performClick();
        // The site intent is read from the application's queue of started activities, not the
        // dialog's. OK both opens the site and finishes the dialog.
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://homepage.example/", site.getDataString());
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackMailAndHelpFromMenusAndDrawer() throws Exception {
        Main main = Flow.signIn("feedback_user", "secret1");
        ListView drawer = main.findViewById(R.id.left_drawer); // rows: header, 5 app entries, settings, feedback, help
        // Each assert helper consumes the start it checks, so menu and drawer checks can alternate
        // with nothing left over.
        shadowOf(main).clickMenuItem(R.id.action_comment);
        assertFeedback(main);
        shadowOf(drawer).performItemClick(7);
        assertFeedback(main);
        shadowOf(main).clickMenuItem(R.id.action_help);
        assertHelp(main);
        shadowOf(drawer).performItemClick(8);
        assertHelp(main);

        // The same menu items on ChangePassword must give the same mail and help intents.
        ChangePassword screen = ProfileTest.openChangePassword(main);
        shadowOf(screen).clickMenuItem(R.id.action_comment);
        assertFeedback(screen);
        shadowOf(screen).clickMenuItem(R.id.action_help);
        assertHelp(screen);
    }

    @Test
    public void feedbackWithTheFeedbackAppSendsTheScreenToItsService() throws Exception {
        Main main = Flow.signIn("feedback_bind", "secret1");
        // With a package of that name installed, the feedback click binds its BugReport service,
        // and the Binder counts one transaction.
        PackageInfo feedback = new PackageInfo();
        feedback.packageName = "com.google.android.feedback";
        shadowOf(main.getPackageManager()).installPackage(feedback);
        // An array so the anonymous Binder can change the count.
        int[] sent = {0};
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(feedback.packageName, "BugReport"), new Binder() {
                    @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        sent[0]++;
                        return true;
                    }
                });
        shadowOf(main).clickMenuItem(R.id.action_comment);
        Flow.idle();
        assertEquals(1, sent[0]);
    }

    static void assertFeedback(Activity from) {
        // Consumes the next started activity, so repeated calls check successive starts.
        Intent mail = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    static void assertHelp(Activity from) {
        Intent help = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("http://www.youtube.com/"));
    }

    @Test
    public void purchaseEntryHiddenOnlyForFullLicence() throws Exception {
        int clicks = 0;
        for (int opened : new int[] {0, 11, 31}) { // FREE, FREE_20, FULL
            // clicks carries over between rounds, so each round adds only the difference: 0, then
            // 11 more, then 20 more, reaching 31.
            for (; clicks < opened; clicks++) {
                AppPreferences.incrementAdClickCount(); // what an opened ad counts
            }
            Session.initSession(); // the next start reads the count
            Activity settings = Start.launch(new Intent(RuntimeEnvironment.getApplication(), Settings.class));
            // comprarApp is present below 31 opened ads and gone at 31.
            assertEquals("ads opened " + opened, opened < 31, pref(settings, "comprarApp") != null);
        }
    }

    @Test
    public void preferenceKeysAreTheOnesTheCodeReads() throws Exception {
        Activity settings = Start.launch(new Intent(RuntimeEnvironment.getApplication(), Settings.class));
        // LinkedHashMap keeps the insertion order, so the keys are checked in a fixed sequence.
        Map<String, BooleanSupplier> read = new LinkedHashMap<>();
        read.put("apppublicdefault", AppPreferences::isAppPublicDefault);
        read.put("tweetinfo", AppPreferences::isTweetInfo);
        read.put("add_or_Upd_follow_app_IfInstalled", AppPreferences::isFollowAppIfInstalled);
        read.put("enabledGesture", AppPreferences::isEnabledGesture);
        read.put("updateNotify", AppPreferences::isUpdateNotify);
        read.put("onlywifi", AppPreferences::isOnlyWifi);
        read.put("notifications_new_message", AppPreferences::isNotificationNewMessage);
        read.put("notifications_new_message_vibrate", AppPreferences::isNotificationVibrate);
        for (Map.Entry<String, BooleanSupplier> e : read.entrySet()) {
            // For each key the checkbox and the getter must agree before and after a tap; a
            // mismatched key shows up as the getter not following the tap.
            boolean shown = ((CheckBoxPreference) pref(settings, e.getKey())).isChecked();
            assertEquals(e.getKey(), shown, e.getValue().getAsBoolean());
            tap(settings, e.getKey());
            assertEquals(e.getKey(), !shown, e.getValue().getAsBoolean());
        }
        choose(settings, "updateInterval", 4);
        // Index 4 of the interval list is stored as the string 24.
        assertEquals("24", AppPreferences.getUpdateInterval());
        // A ringtone picked in the system picker: stored under the key the notifications read, its title shown.
        Robolectric.setupContentProvider(ProfileTest.MediaStub.class, "media");
        Uri tone = Uri.parse("content://media/internal/audio/media/5");
        // Media info for the tone's URI lets the player shadow load it. The title Chime shown
        // afterwards is MediaStub's single row.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(settings, "notifications_new_message_ringtone");
        IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The picker's answer comes back under its own request intent, with the chosen URI in
        // EXTRA_RINGTONE_PICKED_URI.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        Flow.idle();
        assertEquals(tone.toString(), AppPreferences.getNotificationRingtone());
        assertEquals("Chime", pref(settings, "notifications_new_message_ringtone").getSummary());
    }
}
