/*
 * Holds one tweet as filled by SyncManager.parseTweet. kind ("A", "U" or "D"), synced and query
 * are set by the caller, and toString joins every field with "-" for logging.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.c.Strings;

/**
 * Clase que representa un tweet listable
 */
public class TweetRecord {

	public String kind;
	public String userId, targetUserId, userLogin;
	public String appName;
	public int id = 0;
	public String query, tweet = Strings.EMPTY;
	public boolean synced = false;
	public int appId=0;
	public String createdAt = "";
	public int likeCount = 0;

	@Override
	public String toString() {
		return String
				.format("Status: %s-%s-%s-%s-%s-%s-%s-%s-%s-%s-%s-%s-%s",
                        appId, userId, targetUserId,
						id, query, synced, likeCount,
						appName, appName, createdAt,
						kind, tweet,
						userLogin);
	}

}
