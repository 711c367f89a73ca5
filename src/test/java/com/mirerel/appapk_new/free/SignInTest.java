/*
 * Drives the sign-in screen and Main as a user would, through the Flow helpers, and checks what
 * each sign-in path leaves on screen. A new login creates its account, fills the drawer header and
 * menu, and opens the welcome dialog. A known login with a wrong password stays on the form until
 * the right one is typed. The demo account can read content but has its writes refused. The
 * forgot-password link builds a mail chooser, and the login field offers the device's Google
 * accounts.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(Start.Host.class)
public class SignInTest {

    /** The texts of a tab's rows, read from the view ids that name their title. */
    static List<String> rows(Main main, int tab, int textId) {
        // Fragments are found by the tag Main gives each tab position, so the tab index must match
        // the order Main uses.
        ItemListFragment fragment = (ItemListFragment) main.getFragmentManager().findFragmentByTag(main.getFragmentTag(tab));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row view for each position. The
            // texts therefore come from the adapter's data and not from views already on screen.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Starts Main and then the Login screen it opens, for tests that only need the form.
     */
    static Login openLogin() throws Exception {
        return Flow.open(Flow.launchMain(), Login.class);
    }

    @Test
    public void newLoginCreatesTheAccountAndMainWelcomesIt() throws Exception {
        // The nanoTime suffix gives each run a login that does not exist yet, so signIn takes the
        // new-account path.
        String login = "newlogin" + System.nanoTime();
        Main main = Flow.signIn(login, "secret");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lblalertnewsession), ShadowToast.getTextOfLatestToast());
        ListView drawer = main.findViewById(R.id.left_drawer);
        View header = drawer.getAdapter().getView(0, null, drawer);
        assertEquals(login, ((TextView) header.findViewById(R.id.textName)).getText().toString());
        assertEquals(login, ((TextView) header.findViewById(R.id.textAlias)).getText().toString());
        ImageView avatar = header.findViewById(R.id.imgHeaderMenuLeft);
        // The avatar is set after the header is built, so the check polls until a 16-pixel-wide
        // bitmap is in place.
        Flow.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16); // the server's user.png
        Menu menu = shadowOf(main).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_profile).isVisible() && menu.findItem(R.id.action_search).isVisible());
        assertFalse(menu.findItem(R.id.action_login).isVisible());
        ListView apps = AppsTest.list(main);
        // A new account follows no apps, so the apps list shows only its empty text.
        assertEquals(main.getString(R.string.list_empty), ((TextView) apps.getEmptyView()).getText().toString());
        // the comments tab was re-queried: it shows the system's comments synced at login
        assertTrue(rows(main, 1, R.id.descripcion).contains("Welcome! Follow apps and friends to see their news here."));

        Dialog welcome = Flow.open(main, Dialog.class);
        // The welcome dialog is started with type 5, and the title confirms it is that dialog.
        assertEquals(5, welcome.getIntent().getIntExtra("DIALOG_TYPE", 0));
        assertEquals(welcome.getString(R.string.welcome_title), welcome.getTitle().toString());
        welcome.findViewById(R.id.btnOk).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsTheErrorThenTheKnownLoginSignsIn() throws Exception {
        Login screen = openLogin();
        screen.findViewById(R.id.sign_in_button).performClick();
        String required = screen.getString(R.string.error_field_required);
        assertEquals(required, screen.emailView.getError().toString());
        assertEquals(required, screen.passwordView.getError().toString());
        // No task was created, so the empty fields stopped the attempt before any request.
        assertNull(screen.authTask);

        screen.emailView.setText("demo_user");
        screen.passwordView.setText("wrong");
        screen.findViewById(R.id.sign_in_button).performClick();
        // The attempt runs as a task, and authTask goes back to null when it ends, whatever the
        // result.
        Flow.waitUntil(() -> screen.authTask == null);
        assertEquals(screen.getString(R.string.ERROR_USER_NOTVALID), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(Session.hasCurrentUser());

        screen.passwordView.setText("DEMO_PASSWORD");
        screen.findViewById(R.id.sign_in_button).performClick();
        // The right password finishes the screen, and the session then holds the account whose
        // name is Demo.
        Flow.waitUntil(screen::isFinishing);
        assertEquals("Demo", Session.getCurrentUser().getName());
    }

    @Test
    public void demoSignsInWithItsContentButItsWritesAreRefused() throws Exception {
        Main main = Flow.launchMain();
        Login screen = Flow.open(main, Login.class);
        screen.findViewById(R.id.demo_button).performClick();
        Flow.waitUntil(screen::isFinishing);
        // The finished Login's result must be handed to Main before the header shows the demo
        // account.
        Flow.deliver(main, screen);
        // Takes the welcome dialog's intent out of the queue so that the next Flow.open finds the
        // dialog started by the drawer.
        shadowOf(main).getNextStartedActivity(); // the Welcome dialog
        View header = main.findViewById(R.id.left_drawer);
        assertEquals("Demo", ((TextView) header.findViewById(R.id.textName)).getText().toString());
        assertEquals("demo_user", ((TextView) header.findViewById(R.id.textAlias)).getText().toString());

        assertTrue(rows(main, 0, R.id.appname).containsAll(List.of("Bright Notes", "Luma Camera", "Open Atlas")));
        Flow.pickTab(main, 2);
        assertTrue(rows(main, 2, R.id.textAlias).contains("Lucia Ferrer"));

        // the drawer's first entry on the users tab: follow a user
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Position 0 of the drawer is the header, so the first entry is at position 1.
        shadowOf(drawer).performItemClick(1);
        Dialog follow = Flow.open(main, Dialog.class);
        ((TextView) follow.findViewById(R.id.editObject)).setText("news");
        follow.findViewById(R.id.btnOk).performClick();
        String refused = main.getString(R.string.ERROR_UI_USERTEST);
        // The follow request is sent in the background, so the test waits for the toast with the
        // demo refusal text.
        Flow.waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordNeedsTheEmailThenOpensTheMailChooser() throws Exception {
        Login screen = openLogin();
        screen.findViewById(R.id.forgot_password_link).performClick();
        assertEquals(screen.getString(R.string.error_field_required), screen.emailView.getError().toString());
        // With an empty email field, the link only sets the field's error and starts no activity.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        screen.emailView.setText("ana@example.org");
        screen.findViewById(R.id.forgot_password_link).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.sendmailtitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("plain/text", mail.getType());
        assertArrayEquals(new String[]{screen.getString(R.string.about_mail_value)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(screen.getString(R.string.getpassword), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the typed address, the app's version and name, and a run of 32
        // lowercase hex digits.
        assertTrue(text, text.contains("ana@example.org") && text.contains(screen.getString(R.string.app_version))
                && text.matches("(?s).*[0-9a-f]{32}.*") && text.contains(screen.getString(R.string.app_name)));
    }

    @Test
    public void loginFieldSuggestsTheDeviceGoogleAccounts() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Only the account of type com.google should appear; the second account checks that other
        // types are filtered out.
        shadowOf(accounts).addAccount(new Account("ana@gmail.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("work@corp.example", "com.corp"));
        Login screen = openLogin();
        // The suggestions adapter is attached after the screen opens, so the test waits for it
        // before counting.
        Flow.waitUntil(() -> screen.emailView.getAdapter() != null);
        assertEquals(1, screen.emailView.getAdapter().getCount());
        assertEquals("ana@gmail.com", screen.emailView.getAdapter().getItem(0));
    }
}
