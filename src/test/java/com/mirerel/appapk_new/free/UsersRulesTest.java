/*
 * Robolectric tests of the rules behind the users feature: the comment dialog's recipient list
 * follows the current follows, a batch unfollow can be undone while its undo bar shows, the demo
 * account is refused every follow change, and a detail tab drops its loading row even when empty.
 * Each test signs in a fresh login through UsersTest.userTab and reuses that class's static
 * helpers. After any action that makes Main reload, the tests call settled so that later reads see
 * the reloaded data.
 */
package com.mirerel.appapk_new.free;

import static com.mirerel.appapk_new.free.UsersTest.PASSWORD;
import static com.mirerel.appapk_new.free.UsersTest.addPerson;
import static com.mirerel.appapk_new.free.UsersTest.follow;
import static com.mirerel.appapk_new.free.UsersTest.list;
import static com.mirerel.appapk_new.free.UsersTest.rows;
import static com.mirerel.appapk_new.free.UsersTest.settled;
import static com.mirerel.appapk_new.free.UsersTest.unfollowSelected;
import static com.mirerel.appapk_new.free.UsersTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules the users' jobs rest on. */
@RunWith(Start.Host.class)
public class UsersRulesTest {

    /** The recipients offered by the comment dialog (drawer "comment" of the User tab). */
    static List<String> recipients(Main main) throws Exception {
        // Drawer position 2 opens the comment dialog; its spinner holds "<All>" first, then the
        // followed logins, which the assertions expect in alphabetical order rather than in follow
        // order.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(2);
        Dialog dialog = Flow.open(main, Dialog.class);
        Spinner users = dialog.findViewById(R.id.spiUser);
        List<String> logins = new ArrayList<>();
        for (int i = 0; i < users.getCount(); i++) {
            logins.add(users.getItemAtPosition(i).toString());
        }
        // Cancelling and handing the dialog to Flow.deliver leaves no dialog open, so the helper
        // can be called again after each later follow, as the test does.
        dialog.findViewById(R.id.btnCancelar).performClick();
        Flow.deliver(main, dialog);
        return logins;
    }

    @Test
    public void followAndUnfollowRenewTheCommentRecipients() throws Exception {
        Main main = userTab("recipients", PASSWORD);
        follow(main, "lucia");
        assertEquals(List.of("<All>", "lucia"), recipients(main));
        follow(main, "demo_user");
        assertEquals(List.of("<All>", "demo_user", "lucia"), recipients(main));

        // Rows are ordered by login, so with demo_user and the seeded user both followed, position
        // 1 is the seeded user, the one unfollowed here.
        shadowOf(list(main)).performItemClick(1);
        UserDetail detail = Flow.open(main, UserDetail.class);
        shadowOf(detail).clickMenuItem(R.id.action_unfollow);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detail finishes only after the server accepts the unfollow; delivering it to Main
        // and then waiting in settled makes the next recipient read reflect the reload.
        Flow.waitUntil(detail::isFinishing);
        Flow.deliver(main, detail);
        settled(main);
        assertEquals(List.of("<All>", "demo_user"), recipients(main));
    }

    @Test
    public void batchUnfollowCanBeUndoneWhileTheBarShows() throws Exception {
        // Profile of the same login the test signs in with, used at the end to ask the server what
        // it still follows.
        UserProfile me = Flow.account("undoa", PASSWORD);
        Main main = userTab("undoa", PASSWORD);
        follow(main, "lucia");
        ListView list = list(main);
        Flow.waitUntil(() -> list.getAdapter().getCount() == 1);
        unfollowSelected(list, 0);
        View undoBar = UsersTest.tab(main, 2).undoBar;
        // The bar is shown by tasks posted to the main looper; running them one at a time stops at
        // the first moment it is visible, instead of draining the whole queue.
        while (undoBar.getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        undoBar.findViewById(R.id.undobar_button).performClick();
        // Waiting for tab 1 to start refreshing before settled ensures the reload caused by the
        // undo is awaited, not an earlier idle state.
        Flow.waitUntil(() -> UsersTest.tab(main, 1).isRefreshing());
        settled(main);
        assertEquals(List.of("lucia"), rows(list, R.id.textUser));
        // "[]" is the server's empty collection, so any other text means the follow survived the
        // undo.
        assertFalse(UsersTest.follows(me).equals("[]"));
    }

    @Test
    public void demoUserCannotFollowOrUnfollow() throws Exception {
        Main main = userTab("demo_user", "DEMO_PASSWORD");
        ListView list = list(main);
        // The demo account starts with one followed user, which every refused action below must
        // leave in place.
        Flow.waitUntil(() -> list.getAdapter().getCount() == 1);
        String refused = "This action is not available for the demo user.";

        unfollowSelected(list, 0);
        Flow.idle();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        shadowOf(list).performItemClick(0);
        UserDetail detail = Flow.open(main, UserDetail.class);
        // The refusal text is already the latest toast, so the wait watches the toast count rising
        // instead of the text.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(detail).clickMenuItem(R.id.action_unfollow);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // On refusal the detail stays open, unlike the normal unfollow path, which finishes it.
        assertFalse(detail.isFinishing());

        Dialog dialog = addPerson(main, "news");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // addPerson has already waited for the refusal toast; the open alert is then dismissed
        // with its negative button before the dialog is handed back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Flow.idle();
        Flow.deliver(main, dialog);
        settled(main);
        assertEquals(List.of("lucia"), rows(list, R.id.textUser));
        // The demo profile is built by hand with its login and id, so another account can ask the
        // server whom it follows without signing in as it.
        UserProfile other = Flow.account("demoviewer", PASSWORD), demo = new UserProfile("demo_user");
        demo.id = "10";
        String follows = ServerApi.sendForJson(FrontendWsUrls.getUserFollowOther(other, demo)).getJSONArray("collection").toString();
        // Splitting on the quoted key gives two pieces exactly when "Login" occurs once, so the
        // server lists one follow, the seeded one.
        assertTrue(follows, follows.contains("\"Login\":\"lucia\"") && follows.split("\"Login\"").length == 2);
    }

    @Test
    public void detailTabsReplaceTheirLoadingRowEvenWithNothingToShow() throws Exception {
        Main main = userTab("emptytab", PASSWORD);
        follow(main, "lucia");
        shadowOf(list(main)).performItemClick(0);
        UserDetail detail = Flow.open(main, UserDetail.class);
        // The followed account follows no one, so showTab returns on its zero-count branch, and
        // the empty view must be visible in place of the loading row.
        ListView users = UsersTest.showTab(detail, 0, R.id.user);
        assertEquals(0, users.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emptyUser).getVisibility());
    }
}
