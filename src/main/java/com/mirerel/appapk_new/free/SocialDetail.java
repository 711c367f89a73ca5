/*
 * Displays a single tweet: it loads a TweetHolder, turns it into a TweetItem, fills the avatar,
 * alias, time and text views from it and uses its flags to choose the visible menu actions.
 * onCreate must either set item or finish, because onPrepareOptionsMenu and onOptionsItemSelected
 * read item without null checks. Menu actions open confirmation dialogs, the reply Dialog, a
 * search intent or a dialog with the tweet text. Every way out goes through the finish override,
 * so the caller always gets a result.
 */
package com.mirerel.appapk_new.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerel.appapk_new.free.common.AdFragment;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppImageLoader;
import com.mirerel.appapk_new.free.gestor.IntentFactory;
import com.mirerel.appapk_new.free.model.TweetHolder;
import com.mirerel.appapk_new.free.model.TweetItem;
import com.mirerel.appapk_new.free.model.UserView;

/**
 * Shows one tweet, given by the "ID" extra, with follow/unfollow of its user, reply, share and
 * search. On finish it returns result 200 with "reloadContext" set when a user was followed or
 * unfollowed here.
 */
public class SocialDetail extends Activity {

    /**
     * Set once in onCreate; it stays null only when the screen finishes right away.
     */
    TweetItem item;
    /**
     * Copied into the result by finish; it stays false unless it is set through the listeners that
     * are given this activity.
     */
    boolean reloadContext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.logClass(SocialDetail.class);

        // An unknown or empty id gives a system row; the screen closes before any layout exists.
        TweetHolder holder = TweetHolder.loadTweet(getIntent().getStringExtra("ID"));
        if (holder != null) {
            // fromHolder may also give null, which the next check treats like a missing holder.
            item = TweetItem.fromHolder(holder);
        }
        if (item == null || item.isSystem) {
            // This call still runs the finish override below, so the caller receives 200 with
            // reloadContext false.
            finish();
            return;
        }
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_social_detail);
        // The spinner starts hidden; the feature requested above lets this call take effect.
        setProgressBarIndeterminateVisibility(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; a recreated activity gets the ad fragment back.
        if (savedInstanceState == null) {
            AdFragment.addAdFragment(getFragmentManager());
        }

        // The second argument, derived from item.likes through UserView.getAvatarPath, is the
        // fallback used by the loader when formattedAvatar does not load.
        AppImageLoader.loadUserImageFallback(item.formattedAvatar, UserView.getAvatarPath(item.likes),
                (ImageView) findViewById(R.id.imgUser));
        ((TextView) findViewById(R.id.textAlias)).setText(item.userName);
        ((TextView) findViewById(R.id.hora)).setText(item.formatDate());
        ((TextView) findViewById(R.id.descripcion)).setText(Html.fromHtml(item.text));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each handled case returns true to consume the event; unknown ids go to the Activity
        // default.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_follow:
                // Follows the mentioned user, or the author when none is mentioned.
                Dialog.createTitledTextDialog(this, R.string.title_activity_dialog,
                        String.format(getText(R.string.lblalertfolllouser).toString(),
                                item.mentionedUser == null ? item.screenName : item.mentionedUser),
                        new FollowConfirmListener(this), null).show();
                return true;
            case R.id.action_unfollow:
                // Unfollow always names the author's screenName, unlike follow, which may name the
                // mentioned user.
                Dialog.createTitledTextDialog(this, R.string.title_activity_dialog,
                        String.format(getText(R.string.lblalertunfolllouser).toString(), item.screenName),
                        new UnfollowListener(this), null).show();
                return true;
            case R.id.action_tweet:
                // Replies to the author, as the row's comment button does.
                Intent intent = new Intent(this, Dialog.class);
                // These are the same extras TweetCommentClickListener sends: type 2, screen name
                // in param1 and user code in param5. No result is requested.
                intent.putExtra("DIALOG_TYPE", 2);
                intent.putExtra("param1", item.screenName);
                intent.putExtra("param5", item.userCode);
                startActivity(intent);
                return true;
            case R.id.action_shared:
                Dialog.showError(this, item.text);
                return true;
            case R.id.action_search:
                startActivity(IntentFactory.searchIntentForTweet(this, item.text));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * menu_detail is shared between screens: follow, unfollow, reply, share and search (an app
     * named in brackets) apply to a tweet, as the timeline row's buttons.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every item is hidden first, so any item in menu_detail that is not named below stays
        // hidden on this screen.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        // isMine hides follow, unfollow and reply alike; share is always shown, and search shows
        // only when isAppTweet is set.
        menu.findItem(R.id.action_follow).setVisible(!item.isMine && item.isFollowable);
        menu.findItem(R.id.action_unfollow).setVisible(!item.isMine && item.isExternal);
        menu.findItem(R.id.action_tweet).setVisible(!item.isMine && !item.isOwnTweet);
        menu.findItem(R.id.action_shared).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(item.isAppTweet);
        return true;
    }

    @Override
    public void finish() {
        // A new intent is built on each call, so the result reflects reloadContext at the moment
        // of finishing.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("reloadContext", reloadContext);
        // The code is 200, not RESULT_OK (-1), so a caller that compares with RESULT_OK will not
        // match.
        setResult(200, returnIntent);
        // setResult comes before super.finish, because a result set after finishing is not
        // delivered.
        super.finish();
    }
}
