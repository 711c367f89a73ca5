/*
 * Builds the token-request URL, signed without a token.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.c.HttpUtil;

public class SecurityWsUrls {
	private static String securityUrl = WsSigner.baseUrl + "wssecurity.asmx/";
	private static String getTokenMethod = "GetTokenNew";

	public static String getToken(UserProfile user) {
		String urlStructure = getTokenMethod
				+ "?p_login=%s&p_clave=%s&p_key=%s";
		String sourcePhrase = user.key + user.value;
		String signature = WsSigner.sign(getTokenMethod, sourcePhrase);
		// Only key and value are signed. p_version carries the version name, then an underscore
		// and AppConfig.launchCount, added after formatting, so a count of 7 ends the URL with
		// "_7".
		String result = String.format(securityUrl + urlStructure
				+ "&p_version=%s", HttpUtil.urlEncode(user.key), user.value, signature,
				AppConfig.getVersionName())
				+ "_" + String.valueOf(AppConfig.launchCount);
		return result;
	}

}
