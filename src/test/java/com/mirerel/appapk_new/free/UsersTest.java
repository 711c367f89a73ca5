/*
 * Robolectric tests and shared helpers for the users jobs reached from Main: the User tab's list,
 * refresh and search, a user's detail with its three tabs, follow through the drawer dialog, the
 * invite offered for an unknown login, unfollow from the detail and in batch, and sharing a user.
 * The helpers build on each other: userTab signs in and selects tab 2, list and rows read that
 * tab's ListView through its adapter, addPerson and submitLogin drive the add dialog and wait for
 * its toast, and follow hands the dialog back before settled waits for tab 1 to stop refreshing.
 * Server state is set up or checked directly through ServerApi, standing in for another device.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ActionMode;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirerel.appapk_new.free.gestor.FollowWsUrls;
import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The users' jobs from Main: the User tab, a user's detail, follow and unfollow. */
@RunWith(Start.Host.class)
public class UsersTest {

    /**
     * One password for every account the tests create; UsersRulesTest imports it too.
     */
    static final String PASSWORD = "secret1";

    /** Signs in (a new login creates its account), drops the welcome and shows the User tab. */
    static Main userTab(String login, String password) throws Exception {
        Main main = Flow.signIn(login, password);
        // Pops the welcome screen started after sign-in, so later getNextStartedActivity calls see
        // only activities the test itself triggers.
        shadowOf(main).getNextStartedActivity();
        Flow.pickTab(main, 2);
        return main;
    }

    static ItemListFragment tab(Main main, int position) {
        // Fragments are found by the tag Main gives each position; position 2 is the User tab and
        // position 1 the social tab whose refresh marks Main's reload.
        return (ItemListFragment) main.getFragmentManager().findFragmentByTag(main.getFragmentTag(position));
    }

    static ListView list(Main main) {
        return tab(main, 2).getView().findViewById(android.R.id.list);
    }

    /** The text each row of the list shows in the view {@code id}. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with a null convertView rather than read from
            // on-screen children, so rows not yet laid out are included and every call inflates
            // fresh views.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Drawer "add person" (Dialog type 3): types the login and taps OK; waits for the outcome's toast. */
    static Dialog addPerson(Main main, String login) throws Exception {
        // Drawer position 1 opens the add person dialog.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(1);
        Dialog dialog = Flow.open(main, Dialog.class);
        return submitLogin(dialog, login);
    }

    static Dialog submitLogin(Dialog dialog, String login) {
        // Counting toasts before the tap lets the wait end on any new toast, even one whose text
        // matches the previous toast.
        int toasts = ShadowToast.shownToastCount();
        ((TextView) dialog.findViewById(R.id.editObject)).setText(login);
        dialog.findViewById(R.id.btnOk).performClick();
        Flow.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        return dialog;
    }

    /** Follows from the drawer and waits for Main's reload. */
    static void follow(Main main, String login) throws Exception {
        // addPerson returns once the outcome toast shows; delivering the finished dialog to Main
        // starts its reload, and settled waits for that reload to end.
        Flow.deliver(main, addPerson(main, login));
        settled(main);
    }

    /** Waits until Main's reload of the tabs ends (the social tab syncs the timeline with the server). */
    static void settled(Main main) {
        Flow.waitUntil(() -> !tab(main, 1).isRefreshing());
    }

    /** Shows tab {@code index} of the detail (0 users, 1 comments, 2 apps) and waits until its loading row is replaced. */
    static ListView showTab(UserDetail detail, int index, int listId) {
        ((TabHost) detail.findViewById(R.id.tabHost)).getTabWidget().getChildAt(index).performClick();
        ListView list = detail.findViewById(listId);
        // Because && binds tighter than ||, this waits for an empty adapter, or for a first row
        // that is laid out and whose background_item is visible, which the tests treat as a real
        // row rather than the loading row.
        Flow.waitUntil(() -> list.getAdapter().getCount() == 0 || list.getChildCount() > 0 && !list.isLayoutRequested()
                && list.getChildAt(0).findViewById(R.id.background_item).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Long press on a row of the User tab, "Unfollow" in the action mode, OK in its confirm dialog. */
    static void unfollowSelected(ListView list, int position) {
        list.setItemChecked(position, true);
        // Checking an item starts the list's choice action mode; AbsListView keeps that mode in a
        // private field with no getter, so it is read by reflection.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_unfollow, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void userTabListsRefreshesAndSearchesFollowedUsers() throws Exception {
        // The account must exist before it is followed; its id is checked against the detail
        // intent at the end.
        UserProfile other = Flow.account("usertabb", PASSWORD);
        Main main = userTab("usertaba", PASSWORD);
        follow(main, "usertabb");
        follow(main, "lucia");
        ListView list = list(main);
        // Rows come back ordered by login even though this login was followed first.
        Flow.waitUntil(() -> rows(list, R.id.textUser).equals(List.of("lucia", "usertabb")));

        saveProfile(other, "Bea Moved", "Photo apps");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // The saved profile reaches the list only after the refresh menu action; the aliases
        // follow the same login order.
        Flow.waitUntil(() -> rows(list, R.id.textAlias).equals(List.of("Lucia Ferrer", "Bea Moved")));
        assertEquals("Photo apps", rows(list, R.id.dispositivo).get(1));

        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The query matches the seeded user's alias but neither login, so the search filters on
        // alias text too.
        search.setQuery("ferrer", false);
        Flow.waitUntil(() -> rows(list, R.id.textUser).equals(List.of("lucia")));
        search.setQuery("", false);
        Flow.waitUntil(() -> list.getAdapter().getCount() == 2);

        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetail.class.getName(), detail.getComponent().getClassName());
        // The detail is opened with the server id of the tapped user in the "ID" extra.
        assertEquals(other.id, detail.getStringExtra("ID"));
    }

    @Test
    public void userDetailShowsHeaderAndTabsAndOpensTheirRows() throws Exception {
        // A login containing "@" makes saveProfile copy the key into the email, which the header's
        // mail field shows below.
        UserProfile other = Flow.account("detail.b@example.org", PASSWORD);
        saveProfile(other, "Bruno Detail", "");
        // Sets up through the server what the three detail tabs show: one followed user, two app
        // follows, and one comment.
        ServerApi.send(FollowWsUrls.addUserFollow(other, new UserProfile("demo_user")));
        ServerApi.send(FollowWsUrls.addAppFollowAll(other, AppRecord.withId("41"), false, true, ""));
        ServerApi.send(FollowWsUrls.addAppFollowAll(other, AppRecord.withId("43"), false, false, ""));
        ServerApi.send(FrontendWsUrls.addTweet(other, "", "", "Hello from Bruno", "0"));
        Main main = userTab("detaila", PASSWORD);
        follow(main, other.key);
        ListView users = list(main);
        Flow.waitUntil(() -> users.getAdapter().getCount() == 1);
        shadowOf(users).performItemClick(0);
        UserDetail detail = Flow.open(main, UserDetail.class);
        assertEquals("Bruno Detail", ((TextView) detail.findViewById(R.id.textAlias)).getText().toString());
        assertEquals(other.key, ((TextView) detail.findViewById(R.id.textName)).getText().toString());
        assertEquals(other.key, ((TextView) detail.findViewById(R.id.textMail)).getText().toString());
        assertEquals("@" + other.id, ((TextView) detail.findViewById(R.id.textTwitter)).getText().toString());
        ImageView avatar = detail.findViewById(R.id.imgUser);
        // The avatar loads asynchronously, so the wait lasts until a decoded bitmap of the width
        // the test expects is in place.
        Flow.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16);

        ListView apps = detail.findViewById(R.id.app);
        // The count is read before the apps tab is shown; showTab then waits until its first row
        // is a real one, and only one of the two app follows is listed.
        assertEquals(1, apps.getAdapter().getCount());
        apps = showTab(detail, 2, R.id.app);
        assertEquals(List.of("Kite Weather"), rows(apps, R.id.appname));
        shadowOf(apps).performItemClick(0);
        Dialog followApp = Flow.open(detail, Dialog.class);
        // An app row opens Dialog type 4 with the package prefilled, while a user row opens type
        // 3, the add person dialog.
        assertEquals(4, followApp.getIntent().getIntExtra("DIALOG_TYPE", 0));
        assertEquals("net.kitebay.weather", ((TextView) followApp.findViewById(R.id.editObject)).getText().toString());

        ListView comments = showTab(detail, 1, R.id.social);
        assertEquals(List.of("Hello from Bruno"), rows(comments, R.id.descripcion));
        shadowOf(comments).performItemClick(0);
        Intent comment = shadowOf(detail).getNextStartedActivity();
        assertEquals(SocialDetail.class.getName(), comment.getComponent().getClassName());

        ListView followed = showTab(detail, 0, R.id.user);
        assertEquals(List.of("Demo"), rows(followed, R.id.textAlias));
        shadowOf(followed).performItemClick(0);
        Dialog followUser = Flow.open(detail, Dialog.class);
        assertEquals(3, followUser.getIntent().getIntExtra("DIALOG_TYPE", 0));
        submitLogin(followUser, "demo_user");
        Flow.deliver(detail, followUser);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Flow.deliver(main, detail);
        // Following from the detail and going back makes Main reload, and the list then shows both
        // follows in login order.
        Flow.waitUntil(() -> rows(users, R.id.textUser).equals(List.of("demo_user", other.key)));
        settled(main);
    }

    @Test
    public void followKnownLoginAndOfferInviteForUnknownOne() throws Exception {
        Main main = userTab("followa", PASSWORD);
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(1);
        Dialog dialog = Flow.open(main, Dialog.class);
        AutoCompleteTextView login = dialog.findViewById(R.id.editObject);
        // The wait for more than two suggestions makes sure the login list has loaded before
        // typing, so the filter runs on the full list.
        Flow.waitUntil(() -> login.getAdapter().getCount() > 2);
        login.setText("luc");
        Flow.waitUntil(() -> login.getAdapter().getCount() == 1);
        assertEquals("lucia", login.getAdapter().getItem(0));
        submitLogin(dialog, "lucia");
        assertEquals("The user was added to your list.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        Flow.deliver(main, dialog);
        settled(main);
        assertEquals(List.of("Lucia Ferrer"), rows(list(main), R.id.textAlias));

        dialog = addPerson(main, "nobody_here");
        // An unknown login shows a toast and then an invite alert; accepting it starts an
        // ACTION_SEND share naming both logins and finishes the dialog.
        assertEquals("User not found.", ShadowToast.getTextOfLatestToast());
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This user is not on AppApk yet. Do you want to invite them?", shadowOf(invite).getMessage().toString());
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle();
        Intent share = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("nobody_here, followa invites you to follow apps on AppApk.\nGet AppApk: http://homepage.example/",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void unfollowFromDetailMenuAndInBatchAndShareUser() throws Exception {
        UserProfile me = Flow.account("unfollowa", PASSWORD);
        Main main = userTab("unfollowa", PASSWORD);
        follow(main, "demo_user");
        follow(main, "lucia");
        ListView list = list(main);
        Flow.waitUntil(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        UserDetail detail = Flow.open(main, UserDetail.class);
        shadowOf(detail).clickMenuItem(R.id.action_shared);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Follow Lucia Ferrer on AppApk.\nGet AppApk: http://homepage.example/", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(detail).clickMenuItem(R.id.action_unfollow);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stop following Lucia Ferrer?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.waitUntil(detail::isFinishing);
        Flow.deliver(main, detail);
        Flow.waitUntil(() -> rows(list, R.id.textUser).equals(List.of("demo_user")));
        String follows = follows(me);
        // The check looks for quoted logins in the server's JSON, so one login that contains
        // another's text as a substring does not count as a match.
        assertTrue(follows, follows.contains("\"demo_user\"") && !follows.contains("\"lucia\""));

        unfollowSelected(list, 0);
        // The row leaves the list at once, while the server is checked only after tab 1's reload
        // has started and ended, since UsersRulesTest shows the batch unfollow can still be undone
        // at first.
        Flow.waitUntil(() -> list.getAdapter().getCount() == 0);
        Flow.waitUntil(() -> tab(main, 1).isRefreshing());
        settled(main);
        assertEquals("[]", follows(me));
    }

    /** Another device saves its profile, as the app's profile screen does. */
    static void saveProfile(UserProfile user, String name, String note) throws Exception {
        user.name = name;
        user.observation = note;
        // The email is the key only when the key contains "@": a key of "usertabb" gets an empty
        // email. The twitter handle is always "@" followed by the id.
        user.email = user.key.contains("@") ? user.key : "";
        user.twitter = "@" + user.id;
        user.avatar = "user.png";
        ServerApi.send(FollowWsUrls.updateUser(user));
    }

    /** The users {@code user} follows, as the server lists them. */
    static String follows(UserProfile user) throws Exception {
        // Returns the server's "collection" array as JSON text, which is "[]" when the user
        // follows no one.
        return ServerApi.sendForJson(FrontendWsUrls.getUserFollow(user)).getJSONArray("collection").toString();
    }
}
