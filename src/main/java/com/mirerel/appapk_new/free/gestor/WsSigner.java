/*
 * Signs web-service requests: sign hashes the method and key source, signWithUser adds the user's
 * token, and buildUrl finishes a stored WsRequest.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.appapk_new.free.model.UserProfile;
import com.mirerel.c.Md5Util;

import org.json.JSONException;

public class WsSigner {
	public static String baseUrl = System.getProperty("wsBaseUrl", "http://ws.example/service/");

	public static String buildUrl(UserProfile user, String url) throws JSONException {
		WsSigner signer = new WsSigner();
		WsRequest request = new WsRequest(signer, url);
		String signature = signWithUser(request.method, request.keySource,
				user);
		// This works because the stored httpSource ends in p_key=. The token used is the one the
		// user holds now, not the one held when the JSON was made.
		return request.httpSource + signature;
	}

	// MD5 of the method name and key source, sent as p_key
	static String sign(String method, String keySource) {
		return Md5Util.md5(String.format("M%s-P%s", method, keySource));
	}

	static String signWithUser(String method, String keySource,
			UserProfile user) {
		return Md5Util.md5(String.format("M%s-P%s-T%s", method, keySource,
				user.token));
	}
}
