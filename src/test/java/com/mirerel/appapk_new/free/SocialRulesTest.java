/*
 * Tests the storage rules that the social sync jobs rest on, by calling SyncManager and
 * AppDatabase directly after accounts and tweets are set up through ServerApi. stored and mine
 * read rows back the way the Social tab and My comments do. They check that a tweet is stored once
 * under the kind it first arrived with, and that its like value picks the avatar. They also check
 * that a pending delete hides a row, that undo restores it, and that confirming deletes it on the
 * server.
 */
package com.mirerel.appapk_new.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;

import com.mirerel.appapk_new.free.gestor.AppDatabase;
import com.mirerel.appapk_new.free.gestor.FollowWsUrls;
import com.mirerel.appapk_new.free.gestor.FrontendWsUrls;
import com.mirerel.appapk_new.free.gestor.ServerApi;
import com.mirerel.appapk_new.free.gestor.SyncManager;
import com.mirerel.appapk_new.free.gestor.TweetRecord;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.TweetItem;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.b.MessageException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the social jobs rest on: how GetTweets modes are stored, delete and undo states, like values. */
@RunWith(Start.Host.class)
public class SocialRulesTest {

    @Before
    public void before() {
        Flow.freshProcess();
    }

    /** Kind / object / avatar of the stored row with this text, as the Social tab's query reads it. */
    static String stored(String text) {
        // Returns kind, object id and avatar joined by slashes, such as U/10/user.1.png, or none
        // when no row matches. The cursor is closed in finally even if a column lookup throws.
        Cursor c = AppDatabase.queryTweets(RuntimeEnvironment.getApplication(), text, false);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("tipo")) + "/" + c.getString(c.getColumnIndex("id_objeto"))
                    + "/" + new TweetItem(c).formattedAvatar : "none";
        } finally {
            c.close();
        }
    }

    /** The texts My comments lists for the user. */
    static String mine(String userId, String like) {
        Cursor c = AppDatabase.queryTweetsByUser(RuntimeEnvironment.getApplication(), userId, like);
        // Each text is followed by a bar, so three rows read as "del undo|del drop|del keep|" and
        // no rows give an empty string.
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            b.append(c.getString(c.getColumnIndex("tweet"))).append('|');
        }
        c.close();
        return b.toString();
    }

    @Test
    public void getTweetsModesAreStoredOnceUnderTheFirstKindWithTheirLike() throws Exception {
        UserProfile me = Flow.account("social_kinds", "pw"), friend = Flow.account("social_kindsB", "pw");
        ServerApi.send(FollowWsUrls.addUserFollow(me, friend));
        ServerApi.send(FollowWsUrls.addAppFollowAll(me, AppRecord.withId("50"), false, true, ""));
        // The like value picks the avatar. "1" gives user.1.png, "-1" gives user._1.png and "0"
        // gives user.png, as the asserts below show.
        ServerApi.send(FrontendWsUrls.addTweet(friend, "", "", "kinds plain", "1"));
        ServerApi.send(FrontendWsUrls.addTweet(friend, "", me.id, "kinds to me", "-1"));
        ServerApi.send(FrontendWsUrls.addTweet(friend, "50", "", "kinds on maps", "0"));
        Flow.signIn("social_kinds", "pw"); // the timeline (U) and the comments on followed apps (-1, stored as A)
        assertEquals("U/" + me.id + "/user.1.png", stored("kinds plain"));
        assertEquals("U/" + me.id + "/user._1.png", stored("kinds to me"));
        assertEquals("A/50/user.png", stored("kinds on maps"));

        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.open(context, false);
        ServerApi.send(FrontendWsUrls.addTweet(friend, "", "", "kinds later", "0"));
        ServerApi.send(FrontendWsUrls.addTweet(friend, "50", "", "kinds maps later", "-1"));
        // Only "kinds later" is new, and it is stored under the profile kind D with the sender's
        // id. "kinds plain" keeps the U kind it got at sign-in.
        assertEquals(1, SyncManager.loadSentFeed(db, friend.id).size()); // the profile mode (D) stores only the new one
        assertEquals("D/" + friend.id + "/user.png", stored("kinds later"));
        assertEquals("U/" + me.id + "/user.1.png", stored("kinds plain"));
        // The timeline also carries "kinds later", but it is already stored, so the timeline sync
        // adds nothing and the row keeps kind D.
        assertEquals(0, SyncManager.syncUserFeed(db, true).size()); // "kinds later" is in the timeline too
        assertEquals("D/" + friend.id + "/user.png", stored("kinds later"));
        assertEquals(1, SyncManager.loadAppFeed(db, "50").size());
        // The app feed stores the new tweet under kind A with the app id. Like -1 gives it the
        // user._1.png avatar.
        assertEquals("A/50/user._1.png", stored("kinds maps later"));
        db.close();
    }

    @Test
    public void deleteMarksUndoRestoresAndTheTimeoutDeletesOnTheServer() throws Exception {
        UserProfile me = Flow.account("social_del", "pw");
        for (String text : new String[]{"del keep", "del drop", "del undo"}) {
            ServerApi.send(FrontendWsUrls.addTweet(me, "", "", text, "0"));
        }
        Flow.signIn("social_del", "pw");
        Cursor c = AppDatabase.queryTweets(RuntimeEnvironment.getApplication(), "del", false);
        // Rows come back newest first, so the first is "del undo" and the second is "del drop".
        c.moveToFirst();
        String undo = new TweetItem(c).itemId;
        c.moveToNext();
        String drop = new TweetItem(c).itemId;
        c.close();

        // A pending delete hides the row from My comments at once, leaving only "del keep".
        SyncManager.syncPending("twitter", 0, drop);
        SyncManager.syncPending("twitter", 0, undo);
        assertEquals("del keep|", mine(me.id, "del"));
        // Marking with -1 restores every pending delete, so all three texts return.
        SyncManager.markPending("twitter", -1);
        assertEquals("del undo|del drop|del keep|", mine(me.id, "del"));

        SyncManager.syncPending("twitter", 0, drop);
        // Marking with 1 carries out the pending delete. The row is gone locally, and the server
        // no longer returns it, while the undone tweet stays.
        SyncManager.markPending("twitter", 1);
        assertEquals("del undo|del keep|", mine(me.id, "del"));
        assertNull(SocialTest.tweet(me, "", "", "del drop"));
        assertNotNull(SocialTest.tweet(me, "", "", "del undo"));
    }

    @Test
    public void aTweetWithNoUserCodeIsAnOwnTweet() throws Exception {
        Flow.signIn("social_own", "pw");
        TweetRecord row = new TweetRecord(); // no user code, as a system message carries
        row.id = 7;
        row.tweet = "<b>@social_friend,</b> hello";
        // A row with no user code counts as the user's own tweet but not as theirs to edit. The
        // name between @ and the comma in the bold prefix becomes the mentioned user.
        TweetItem item = new TweetItem(row);
        assertTrue(item.isOwnTweet && !item.isMine && item.isFollowable);
        assertEquals("social_friend", item.mentionedUser);
    }

    @Test
    public void theDemoUserCannotDeleteComments() throws Exception {
        Flow.signIn("demo_user", "DEMO_PASSWORD");
        try {
            // The demo account is refused even a local delete, and the refusal uses the same key
            // as other demo writes.
            SyncManager.syncPending("twitter", 0, "4");
            fail();
        } catch (MessageException e) {
            assertEquals("ERROR_UI_USERTEST", e.getKey());
        }
    }
}
