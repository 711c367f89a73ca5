/*
 * Network helpers built on the app's global Context: connectivity checks through
 * ConnectivityManager, a GET path and a form POST path. fetchDefault and post both add 2 s to
 * their connect and read timeouts when mobile data is connected. fetch parses the body through
 * XmlStringParser and maps each failure to a keyed MessageException, while post returns the raw
 * UTF-8 body and rethrows MessageException unchecked.
 */
package com.mirerel.c;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mirerel.appapk_new.free.gestor.AppController;
import com.mirerel.b.MessageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    private static Hashtable cache = new Hashtable();

    /**
     * Null becomes an empty string; the result is form encoding in UTF-8, so a space becomes "+".
     */
    public static String urlEncode(String value) {
        String encoded = null;
        try {
            if (value == null) {
                value = Strings.EMPTY;
            }
            encoded = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            encoded = Strings.EMPTY;
        }

        return encoded;
    }

    /**
     * Base limits are 5000 ms to connect and 20000 ms to read; on mobile they become 7000 and
     * 22000.
     */
    public static String fetchDefault(final String urlAddress) throws MessageException {
        int connectTimeout = 5000;
        int readTimeout = 20000;
        if (HttpUtil.isMobileConnected(AppController.getContext())) {
            connectTimeout += 2000;
            readTimeout += 2000;
        }
        return HttpUtil.fetch(urlAddress, connectTimeout, readTimeout);
    }

    /**
     * Returns the text of the response's string or root element, not the raw body.
     */
    public static String fetch(final String urlAddress, final int connectTimeout, final int readTimeout) throws MessageException {
        String result = Strings.EMPTY;

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlAddress);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.connect();
            InputStream response = urlConnection.getInputStream();
            result = XmlStringParser.parseStream(response);
        } catch (UnknownHostException ex) {
            throw new MessageException("ERROR_HTTP_UNKNOW_HOST");
        } catch (SocketTimeoutException ex) {
            throw new MessageException("ERROR_HTTP_TIMEOUT");
        } catch (IOException ex) {
            throw new MessageException("ERROR_HTTP_CONECTED");
        } catch (Exception ex) {
            throw new MessageException("ERROR_UNDEFINED", ex);
        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }


    //HTTP/1.1
    public static String post(String url, ArrayList<NameValuePair> params) {
        // Sends params as a UTF-8 form body over HTTP/1.1 with the same timeouts as fetchDefault.
        // Because the method declares no checked exceptions, callers cannot write catch
        // (MessageException); they must catch Exception and test the type.
        HttpClient httpClient = null;
        String result = null;
        try {

            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
            int mobileExtra = 0;
            if (HttpUtil.isMobileConnected(AppController.getContext())) {
                mobileExtra = 2000;
            }
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 5000 + mobileExtra;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            int timeoutSocket = 20000 + mobileExtra;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);

            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = httpClient.execute(httpPost);

            // Any status other than 200 fails here, even a success such as 204.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new MessageException("ERROR_HTTP_BADREQUEST");
            }

            result = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (MessageException ex) {
            throw HttpUtil.<RuntimeException>rethrowUnchecked(ex);
        } catch (IOException ex) {
            throw HttpUtil.<RuntimeException>rethrowUnchecked(new MessageException("ERROR_HTTP_CONECTED", ex));
        } catch (Exception ex) {
            throw HttpUtil.<RuntimeException>rethrowUnchecked(new MessageException("ERROR_HTTP_CONECTED", ex));
        } finally {
            if (httpClient != null) {
                // Shutting down the connection manager frees the client's connections whether or
                // not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        // getNetworkInfo returns null on devices without that network type, hence the check before
        // isConnected.
        return (manager != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        return (manager != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected());
    }

    // ConnectivityManager class to aid in determining the network connectvity
    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // Check whether the device is on any network
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        // Looks at the active network of any type, not only Wi-Fi or mobile.
        return (manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected());
    }

    // Throws a checked exception from a method that declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so a checked exception escapes untouched;
        // callers infer T as RuntimeException, and the declared return type only lets them write
        // "throw", since nothing is ever returned.
        throw (T) thrown;
    }
}
