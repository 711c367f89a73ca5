/*
 * Builds request strings for the backend follow and notification methods, in two forms. Methods
 * that return a URL sign it at once with WsSigner.signWithUser and put the signature in p_key. The
 * Request methods, notifyAllRead and updateAppFollowAll instead return WsRequest JSON whose URL
 * ends in an empty p_key= and whose keySource is unsigned; WsSigner.buildUrl later signs that
 * keySource with the user's token at that time and appends the result. In both forms keySource
 * lists the signed values in URL order and uses raw values even where the URL carries an encoded
 * copy.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.model.AppInfo;
import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.c.HttpUtil;
import com.mirerel.c.Strings;

public class FollowWsUrls {

	/**
	 * This is built once from WsSigner.baseUrl when the class initializes, so changing baseUrl
	 * afterward does not change this copy.
	 */
	private static String backendUrl = WsSigner.baseUrl + "wsbackend.asmx/";
	private static String addAppFollowAllMethod = "AddAplicationFollowAll";
	private static String addUserFollowMethod = "AddUserFollow";
	private static String delAppFollowMethod = "DelAplicationFollow";
	private static String delUserFollowMethod = "DelUserFollow";
	private static String notifyAllReadMethod = "NotifyAllAplicationRead";
	private static String notifyAllSendMethod = "NotifyAllAplicationSend";
	private static String notifyAppReadMethod = "NotifyAplicationRead";
	private static String updateAppFollowAllMethod = "UpdateAplicationFollowAll";
	private static String updateUserMethod = "UpdateUserMore";
	private static String delTweetMethod = "DelTweet";

	/**
	 * Only the deferred form exists for this method, and its key source is the user id alone.
	 */
	public static String notifyAllRead(UserProfile user) {
		String urlStructure = notifyAllReadMethod
				+ "?p_codigo=%s&p_key=%s";
		// Formatting with an empty string leaves the URL ending in p_key=, which is where buildUrl
		// appends the signature.
		String sourcePhrase = Strings.EMPTY;
		WsRequest request = new WsRequest(new WsSigner(), backendUrl, notifyAllReadMethod);
		request.keySource = user.id;
		request.httpSource = String.format(backendUrl
				+ urlStructure, user.id, sourcePhrase);
		return request.toJson();
	}

	public static String addUserFollow(UserProfile user, UserProfile userFollow) {
		String urlStructure = addUserFollowMethod
				+ "?p_codigo=%s&p_userFollow=%s&p_key=%s";
		// The signature covers the follower's id and the followed user's key, and both also appear
		// in the URL. For id "7" and key "abc", the signed phrase is "7abc".
		String sourcePhrase = user.id + userFollow.key;
		String signature = WsSigner.signWithUser(addUserFollowMethod,
				sourcePhrase, user);
		return String.format(backendUrl + urlStructure,
				user.id, userFollow.key, signature);
	}

	public static String delAppFollow(UserProfile user, AppRecord app) {
		String urlStructure = delAppFollowMethod
				+ "?p_codigo=%s&p_codigoApp=%s&p_key=%s";
		String sourcePhrase = user.id + app.id;
		String signature = WsSigner.signWithUser(delAppFollowMethod,
				sourcePhrase, user);
		return String.format(backendUrl + urlStructure,
				user.id, app.id, signature);
	}

	public static String updateAppFollowAll(UserProfile user, AppRecord app,
			String fechaactualizacionmarket) {
		String urlStructure = updateAppFollowAllMethod
				+ "?p_codigo=%s&p_codigoApp=%s&p_ispublic=%s&p_isinstalled=%s&p_versioninstalled=%s&p_key=%s";
		String sourcePhrase = Strings.EMPTY;
		WsRequest request = new WsRequest(new WsSigner(), backendUrl, updateAppFollowAllMethod);
		// Only the first appInfo entry is used, so appInfo must hold at least one element.
		// Booleans become text: user "7", app "42", public true, installed false and date "d" give
		// the key source "742truefalsed".
		request.keySource = user.id + app.id + String.valueOf(((AppInfo) app.appInfo.get(0)).isPublic)
				+ String.valueOf(((AppInfo) app.appInfo.get(0)).installed) + fechaactualizacionmarket;
		// The date goes URL-encoded into p_versioninstalled, while the key source above holds it
		// raw.
		request.httpSource = String.format(backendUrl
				+ urlStructure, user.id, app.id, ((AppInfo) app.appInfo.get(0)).isPublic,
				((AppInfo) app.appInfo.get(0)).installed, HttpUtil.urlEncode(fechaactualizacionmarket),
				sourcePhrase);
		return request.toJson();
	}

	public static String addAppFollowAll(UserProfile user, AppRecord app,
			boolean isInstalled, boolean isPublic,
			String fechaactualizacionmarket) {
		String urlStructure = addAppFollowAllMethod
				+ "?p_codigo=%s&p_codigoApp=%s&p_ispublic=%s&p_isinstalled=%s&p_versioninstalled=%s&p_key=%s";
		// Same order as updateAppFollowAll: public comes before installed, matching the URL
		// parameters.
		String sourcePhrase = user.id + app.id
				+ String.valueOf(isPublic)
				+ String.valueOf(isInstalled) + fechaactualizacionmarket;
		String signature = WsSigner.signWithUser(addAppFollowAllMethod,
				sourcePhrase, user);
		return String.format(backendUrl + urlStructure,
				user.id, app.id, isPublic, isInstalled,
				HttpUtil.urlEncode(fechaactualizacionmarket), signature);
	}

	public static String delTweet(UserProfile user, String tweet) {
		String urlStructure = delTweetMethod + "?p_codigo=%s&p_idtweet=%s&p_key=%s";
		// The tweet id goes raw into both the key source and the URL.
		String sourcePhrase = user.id + tweet;
		String signature = WsSigner.signWithUser(delTweetMethod,
				sourcePhrase, user);
		return String.format(backendUrl + urlStructure, user.id, tweet, signature);
	}

	public static String notifyAllSend(UserProfile user) {
		String urlStructure = notifyAllSendMethod
				+ "?p_codigo=%s&p_key=%s";
		String sourcePhrase = user.id;
		String signature = WsSigner.signWithUser(notifyAllSendMethod,
				sourcePhrase, user);
		return String.format(backendUrl + urlStructure,
				user.id, signature);
	}

	public static String delUserFollow(UserProfile user, UserProfile userFollow) {
		String urlStructure = delUserFollowMethod
				+ "?p_codigo=%s&p_codigouserFollow=%s&p_key=%s";
		String sourcePhrase = user.id + userFollow.id;
		String signature = WsSigner.signWithUser(delUserFollowMethod,
				sourcePhrase, user);
		return String.format(backendUrl + urlStructure,
				user.id, userFollow.id, signature);
	}

	/**
	 * Same key source and URL as delAppFollow, but left unsigned for WsSigner.buildUrl, so the two
	 * must stay in step.
	 */
	public static String delAppFollowRequest(UserProfile user, AppRecord app) {
		String urlStructure = delAppFollowMethod
				+ "?p_codigo=%s&p_codigoApp=%s&p_key=%s";
		String sourcePhrase = Strings.EMPTY;
		WsRequest request = new WsRequest(new WsSigner(), backendUrl, delAppFollowMethod);
		request.keySource = user.id + app.id;
		request.httpSource = String.format(backendUrl
				+ urlStructure, user.id, app.id, sourcePhrase);
		return request.toJson();
	}

	public static String notifyAllSendRequest(UserProfile user) {
		String urlStructure = notifyAllSendMethod
				+ "?p_codigo=%s&p_key=%s";
		String sourcePhrase = Strings.EMPTY;
		WsRequest request = new WsRequest(new WsSigner(), backendUrl, notifyAllSendMethod);
		request.keySource = user.id;
		request.httpSource = String.format(backendUrl
				+ urlStructure, user.id, sourcePhrase);
		return request.toJson();
	}

	public static String notifyAppRead(UserProfile user, AppRecord app) {
		String urlStructure = notifyAppReadMethod
				+ "?p_codigo=%s&p_codigoApp=%s&p_key=%s";
		String sourcePhrase = user.id + app.id;
		String signature = WsSigner.signWithUser(notifyAppReadMethod,
				sourcePhrase, user);
		return String.format(backendUrl + urlStructure,
				user.id, app.id, signature);
	}

	public static String updateUser(UserProfile user) {
		String urlStructure = updateUserMethod
				+ "?p_codigo=%s&p_login=%s&p_password=%s&p_nombre=%s&p_idioma=%s&p_email=%s&p_twitter=%s&p_avatar=%s&p_observacion=%s&p_so=%s&p_so_version=%s&p_terminal=%s&p_modelo=%s&p_key=%s";
		// Thirteen fields are joined in the order of the URL parameters. A null field adds the
		// text "null" to the phrase, and any new parameter has to be added here in the same
		// position.
		String sourcePhrase = user.id + user.key + user.value
				+ user.name + user.language + user.email + user.twitter
				+ user.avatar + user.observation + user.os
				+ user.osRelease + user.terminal + user.model;
		String signature = WsSigner.signWithUser(updateUserMethod,
				sourcePhrase, user);
		// key, name, email, twitter, observation and the device fields are URL-encoded; id, value,
		// language and avatar go in raw.
		return String.format(backendUrl + urlStructure,
				user.id, HttpUtil.urlEncode(user.key), user.value,
				HttpUtil.urlEncode(user.name), user.language,
				HttpUtil.urlEncode(user.email),
				HttpUtil.urlEncode(user.twitter), user.avatar,
				HttpUtil.urlEncode(user.observation), HttpUtil.urlEncode(user.os),
				HttpUtil.urlEncode(user.osRelease), HttpUtil.urlEncode(user.terminal),
				HttpUtil.urlEncode(user.model), signature);
	}
	
	public static String notifyAppReadRequest(UserProfile user,
			AppRecord app) {
		String urlStructure = notifyAppReadMethod + "?p_codigo=%s&p_codigoApp=%s&p_key=%s";
		String sourcePhrase = Strings.EMPTY;
		WsRequest request = new WsRequest(new WsSigner(), backendUrl, notifyAppReadMethod);
		// Same key source as notifyAppRead; only the signing is deferred.
		request.keySource = user.id + app.id;
		request.httpSource = String.format(backendUrl + urlStructure, user.id, app.id, sourcePhrase);
		return request.toJson();
	}
}
