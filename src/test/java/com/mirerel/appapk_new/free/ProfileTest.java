/*
 * Exercises the profile screens against the server: editing with camera, gallery and crop results,
 * changing the password under its rules, and logging off. Static helpers play the other apps and
 * the system. MediaStub answers as the media provider, write fills the file a request named as a
 * camera or crop app would, and offerCrop registers crop activities. pick, answer and shownColor
 * drive and read ProfileDetail, and assertSignedOut is also used by SettingsTest.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.gestor.AppConfig;
import com.mirerel.appapk_new.free.model.Session;
import com.mirerel.b.MessageException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(Start.Host.class)
public class ProfileTest {

    /** The platform's media provider: hands the camera's output file back as the URI to write; one sound "Chime". */
    public static class MediaStub extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same single row with _id 5 and title Chime, whatever its URI,
         * projection or selection. The ringtone URI in SettingsTest ends in /5 to match it.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "title"});
            c.addRow(new Object[] {5, "Chime"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        /**
         * insert returns null and delete and update report zero rows: nothing is ever written to
         * this provider.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The image is 150 by 150 and filled with one colour. PNG is lossless, so any pixel reads back
     * as exactly the colour given, and shownColor uses the width of 150 to recognise these
     * pictures.
     */
    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** What a camera or crop app does: writes the picture into the file it was handed. */
    static void write(Intent request, String extra, int color) throws Exception {
        // The request must carry a file URI under the extra, since getPath is opened as a
        // filesystem path; the picture replaces whatever the file held.
        Uri file = request.getParcelableExtra(extra);
        try (FileOutputStream out = new FileOutputStream(file.getPath())) {
            out.write(png(color));
        }
    }

    static void offerCrop(String pkg) throws Exception {
        // The activity name is built from the package, so com.crop.one becomes com.crop.one.Crop.
        // The filter matches the CROP action on image/png data.
        ComponentName crop = new ComponentName(pkg, pkg + ".Crop");
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/png");
        // A CROP intent resolves only when both the activity and its filter are registered. Each
        // call adds one more candidate, so two calls with different packages offer two crop apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(crop, filter);
    }

    /** Taps a picture and picks its source (0 camera, 1 gallery); returns what the app started. */
    static IntentForResult pick(Activity detail, int view, int source) {
        // Reads only the latest dialog and the next pending start-for-result, so it assumes the
        // click opens exactly one source dialog and the choice starts exactly one request.
        detail.findViewById(view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(detail).getNextStartedActivityForResult();
    }

    static void answer(Activity detail, IntentForResult request, Intent data) {
        // The result is always RESULT_OK. Camera answers pass null data, because the picture is
        // already in the file named by EXTRA_OUTPUT.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, data);
        Flow.idle();
    }

    static int shownColor(Activity a, int view) {
        // Anything that is not a 150-wide bitmap reads as 0, so a placeholder keeps a waitUntil on
        // a non-zero colour waiting. Opaque colours are never 0; Color.BLACK, for example, is
        // 0xFF000000.
        Drawable d = a.<ImageView>findViewById(view).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && b.getWidth() == 150 ? b.getPixel(5, 5) : 0;
    }

    /** The name in Main's drawer header, null when hidden (signed out). */
    static String header(Main main) {
        View name = main.findViewById(R.id.textName);
        return name.getVisibility() == View.VISIBLE ? ((TextView) name).getText().toString() : null;
    }

    static int socialRows(Main main) {
        // The social list is the platform list view inside the fragment tagged for page 1. The
        // count is read fresh on every call, so waitUntil sees the loader's later updates.
        ListView social = main.getFragmentManager().findFragmentByTag(main.getFragmentTag(1)).getView().findViewById(android.R.id.list);
        return social.getAdapter().getCount();
    }

    /** Main after result 100 from a clearing screen: no session, no header, empty lists, Login on offer. */
    static void assertSignedOut(Main main) throws Exception {
        assertFalse(Session.hasCurrentUser());
        assertNull(header(main));
        // Polled because the loader may empty the list only after the result has been delivered.
        Flow.waitUntil(() -> socialRows(main) == 0);
        Menu menu = shadowOf(main).getOptionsMenu();
        assertFalse(menu.findItem(R.id.action_profile).isVisible() || menu.findItem(R.id.action_search).isVisible());
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        ListView apps = AppsTest.list(main); // its loader may answer after the social one
        // The check is on the empty view's text, which must become list_empty_nosign; the wait
        // covers a loader that answers late.
        Flow.waitUntil(() -> main.getString(R.string.list_empty_nosign).equals(((TextView) apps.getEmptyView()).getText().toString()));
        shadowOf(main).clickMenuItem(R.id.action_login);
        // Ends by proving the Login menu item really starts Login; open fails if the next start is
        // any other activity.
        Flow.open(main, Login.class);
    }

    @Test
    public void editProfileSavesFieldsAndCroppedPicturesToServer() throws Exception {
        // The stub is registered under the media authority before the editor needs the camera's
        // output file from it.
        Robolectric.setupContentProvider(MediaStub.class, "media");
        Main main = Flow.signIn("profile_save", "secret1");

        // Cancel (opened from the menu) changes nothing.
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileDetail detail = Flow.open(main, ProfileDetail.class);
        ((EditText) detail.findViewById(R.id.editAlias)).setText("Nobody");
        detail.findViewById(R.id.btnCancelar).performClick();
        // Cancel returns 200 and drops the alias typed before it, so the header still shows the
        // login.
        assertEquals(200, shadowOf(detail).getResultCode());
        Flow.deliver(main, detail);
        assertEquals("profile_save", header(main));

        // Opened from the drawer header: fields and three pictures.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(0);
        ProfileDetail editor = Flow.open(main, ProfileDetail.class);
        ((EditText) editor.findViewById(R.id.editAlias)).setText("Ana Perfil");
        ((EditText) editor.findViewById(R.id.editMail)).setText("ana@example.org");

        // User picture from the camera; no app can crop it.
        IntentForResult camera = pick(editor, R.id.imgUser, 0);
        // Red is written where the camera was told to write. The same red later comes back from
        // the server for imgUser, so this picture is kept without a crop.
        write(camera.intent, MediaStore.EXTRA_OUTPUT, Color.RED);
        answer(editor, camera, null);
        assertEquals(editor.getString(R.string.error_capture_crop), ShadowToast.getTextOfLatestToast());

        // Like picture from the gallery; the one crop app starts directly.
        offerCrop("com.crop.one");
        IntentForResult gallery = pick(editor, R.id.imgUserLike, 1);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery answers with a content URI, so the green PNG is registered on the shadow
        // resolver for the editor to read. The crop then replaces it with blue, and blue is what
        // the server keeps.
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(Color.GREEN)));
        answer(editor, gallery, new Intent().setData(picked));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.crop.one", crop.intent.getComponent().getPackageName());
        // The crop request names its destination under the output extra, not EXTRA_OUTPUT. Its
        // result intent is empty, and the blue shown later shows the editor used the file itself.
        write(crop.intent, "output", Color.BLUE);
        answer(editor, crop, new Intent());

        // No-like picture from the camera; two crop apps: the user picks one in the chooser.
        offerCrop("com.crop.two");
        camera = pick(editor, R.id.imgUserNoLike, 0);
        write(camera.intent, MediaStore.EXTRA_OUTPUT, Color.YELLOW);
        answer(editor, camera, null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Both registered crop apps are listed. Item 1 resolves to com.crop.two here, as the next
        // assertion checks.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);
        crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.crop.two", crop.intent.getComponent().getPackageName());
        write(crop.intent, "output", Color.BLACK);
        answer(editor, crop, new Intent());

        // OK saves in the background and the editor finishes only after that. Once the result is
        // delivered, the header shows the new alias.
        editor.findViewById(R.id.btnOk).performClick();
        Flow.waitUntil(editor::isFinishing);
        Flow.deliver(main, editor);
        assertEquals("Ana Perfil", header(main));
        JSONObject stored = Flow.serverUser("profile_save", "secret1");
        assertEquals("Ana Perfil", stored.getString("Nombre"));
        assertEquals("ana@example.org", stored.getString("Email"));
        // The server names the avatar after the login, here profile_save.png.
        assertEquals("profile_save.png", stored.getString("Avatar"));

        // The server holds the very pictures saved here; without the local copies (as on another
        // device) they come from the server.
        for (File f : new File(AppConfig.userDir).listFiles((dir, name) -> name.startsWith("profile_save."))) {
            try (InputStream in = new URL(System.getProperty("imagesBaseUrl") + "users/" + f.getName()).openStream()) {
                assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
            }
            assertTrue(f.delete());
        }
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileDetail again = Flow.open(main, ProfileDetail.class);
        // The three pictures arrive asynchronously, so the test first waits for all of them. The
        // colours then show each slot got its own picture: red for the user, blue (the crop) for
        // like, black for no-like.
        Flow.waitUntil(() -> shownColor(again, R.id.imgUser) != 0 && shownColor(again, R.id.imgUserLike) != 0
                && shownColor(again, R.id.imgUserNoLike) != 0);
        assertEquals(Color.RED, shownColor(again, R.id.imgUser));
        assertEquals(Color.BLUE, shownColor(again, R.id.imgUserLike));
        assertEquals(Color.BLACK, shownColor(again, R.id.imgUserNoLike));
    }

    @Test
    public void loginWithAPlusSignSavesTheProfile() throws Exception {
        Main main = Flow.signIn("ana+plus", "secret1");
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileDetail editor = Flow.open(main, ProfileDetail.class);
        ((EditText) editor.findViewById(R.id.editAlias)).setText("Ana Plus");
        editor.findViewById(R.id.btnOk).performClick();
        Flow.waitUntil(editor::isFinishing);
        // The name read back with the same login containing + shows the save reached that very
        // account.
        assertEquals("Ana Plus", Flow.serverUser("ana+plus", "secret1").getString("Nombre"));
    }

    /**
     * Opens the profile editor, then its reset-password item. The ChangePassword screen it returns
     * was started by the editor, which stays open underneath.
     */
    static ChangePassword openChangePassword(Main main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileDetail detail = Flow.open(main, ProfileDetail.class);
        shadowOf(detail).clickMenuItem(R.id.action_resetpassword);
        return Flow.open(detail, ChangePassword.class);
    }

    /**
     * Fills both fields and presses the button. The caller checks errors afterwards and must clear
     * an old error itself to see a new one.
     */
    static void enter(ChangePassword screen, String password, String confirm) {
        screen.passwordField.setText(password);
        screen.<EditText>findViewById(R.id.confirm_password).setText(confirm);
        screen.findViewById(R.id.btnChangePassword).performClick();
    }

    @Test
    public void changePasswordSavesTheNewPasswordAndMailsAReminder() throws Exception {
        Main main = Flow.signIn("password_change", "secret1");
        ChangePassword screen = openChangePassword(main);

        screen.findViewById(R.id.btngepassword_link).performClick();
        // The link starts a chooser, and the mail intent sits inside it under EXTRA_INTENT; its
        // text must include the login.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("password_change"));

        // 3000001 ms is one millisecond past 50 × 60 × 1000. The change below must still succeed
        // with a token that old.
        Session.getCurrentUser().getProfile().timeLiveToken -= 3000001L; // the token is over 50 minutes old
        enter(screen, "newpass1", "newpass1");
        Flow.waitUntil(screen::isFinishing);
        assertEquals("password_change", Flow.serverUser("password_change", "newpass1").getString("Login"));
        // The new password signs in and the old one is refused with ERROR_USER_NOTVALID. The
        // AssertionError is not a MessageException, so the catch does not swallow it.
        try {
            Flow.serverUser("password_change", "secret1");
            throw new AssertionError("old password still accepted");
        } catch (MessageException e) {
            assertEquals("ERROR_USER_NOTVALID", e.getKey());
        }
    }

    @Test
    public void passwordRulesAndTheDemoUsersRefusal() throws Exception {
        Main main = Flow.signIn("demo_user", "DEMO_PASSWORD");
        ChangePassword screen = openChangePassword(main);
        // The stored password value is kept to show that a refused change leaves it alone.
        String old = Session.getCurrentUser().getProfile().value;

        enter(screen, "", "");
        // Empty input must give some error; its text is not checked.
        assertNotNull(screen.passwordField.getError());
        // The samples have 3 characters, 17 characters, and a !; each must give
        // error_invalid_password. good.pass-1, 11 characters with . and -, passes these rules
        // below.
        for (String bad : new String[] {"abc", "seventeen_chars_x", "bad!char"}) {
            // Cleared first, so an error left from the previous sample cannot satisfy the check.
            screen.passwordField.setError(null);
            enter(screen, bad, bad);
            assertEquals(bad, screen.getString(R.string.error_invalid_password), screen.passwordField.getError().toString());
        }
        // Valid passwords that differ put the error on the confirm field instead.
        enter(screen, "good.pass-1", "good.pass-2");
        assertEquals(screen.getString(R.string.error_incorrect_confirmpassword),
                screen.<EditText>findViewById(R.id.confirm_password).getError().toString());

        // Valid, but the demo account may not change it: the error shows and the old password stays.
        enter(screen, "good.pass-1", "good.pass-1");
        // The refusal may appear only after a background step, so the test waits for its message
        // on the password field.
        Flow.waitUntil(() -> screen.passwordField.getError() != null
                && screen.passwordField.getError().toString().equals(screen.getString(R.string.ERROR_UI_USERTEST)));
        assertFalse(screen.isFinishing());
        assertEquals(old, Session.getCurrentUser().getProfile().value);

        // Earlier starts are cleared, so the null below can only mean the link started nothing.
        // For this account the link shows ERROR_UI_USERTEST as a toast instead.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btngepassword_link).performClick();
        assertEquals(screen.getString(R.string.ERROR_UI_USERTEST), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logOffClearsTheSessionAndMainOffersLogin() throws Exception {
        Main first = Flow.signIn("log_off", "secret1");
        // the app opened again later: Main starts with the session
        Main main = (Main) Start.launch(first.getPackageManager().getLaunchIntentForPackage(first.getPackageName()));
        // Waiting for social rows shows the relaunched Main has loaded with the stored session
        // before the log-off.
        Flow.waitUntil(() -> socialRows(main) > 0);
        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileDetail detail = Flow.open(main, ProfileDetail.class);

        shadowOf(detail).clickMenuItem(R.id.action_logoff);
        // Confirming the dialog makes the editor finish with 100, the code Main treats as a
        // signed-out return.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertTrue(detail.isFinishing());
        assertEquals(100, shadowOf(detail).getResultCode());
        Flow.deliver(main, detail);
        assertSignedOut(main);
    }
}
