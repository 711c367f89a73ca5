/*
 * Builds signed URLs for the frontend query methods: followed apps and users, news, tweets,
 * searches, and app lookups by namespace or repository. Each method formats a URL whose last
 * parameter, p_key, carries a signature of the method name and a key source built from the request
 * values. All but getUserByValidation sign with WsSigner.signWithUser, which mixes in the
 * profile's token; getUserByValidation uses WsSigner.sign with no token and sends no p_codigo. The
 * key source lists values in the same order as the URL parameters it covers. Callers get a
 * finished URL, and nothing here performs the request.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.model.AppRecord;
import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.c.HttpUtil;

public class FrontendWsUrls {

	 /**
	  * This copy of WsSigner.baseUrl is taken once at class initialization, so later changes to
	  * baseUrl are not seen here.
	  */
	 private static String frontendUrl = WsSigner.baseUrl + "wsfrontend.asmx/";
	 private static String getTweetsMethod = "GetTweets";
	 private static String addTweetMethod = "AddTweetNew";
	 private static String getAppFollowMethod = "GetAplicationFollow";
	 private static String getAppFollowOtherUserMethod =
	 "GetAplicationFollowOtherUser";
	 private static String getAppFollowOtherUserFlyMethod =
	 "GetAplicationFollowOtherUserFly";
	 private static String getNewsAppFollowMethod = "GetNewsAplicationFollow";
	 private static String getNewsTweetFollowMethod = "GetNewsTweetFollow";
	 private static String getUpdateAppFollowMethod = "GetUpdateAplicationFollow";
	 private static String getUserUpdateMethod = "GetUserUpdate";
	 private static String getUserFollowMethod = "GetUserFollow";
	 private static String getUserFollowOtherMethod = "GetUserFollowOther";
	 private static String getUsersMethod = "GetUsers";
	 private static String getUserBySearchMethod = "Get_UserBySearch";
	 private static String getAppByNamespaceMethod = "Get_AppByNamespace";
	 private static String getAppByNamespaceVersionMethod =
	 "Get_AppByNamespaceVersion2";
	 private static String getAppBySearchMethod = "Get_AppBySearchNew";
	 private static String getAppBySearchFlyMethod = "Get_AppBySearchFlyNew";
	 private static String getUserByValidationMethod =
	 "GetUserByValidationMore3";
	 private static String getAppByRepositoryMethod = "Get_AppByRepositorio";
	 
	/**
	 * The class holds only static members, and this public constructor does nothing.
	 */
	public FrontendWsUrls(){
	}
	 
	public static String getUserUpdate(UserProfile user) {
		String urlStructure = getUserUpdateMethod + "?p_codigo=%s&p_key=%s";
		// The key source is the user id alone, so the signed phrase is "MGetUserUpdate-P", then
		// the id, then "-T" and the token.
		String signature = WsSigner.signWithUser(getUserUpdateMethod, user.id, user);
		return String.format(frontendUrl + urlStructure, user.id, signature);
	}

	public static String getUserFollowOther(UserProfile user, UserProfile userFollow) {
		String urlStructure = getUserFollowOtherMethod
				+ "?p_codigo=%s&p_codigoother=%s&p_key=%s";
		// Both ids are signed and sent, with the follower's id first.
		String sourcePhrase = user.id + userFollow.id;
		String signature = WsSigner.signWithUser(getUserFollowOtherMethod,
				sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id,
				userFollow.id, signature);
	}

	public static String getAppByNamespace(UserProfile user, AppRecord app, String language) {
		String urlStructure = getAppByNamespaceMethod
				+ "?p_codigo=%s&p_namespace=%s&p_idioma=%s&p_key=%s";
		// The namespace comes from app.extraInfo: raw in the key source and URL-encoded in
		// p_namespace. The language goes in raw both times.
		String sourcePhrase = user.id + app.extraInfo
				+ language;
		String signature = WsSigner.signWithUser(getAppByNamespaceMethod,
				sourcePhrase, user);
		return String.format(frontendUrl + urlStructure,
				user.id, HttpUtil.urlEncode(app.extraInfo), language, signature);
	}

	public static String getAppByNamespaceVersion(UserProfile user, AppRecord apk, String language, String version) {
		String urlStructure = getAppByNamespaceVersionMethod
				+ "?p_codigo=%s&p_namespace=%s&p_idioma=%s&p_versioninstalled=%s&p_key=%s";
		// The key source order is id, namespace, language, version, matching the URL; the version
		// is encoded only in the URL.
		String sourcePhrase = user.id + apk.extraInfo
				+ language + version;
		String signature = WsSigner.signWithUser(getAppByNamespaceVersionMethod,
				sourcePhrase, user);
		return String.format(frontendUrl + urlStructure,
				user.id, HttpUtil.urlEncode(apk.extraInfo), language,
				HttpUtil.urlEncode(version), signature);
	}

	public static String getAppFollow(UserProfile user, String language) {
		String urlStructure = getAppFollowMethod + "?p_codigo=%s&p_idioma=%s&p_key=%s";
		// For id "7" and language "es", the key source is "7es".
		String sourcePhrase = user.id + language;
		String signature = WsSigner.signWithUser(getAppFollowMethod,
				sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id, language, signature);
	}

	public static String getAppFollowOtherUser(UserProfile user, String language, UserProfile userFollow) {
		String urlStructure = getAppFollowOtherUserMethod
				+ "?p_codigo=%s&p_idioma=%s&p_codigouserfollow=%s&p_key=%s";
		// The language comes before the followed user's id in both the key source and the URL.
		String sourcePhrase = user.id + language
				+ userFollow.id;
		String signature = WsSigner.signWithUser(
				getAppFollowOtherUserMethod, sourcePhrase, user);
		return String.format(frontendUrl + urlStructure,
				user.id, language, userFollow.id, signature);
	}

	public static String getAppByRepository(UserProfile user, String namespace, String language) {
		String urlStructure = getAppByRepositoryMethod
				+ "?p_codigo=%s&p_app=%s&p_idioma=%s&p_key=%s";
		// The namespace is encoded in p_app but signed raw.
		String sourcePhrase = user.id + namespace + language;
		String signature = WsSigner.signWithUser(getAppByRepositoryMethod, sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id, HttpUtil.urlEncode(namespace), language, signature);
	}

	public static String getAppBySearch(UserProfile user, String search,
			String language, int from) {
		String urlStructure = getAppBySearchMethod
				+ "?p_codigo=%s&p_search=%s&p_idioma=%s&p_desde=%s&p_key=%s";
		// The offset from is placed in p_desde but left out of the key source, so paging does not
		// change the signature: searching "x" from 0 and from 20 signs the same phrase.
		String sourcePhrase = user.id + search + language;
		String signature = WsSigner.signWithUser(getAppBySearchMethod,
				sourcePhrase, user);
		return String.format(frontendUrl + urlStructure,
				user.id, HttpUtil.urlEncode(search), language, from,
				signature);
	}

	public static String getTweets(UserProfile user, String codigoAplicationDestino,
			String codigoUserDestino, String idtweetdesde) {
		String urlStructure = getTweetsMethod + "?p_codigo=%s&p_codigoapp=%s&p_codigousuariodestino=%s&p_iddesde=%s&p_key=%s";
		// All four values go raw into the URL and, in the same order, into the key source; null
		// arguments would appear as "null" in both.
		String sourcePhrase = user.id + codigoAplicationDestino
				+ codigoUserDestino + idtweetdesde;
		String signature = WsSigner.signWithUser(getTweetsMethod,
				sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id,
				codigoAplicationDestino, codigoUserDestino, idtweetdesde,
				signature);
	}

	public static String addTweet(UserProfile user, String codigoAplicationDestino,
			String codigoUserDestino, String mensaje, String like) {
		String urlStructure = addTweetMethod + "?p_codigo=%s&p_codigoappdestino=%s&p_codigousuariodestino=%s&p_tweet=%s&p_like=%s&p_key=%s";
		// The message is signed raw but URL-encoded in p_tweet, and like comes last in both
		// places.
		String sourcePhrase = user.id + codigoAplicationDestino
				+ codigoUserDestino + mensaje + like;
		String signature = WsSigner.signWithUser(addTweetMethod,
				sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id,
				codigoAplicationDestino, codigoUserDestino,
				HttpUtil.urlEncode(mensaje), like, signature);
	}

	public static String getUserFollow(UserProfile user) {
		String urlStructure = getUserFollowMethod + "?p_codigo=%s&p_key=%s";
		String sourcePhrase = user.id;
		String signature = WsSigner.signWithUser(getUserFollowMethod, sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id, signature);
	}

	public static String getNewsAppFollow(UserProfile user, String language) {
		String urlStructure = getNewsAppFollowMethod + "?p_codigo=%s&p_idioma=%s&p_key=%s";
		String sourcePhrase = user.id + language;
		String signature = WsSigner.signWithUser(getNewsAppFollowMethod, sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id, language, signature);
	}

	public static String getUsers(UserProfile user) {
		String urlStructure = getUsersMethod + "?p_codigo=%s&p_key=%s";
		String sourcePhrase = user.id;
		String signature = WsSigner.signWithUser(getUsersMethod, sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id, signature);

	}

	public static String getNewsTweetFollow(UserProfile user, String maxId) {
		String urlStructure = getNewsTweetFollowMethod + "?p_codigo=%s&p_iddesde=%s&p_key=%s";
		// maxId is both signed and sent as p_iddesde, unlike the unsigned offset in
		// getAppBySearch.
		String sourcePhrase = user.id + maxId;
		String signature = WsSigner.signWithUser(getNewsTweetFollowMethod, sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id, maxId, signature);

	}

	public static String getUserByValidation(UserProfile user) {
		String urlStructure = getUserByValidationMethod + "?p_login=%s&p_password=%s&p_so=%s&p_so_version=%s&p_terminal=%s&p_modelo=%s&p_idioma=%s&p_key=%s";
		// Signed with WsSigner.sign, so no token is mixed in and no user id is sent. The seven
		// values follow URL order, and key, os, release, terminal and model are encoded only in
		// the URL.
		String sourcePhrase = user.key + user.value + user.os + user.osRelease + user.terminal + user.model + user.language;
		String signature = WsSigner.sign(getUserByValidationMethod, sourcePhrase);
		return String.format(frontendUrl + urlStructure, HttpUtil.urlEncode(user.key),
				user.value, HttpUtil.urlEncode(user.os),
				HttpUtil.urlEncode(user.osRelease), HttpUtil.urlEncode(user.terminal), HttpUtil.urlEncode(user.model),
				user.language, signature);

	}

	public static String getUpdateAppFollow(UserProfile user, String language) {
		String urlStructure = getUpdateAppFollowMethod + "?p_codigo=%s&p_idioma=%s&p_key=%s";
		// Same shape as getAppFollow and getNewsAppFollow: the key source is the id followed by
		// the language.
		String sourcePhrase = user.id + language;
		String signature = WsSigner.signWithUser(getUpdateAppFollowMethod, sourcePhrase, user);
		return String.format(frontendUrl + urlStructure, user.id, language, signature);
	}
}
