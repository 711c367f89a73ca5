/*
 * Runs the social screens from a signed-in Main against the server. Each test first creates
 * accounts and posts through ServerApi, then signs in and drives tabs, detail screens and dialogs
 * through the Flow helpers. Results are checked both in the list rows and in what GetTweets
 * returns from the server. The helpers read rows, build menus, answer confirm dialogs, send
 * comments and pull to refresh. step and delete advance the main looper in small steps so the undo
 * bar's timing is played out.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirerel.appapk_new.free.gestor.FollowWsUrls;
import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The social jobs from Main, signed in, against the replacement server. The other side of a
 * conversation is an account that talks to the server's HTTP API, signed by the app's own WsSigner.
 */
@RunWith(Start.Host.class)
public class SocialTest {

    @Before
    public void before() {
        Flow.freshProcess();
    }

    /** The tweet with this text in what GetTweets gives {@code reader} in a mode, or null. */
    static JSONObject tweet(UserProfile reader, String app, String user, String text) throws Exception {
        // The last argument selects mode 0 of GetTweets, and the first tweet whose Tweet field
        // matches exactly is returned.
        JSONArray all = ServerApi.sendForJson(FrontendWsUrls.getTweets(reader, app, user, "0")).getJSONArray("collection");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Tweet").equals(text)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Picks a tab in the action bar's list and waits for its refresh. */
    static ListView tab(Main main, int position) {
        Flow.pickTab(main, position);
        ListView list = main.getFragmentManager().findFragmentByTag(main.getFragmentTag(position)).getView().findViewById(android.R.id.list);
        // The tab's list sits inside a SwipeRefreshLayout, and its spinner stops when the tab's
        // refresh ends.
        Flow.waitUntil(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        return list;
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh view, so the row reflects the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    static String texts(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            b.append(((TextView) row(list, i).findViewById(R.id.descripcion)).getText()).append('|');
        }
        return b.toString();
    }

    static boolean markedNew(ListView list, int position) {
        // A new comment is told apart by its card background having been built from
        // card_background_new.
        return shadowOf(row(list, position).findViewById(R.id.background_item).getBackground()).getCreatedFromResId() == R.drawable.card_background_new;
    }

    static String menu(Activity screen) {
        // A fresh menu is built and prepared so that visibility reflects the screen's current
        // state. The visible titles are joined by bars, such as "Search|Follow|Comment|Share|".
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                b.append(menu.getItem(i).getTitle()).append('|');
            }
        }
        return b.toString();
    }

    /** Presses OK in the latest confirm dialog and returns its question. */
    static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before OK is clicked, because the click dismisses the dialog.
        String question = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return question;
    }

    /** Types the comment in the comment dialog, sends it and hands the dialog's result to {@code parent}. */
    static void send(Activity parent, Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edit_comentario)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        Flow.waitUntil(dialog::isFinishing);
        // The dialog's result only takes effect once it is handed to the parent that opened it.
        Flow.deliver(parent, dialog);
    }

    /** Pulls the list down as a finger does; Robolectric never ends the spinner's view animation, so this ends it as a drawn frame would. */
    static void pull(ListView list) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and then moves in 50-pixel steps to y 810. That is far
        // enough for the layout to start refreshing, which the assert below confirms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 810; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 810, 0));
        assertTrue(swipe.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner view is whichever child of the layout is not the list.
        end.invoke(swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0));
    }

    @Test
    public void socialTabRefreshesMarksNewCommentsAndOpensDetail() throws Exception {
        UserProfile friend = Flow.account("social_tabB", "pw"), me = Flow.account("social_tab", "pw");
        Main main = Flow.signIn("social_tab", "pw");
        ListView list = tab(main, 1);
        // A new account's comments tab holds only the two comments synced at sign-in.
        assertEquals("@lucia, shares her list of travel apps.|Welcome! Follow apps and friends to see their news here.|", texts(list));

        ServerApi.send(FrontendWsUrls.addTweet(friend, "", me.id, "seen by the action bar", "0"));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        Flow.waitUntil(() -> list.getCount() == 3);
        assertEquals("seen by the action bar", ((TextView) row(list, 0).findViewById(R.id.descripcion)).getText().toString());
        // The comment fetched by the refresh sits at the top with the new-card background, and
        // older rows keep the normal one.
        assertTrue(markedNew(list, 0));
        assertFalse(markedNew(list, 1));

        ServerApi.send(FrontendWsUrls.addTweet(friend, "", me.id, "seen by a pull", "0"));
        pull(list);
        Flow.waitUntil(() -> list.getCount() == 4);
        assertTrue(markedNew(list, 0));
        assertFalse(markedNew(list, 1));

        shadowOf(list).performItemClick(0);
        SocialDetail detail = Flow.open(main, SocialDetail.class);
        assertEquals("social_tabB", ((TextView) detail.findViewById(R.id.textAlias)).getText().toString());
        assertEquals("seen by a pull", ((TextView) detail.findViewById(R.id.descripcion)).getText().toString());
    }

    @Test
    public void commentDetailFollowsRepliesSharesSearchesAndUnfollows() throws Exception {
        UserProfile me = Flow.account("social_detail", "pw"), friend = Flow.account("social_detailB", "pw");
        ServerApi.send(FrontendWsUrls.addTweet(friend, "", me.id, "[Open Atlas] is great", "1"));
        ServerApi.send(FrontendWsUrls.addTweet(friend, "", "", "for my followers", "0"));
        Main main = Flow.signIn("social_detail", "pw");
        ListView list = tab(main, 1);
        shadowOf(list).performItemClick(0);
        SocialDetail detail = Flow.open(main, SocialDetail.class);
        assertEquals("[Open Atlas] is great", ((TextView) detail.findViewById(R.id.descripcion)).getText().toString());
        // The bracketed app name in the text brings up Search, and the sender not yet being
        // followed brings up Follow.
        assertEquals("Search|Follow|Comment|Share|", menu(detail));

        shadowOf(detail).clickMenuItem(R.id.action_tweet);
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(Dialog.class.getName(), reply.getComponent().getClassName());
        // The reply dialog opens with type 2, the sender's alias in param1 and the sender's id in
        // param5.
        assertEquals(2, reply.getIntExtra("DIALOG_TYPE", 0));
        assertEquals("social_detailB", reply.getStringExtra("param1"));
        assertEquals(friend.id, reply.getStringExtra("param5"));
        shadowOf(detail).clickMenuItem(R.id.action_shared);
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("[Open Atlas] is great"));
        shadowOf(detail).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        // Search gets the app name taken from the brackets in the comment text.
        assertEquals("Open Atlas", search.getStringExtra("query"));

        shadowOf(detail).clickMenuItem(R.id.action_follow);
        assertEquals("Follow social_detailB?", confirm());
        Flow.waitUntil(detail::isFinishing);
        Flow.deliver(main, detail);
        // Once the sender is followed, the refreshed tab also shows that user's comment meant for
        // followers.
        Flow.waitUntil(() -> texts(list).contains("for my followers"));

        shadowOf(list).performItemClick(0);
        SocialDetail again = Flow.open(main, SocialDetail.class);
        // With the sender followed, the menu offers Unfollow instead of Follow, and Search is
        // gone.
        assertEquals("Unfollow|Comment|Share|", menu(again));
        shadowOf(again).clickMenuItem(R.id.action_unfollow);
        assertEquals("Stop following social_detailB?", confirm());
        Flow.waitUntil(again::isFinishing);
        Flow.deliver(main, again);
        Flow.waitUntil(() -> !texts(list).contains("for my followers"));
        // After unfollowing, the followers-only comment disappears from the tab and from what
        // GetTweets returns to this user.
        assertNull(tweet(me, "", "", "for my followers"));
    }

    @Test
    public void postCommentFromDrawerAndAddButton() throws Exception {
        UserProfile me = Flow.account("social_post", "pw"), friend = Flow.account("social_postB", "pw");
        ServerApi.send(FollowWsUrls.addUserFollow(me, friend));
        ServerApi.send(FollowWsUrls.addUserFollow(friend, me));
        Main main = Flow.signIn("social_post", "pw");
        ListView list = tab(main, 1);
        // The drawer's third position opens the comment dialog with no user chosen in advance.
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(2);
        Dialog dialog = Flow.open(main, Dialog.class);
        Spinner users = dialog.findViewById(R.id.spiUser);
        Spinner likes = dialog.findViewById(R.id.spiLike);
        assertEquals("<All>", users.getSelectedItem());
        assertEquals("social_postB", users.getItemAtPosition(1));
        assertEquals(3, likes.getCount());
        // The like spinner has three entries, and the middle one is selected by default.
        assertEquals(1, likes.getSelectedItemPosition());
        dialog.findViewById(R.id.btnOk).performClick();
        Flow.idle();
        // Pressing OK with no text leaves the dialog open.
        assertFalse(dialog.isFinishing());

        users.setSelection(1);
        likes.setSelection(0);
        send(main, dialog, "hello friend");
        JSONObject sent = tweet(friend, "", "", "hello friend");
        assertEquals(friend.id, sent.getString("CodigoUsuarioDestino"));
        assertEquals(0, sent.getInt("CodigoApp"));
        // The like spinner's position 0 is stored as Like 1. The default middle position is stored
        // as 0, and position 2 as -1.
        assertEquals(1, sent.getInt("Like"));
        Flow.waitUntil(() -> texts(list).startsWith("hello friend|"));

        // The text holds a character outside the basic plane (an emoji), which is signed and sent as well.
        main.getFragmentManager().findFragmentByTag(main.getFragmentTag(1)).getView().findViewById(R.id.fab).performClick();
        send(main, Flow.open(main, Dialog.class), "from the add button \uD83D\uDC4D");
        Flow.waitUntil(() -> texts(list).startsWith("from the add button \uD83D\uDC4D|"));
        sent = tweet(friend, "", "", "from the add button \uD83D\uDC4D");
        // With no user chosen, the comment is sent with destination 0 and the default like of 0.
        assertEquals(0, sent.getInt("CodigoUsuarioDestino"));
        assertEquals(0, sent.getInt("Like"));
    }

    @Test
    public void postCommentFromAppDetailAndUserDetail() throws Exception {
        UserProfile me = Flow.account("social_postd", "pw"), friend = Flow.account("social_postdB", "pw");
        ServerApi.send(FollowWsUrls.addUserFollow(me, friend));
        ServerApi.send(FollowWsUrls.addAppFollowAll(me, AppRecord.withId("40"), false, true, ""));
        Main main = Flow.signIn("social_postd", "pw");
        shadowOf(tab(main, 0)).performItemClick(0);
        AppDetail app = Flow.open(main, AppDetail.class);
        app.findViewById(R.id.imgAddComentarioAppNews).performClick();
        Dialog dialog = Flow.open(app, Dialog.class);
        // Opened from an app's detail, the dialog's hint carries the app name in brackets.
        assertEquals("[Bright Notes] ", ((EditText) dialog.findViewById(R.id.edit_comentario)).getHint().toString());
        ((Spinner) dialog.findViewById(R.id.spiLike)).setSelection(2);
        send(app, dialog, "notes rock");
        // The comment is read in the app's mode, so it is stored under app 40 and addressed to no
        // user.
        JSONObject sent = tweet(friend, "40", "", "notes rock");
        assertEquals(me.id, sent.getString("CodigoUsuario"));
        assertEquals(0, sent.getInt("CodigoUsuarioDestino"));
        assertEquals(-1, sent.getInt("Like"));

        shadowOf(tab(main, 2)).performItemClick(0);
        UserDetail user = Flow.open(main, UserDetail.class);
        shadowOf(user).clickMenuItem(R.id.action_tweet);
        dialog = Flow.open(user, Dialog.class);
        // Opened from a user's profile, the dialog has that user chosen in advance.
        assertEquals("social_postdB", ((Spinner) dialog.findViewById(R.id.spiUser)).getSelectedItem());
        send(user, dialog, "hi from your profile");
        sent = tweet(friend, "", "", "hi from your profile");
        assertEquals(friend.id, sent.getString("CodigoUsuarioDestino"));
        assertEquals(0, sent.getInt("CodigoApp"));
    }

    @Test
    public void commentOfTypeOneFindsItsAppByName() throws Exception {
        UserProfile me = Flow.account("social_type1", "pw");
        ServerApi.send(FollowWsUrls.addAppFollowAll(me, AppRecord.withId("40"), false, true, ""));
        Main main = Flow.signIn("social_type1", "pw");
        tab(main, 0);
        // A comment of type 1 names its app by the app's name. Main looks that name up and opens
        // the dialog with the same app name and id that AppDetail gives it.
        Main opened = (Main) Start.launch(new Intent(main, Main.class).putExtra("TYPE_COMMENT", 1).putExtra("TEXT_COMMENT", "Bright Notes"));
        Intent dialog = shadowOf(opened).getNextStartedActivity();
        assertEquals(Dialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Bright Notes", dialog.getStringExtra("param3"));
        assertEquals("40", dialog.getStringExtra("param4")); // what AppDetail hands its comment dialog
    }

    /** Runs the main looper by 10 ms of its clock at a time, so that the undo bar's fade takes its time. */
    static void step(BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds of real time. Each pass advances the looper clock by 10 ms
        // and sleeps 20 ms so background work can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** Checks the rows, picks delete in the selection's action bar and confirms. */
    static void delete(ListView list, int... rows) throws Exception {
        for (int row : rows) {
            list.setItemChecked(row, true);
        }
        // The list keeps its multi-choice action mode in this framework field, which is read by
        // reflection to reach its delete action.
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(list)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        assertEquals("Apply \"Delete\" to the selected items?", confirm());
    }

    @Test
    public void myCommentsOfAnAppDeleteWithUndo() throws Exception {
        UserProfile me = Flow.account("social_mine", "pw"), other = Flow.account("social_mineB", "pw");
        ServerApi.send(FollowWsUrls.addAppFollowAll(me, AppRecord.withId("40"), false, true, ""));
        ServerApi.send(FollowWsUrls.addAppFollowAll(me, AppRecord.withId("41"), false, true, ""));
        ServerApi.send(FrontendWsUrls.addTweet(me, "40", "", "mine one", "1"));
        ServerApi.send(FrontendWsUrls.addTweet(me, "40", "", "mine two", "0"));
        ServerApi.send(FrontendWsUrls.addTweet(me, "41", "", "on another app", "0"));
        ServerApi.send(FrontendWsUrls.addTweet(other, "40", "", "not mine", "0"));
        Main main = Flow.signIn("social_mine", "pw");
        shadowOf(tab(main, 0)).performItemClick(0);
        AppDetail app = Flow.open(main, AppDetail.class);
        app.findViewById(R.id.imgGetComentarioAppNews).performClick();
        MySocial mine = Flow.open(app, MySocial.class);
        ListView list = mine.findViewById(android.R.id.list);
        View undoBar = mine.findViewById(R.id.undobar);
        // Only this account's comments on app 40 are listed, newest first, each with the app name
        // in brackets in front.
        Flow.waitUntil(() -> list.getCount() == 2);
        assertEquals("[Bright Notes]mine two|[Bright Notes]mine one|", texts(list));

        // Pausing the choreographer ties animation frames to the looper clock that step advances.
        ShadowChoreographer.setPaused(true);
        delete(list, 0, 1);
        // Deleting both rows empties the list at once and shows the undo bar.
        step(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, undoBar.getVisibility());
        mine.findViewById(R.id.undobar_button).performClick();
        // Undo brings both rows back.
        step(() -> list.getCount() == 2);

        delete(list, 1);
        step(() -> list.getCount() == 1);
        // Once the bar has faded out without undo, the delete is sent, and the loop polls the
        // server until that comment is gone.
        step(() -> undoBar.getVisibility() == View.GONE);
        step(() -> {
            try {
                return tweet(other, "40", "", "mine one") == null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("[Bright Notes]mine two|", texts(list));
        // Only the deleted comment is removed from the server, and the other stays.
        assertTrue(tweet(other, "40", "", "mine two") != null);
    }
}
