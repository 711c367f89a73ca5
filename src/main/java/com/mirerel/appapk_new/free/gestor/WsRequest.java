/*
 * Holds one deferred web-service call as four strings and turns it into JSON and back; both
 * directions use the same four keys, so they must change together.
 */
package com.mirerel.appapk_new.free.gestor;

import org.json.JSONException;
import org.json.JSONObject;

class WsRequest {

	final WsSigner owner;
	public String ws;
	public String method;
	public String keySource;
	public String httpSource;

	public WsRequest(WsSigner signer, String call) throws JSONException {
		owner = signer;
		try {
			JSONObject json = new JSONObject(call);
			this.ws = json.getString("WS");
			this.method = json.getString("Metodo");
			this.keySource = json.getString("StringParaObtenerKey");
			this.httpSource = json.getString("StringParaHacerHttp");
		} catch (JSONException e) {
			throw e;
		}
	}

	/**
	 * keySource and httpSource stay null until the caller sets them; otherwise toJson writes the
	 * text "null".
	 */
	public WsRequest(WsSigner signer, String wsUrl,
			String method) {
		owner = signer;
		this.ws = wsUrl;
		this.method = method;
	}

	public String toJson() {
		return String
				.format(
						"{\"WS\":\"%s\",\"Metodo\":\"%s\",\"StringParaObtenerKey\":\"%s\",\"StringParaHacerHttp\":\"%s\"}",
						ws, method, keySource, httpSource);
	}

}
