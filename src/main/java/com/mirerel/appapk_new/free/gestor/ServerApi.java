/*
 * Fetches server URLs through HttpUtil and turns the text into a JSONObject, with every failure
 * reported as a MessageException key. sendRequest checks connectivity and then the wifi-only
 * preference, then fetches with or without the fixed timeout values. parseJson wraps the reply in
 * a "collection" array and raises the code of a server-reported exception. Wherever the key
 * ERROR_INVALIDKEY surfaces, the current user's token is cleared.
 */
package com.mirerel.appapk_new.free.gestor;

import com.mirerel.b.MessageException;
import com.mirerel.c.HttpUtil;
import com.mirerel.c.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
  /**
   * This flag is shared static state. Setting it true lets requests go out over non-wifi
   * connections even when the wifi-only preference is on.
   */
  public static Boolean offlineMode = false;

  public static String send(String url) throws MessageException {
    return ServerApi.sendRequest(url, false);
  }

  public static String sendWithTimeout(String url) throws MessageException {
    return ServerApi.sendRequest(url, true);
  }

  private static String sendRequest(String url, Boolean timeOut) throws MessageException {
    // This check sits outside the try block, so its error never reaches the token-clearing catch
    // below.
    if (!HttpUtil.isConnected(AppController.getContext()))
      throw new MessageException("ERROR_HTTP_CONECTED");

    try {
      // the "only wifi" preference blocks requests without wifi unless offlineMode is set
      if (!offlineMode && AppPreferences.isOnlyWifi())
        if (!HttpUtil.isWifiConnected(AppController.getContext()))
          throw new MessageException("ERROR_HTTP_DISEABLE");
      // The timed variant passes the fixed values 3000 and 8000 to HttpUtil.fetch; the other
      // variant uses HttpUtil.fetchDefault.
      if (timeOut)
        return HttpUtil.fetch(url, 3000, 8000);
      return HttpUtil.fetchDefault(url);
    } catch (MessageException ex) {
      // a rejected key clears the session token
      if (ex.getKey().equals("ERROR_INVALIDKEY"))
        if (AppConfig.getManager().currentUser != null) AppConfig.getManager().currentUser.token = Strings.EMPTY;
      throw ex;
    }
  }

  public static void execute(String url) throws MessageException {
    try {
      // The parsed object is discarded. The call only raises server-reported errors as exceptions.
      ServerApi.parseJson(ServerApi.send(url));
    } catch (MessageException ex) {
      if (ex.getKey().equals("ERROR_INVALIDKEY"))
        if (AppConfig.getManager().currentUser != null) AppConfig.getManager().currentUser.token = Strings.EMPTY;
      throw ex;
    }
  }

  public static JSONObject sendForJson(String url) throws MessageException {
    // Fetch errors already clear the token inside sendRequest. The catch below handles the codes
    // that parseJson raises from the reply body.
    String json = ServerApi.send(url);
    try {
      return ServerApi.parseJson(json);
    } catch (MessageException ex) {
      if (ex.getKey().equals("ERROR_INVALIDKEY"))
        if (AppConfig.getManager().currentUser != null) AppConfig.getManager().currentUser.token = Strings.EMPTY;
      throw ex;
    }
  }

  public static JSONObject sendTimedForJson(String url) throws MessageException {
    String json = ServerApi.sendRequest(url, true);
    try {
      return ServerApi.parseJson(json);
    } catch (MessageException ex) {
      if (ex.getKey().equals("ERROR_INVALIDKEY"))
        if (AppConfig.getManager().currentUser != null) AppConfig.getManager().currentUser.token = Strings.EMPTY;
      throw ex;
    }
  }

  public static String requestText(String url) throws MessageException {
    // passThrough returns its argument unchanged, so this is the raw text from the timed fetch,
    // with no JSON checks.
    return ServerApi.passThrough(ServerApi.sendRequest(url, true));
  }

  public static JSONObject parseJson(String json) throws MessageException {
    try {
      // the response is always wrapped into a "collection" array
      if (json.substring(0, 1).equals("["))
        json = "{\"collection\":" + json + "}";
      else
        json = "{\"collection\":[" + json + "]}";

      JSONObject object = new JSONObject(json);

      // Only the first element is checked. If it carries an "exception" object, its "Codigo"
      // becomes the MessageException key, so a server code of ERROR_INVALIDKEY also clears the
      // token in the callers.
      if (object.optJSONArray("collection") != null && object.optJSONArray("collection").length() != 0)
        if (((JSONObject) object.optJSONArray("collection").get(0)).optJSONObject("exception") != null)
          throw new MessageException(((JSONObject) object.optJSONArray("collection").get(0)).getJSONObject("exception").getString("Codigo"));

      return object;

    } catch (JSONException | StringIndexOutOfBoundsException ex) {
      // Malformed or empty text, or an exception object with no string "Codigo", ends up as
      // ERROR_FORMAT_OBJECT.
      throw new MessageException("ERROR_FORMAT_OBJECT");
    }
  }

  private static String passThrough(String str) {
    return str;
  }
}
