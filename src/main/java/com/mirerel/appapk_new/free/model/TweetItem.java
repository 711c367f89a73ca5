/*
 * Builds tweet list rows from a cursor row or a TweetRecord, then derives display flags in
 * normalize. normalize cleans the screen name, fills in missing user data, finds a mentioned user,
 * decides ownership, following and app tagging, and builds the avatar name. It reads
 * Session.getCurrentUser() on each call, so a current user must be set.
 */
package com.mirerel.appapk_new.free.model;

import android.database.Cursor;

import com.mirerel.appapk_new.free.common.BaseItem;
import com.mirerel.appapk_new.free.common.BaseListAdapter;
import com.mirerel.appapk_new.free.common.SelectableCursorAdapter;
import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.appapk_new.free.gestor.AppHelper;
import com.mirerel.appapk_new.free.gestor.AppSyncManager;
import com.mirerel.appapk_new.free.gestor.SyncManager;
import com.mirerel.appapk_new.free.gestor.TweetRecord;
import com.mirerel.b.MessageException;
import com.mirerel.c.AppLogger;
import com.mirerel.c.Strings;

public class TweetItem extends BaseItem {

    public String date;
    public String text;
    public int likes;
    public String avatarUrl;
    public String userName;
    public String screenName;
    public String tweetType;
    public String userCode;
    public String targetUserCode;
    public String appCode;
    public String appName;

    public boolean isOwnTweet = false;
    public String mentionedUser;
    public String formattedAvatar;
    public boolean isExternal = false;
    public boolean isFollowable = true;
    public boolean isMine = false;
    public boolean isAppTweet = false;
    public boolean hasCommand = false;

    public TweetItem(Cursor c) {

        this.tweetType = "";
        this.isOwnTweet = false;
        this.isExternal = false;
        this.isFollowable = true;
        this.isMine = false;
        this.isAppTweet = false;
        this.hasCommand = false;
        this.itemId = c.getString(c.getColumnIndex("_id"));

        this.avatarUrl = c.getString(c.getColumnIndex("avatar"));
        this.userName = c.getString(c.getColumnIndex("nombre"));
        this.date = c.getString(c.getColumnIndex("fechatweet"));
        this.likes = c.getInt(c.getColumnIndex("like"));
        this.tweetType = c.getString(c.getColumnIndex("tipo"));
        this.userCode = c.getString(c.getColumnIndex("codigouser"));
        this.screenName = c.getString(c.getColumnIndex("user"));
        this.targetUserCode = c.getString(c.getColumnIndex("codigouserdestino"));
        this.text = c.getString(c.getColumnIndex("tweet")).trim();
        this.appCode = c.getString(c.getColumnIndex("codigoapp"));
        this.appName = c.getString(c.getColumnIndex("nombreapp"));
        // Marks the row when its ultimo_idtwitter is above SyncManager.lastId. With lastId 100, a
        // value of 120 sets the flag and 100 does not.
        this.hasMajorUpdate = c.getInt(c.getColumnIndex("ultimo_idtwitter")) > SyncManager.lastId;
        normalize();
    }

    public TweetItem(TweetRecord row) {
        this.tweetType = "";
        this.isOwnTweet = false;
        this.isExternal = false;
        this.isFollowable = true;
        this.isMine = false;
        this.isAppTweet = false;
        this.hasCommand = false;
        // An id of 0 marks a system row whose label is the tweet text; normalize is skipped and
        // the other fields stay unset.
        this.itemId = row.id == 0 ? Strings.EMPTY : String.valueOf(row.id);
        this.isSystem = row.id == 0;
        if (this.isSystem) {
            this.label = row.tweet;
        }
        else {
            this.date = row.createdAt;
            this.userName = row.userLogin;
            this.userCode = row.userId;
            this.screenName = row.userLogin;
            this.likes = row.likeCount;
            this.text = row.tweet.trim();
            // An appId of 0 becomes "0", which normalize treats as no app.
            this.appCode = String.valueOf(row.appId);
            this.appName = row.appName;
            this.targetUserCode = row.targetUserId;
            // avatarUrl is never set from the record, so normalize fills it from the session or
            // from the screen name.
            normalize();
        }
    }

    static public TweetItem fromCursorAt(SelectableCursorAdapter adapter, int position) {
        Cursor c = (Cursor) adapter.getItem(position);
        // The constructor reads the cursor's current row, so the cursor is moved to position
        // first.
        c.moveToPosition(position);
        return new TweetItem(c);
    }

    static public TweetItem fromListAt(BaseListAdapter adapter, int position) {
        TweetRecord o = (TweetRecord) adapter.getItem(position);
        return new TweetItem(o);
    }

    static public TweetItem fromHolder(TweetHolder holder) {
        // Needs a non-null holder, and loadTweet can return null.
        return new TweetItem(holder.getData());
    }

    /**
     * Not repeatable: each call prefixes the text with the app name again.
     */
    public void normalize() {
        if (screenName != null && screenName.indexOf("<b>@") == 0 && screenName.indexOf("</b>") > 0) {
            // Strips the bold wrapper, so "<b>@alice</b>" becomes "alice".
            screenName = screenName.substring(4, screenName.indexOf("</b>"));
        }
        // Only rows without an avatar are filled. The current user's rows take login, name and
        // avatar from the session; other rows reuse the screen name, so "alice" gets the avatar
        // "alice.png".
        if (userCode != null && avatarUrl == null) {
            if (userCode.equals(Session.getCurrentUser().getId())) {
                screenName = Session.getCurrentUser().getLogin();
                userName = Session.getCurrentUser().getName();
                avatarUrl = Session.getCurrentUser().getAvatar();
            }
            else {
                userName = screenName;
                avatarUrl = userName + ".png";
            }
        }
        isOwnTweet = userCode == null || userCode.isEmpty() || Session.isPlaceholderId(userCode);
        if (isOwnTweet) {
            // For own tweets that start with a bold mention, the name runs up to the first comma,
            // so "<b>@bob,</b> hi" gives "bob".
            if (text.indexOf("<b>@") == 0 && text.indexOf(",</b>") > 0)
                mentionedUser = text.substring(4, text.indexOf(","));
        }
        isMine = userCode != null && userCode.equals(Session.getCurrentUser().getId());
        isExternal = !isOwnTweet && !isMine && userCode != null;
        // Followable only when isOwnTweet is set and isMine is not, a mentioned user other than
        // the current login exists, and the target is not the current user.
        isFollowable = isOwnTweet && !isMine && mentionedUser != null && !mentionedUser.isEmpty() && !mentionedUser.equals(Session.getCurrentUser().getLogin()) && (targetUserCode == null || !targetUserCode.equals(Session.getCurrentUser().getId()));
        if (!isFollowable) {
            try {
                // Otherwise the current profile's search results for an empty query decide. A
                // screen name absent from them makes the row followable and not external, and one
                // that is present makes it external. On MessageException the earlier values stay.
                isFollowable = !AppSyncManager.getSearchResults(AppController.getContext(), Session.getCurrentUser().getProfile(), "").contains(screenName);
                isExternal = !isFollowable;
            } catch (MessageException e) {
                AppLogger.logException( TweetItem.class, e);
            }
        }
        if ((appCode.isEmpty() == false) && !appCode.equals("0")) {
            // With appName "Chess" and a non-zero appCode, "hi" becomes "[Chess]hi".
            text = "[" + appName + "]" + text;
            isAppTweet = true;
        }
        else if (AppHelper.hasBrackets(text) == true)
            isAppTweet = true;
        formattedAvatar = AppHelper.suffixPngName(avatarUrl, likes);
        // hasCommand needs an own tweet that mentions the current login and contains "::" after
        // its first character.
        if (isOwnTweet && mentionedUser != null && mentionedUser.equals(Session.getCurrentUser().getLogin()) && text.indexOf("::") > 0) {
            hasCommand = true;
        }
    }

    public String formatDate() {
        return AppHelper.formatTweetDate(date);
    }

    public String formatTime() {
        return AppHelper.relativeTime(date);
    }
}
