/*
 * Static HTTP helpers on Apache HttpClient. GET, POST and the string wrapper all go through
 * execute, which applies headers, logs the request and runs it on a fresh client from
 * createClient. It then rejects error statuses and returns the body stream, unzipping gzip bodies.
 * HEAD builds its own query string and only logs the status. The caller owns the returned stream
 * and must close it.
 */
package com.calbedor.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.tools.android.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * http 访问静态工具类（Apache HttpClient）
 */
public class HttpUtility {
    /** Last redirect target, set by RedirectUrlHandler. */
    public String redirectUrl = null;

    public static void log(String msg) {
        AppLogger.log("HttpUtility", msg);
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }

    public static String httpPostString(String url, Map<String, String> headers,
                                        List<NameValuePair> params, String charset)
            throws ClientProtocolException, IOException {
        // The same charset encodes the form body and decodes the response text.
        return StringUtility.streamToString(httpPostInputStream(url, headers, params, charset), charset);
    }

    public static InputStream httpPostInputStream(String url, Map<String, String> headers,
                                                  List<NameValuePair> params, String charset)
            throws ClientProtocolException, IOException {
        HttpPost post = new HttpPost(url);
        // params are sent as an application/x-www-form-urlencoded body in the given charset.
        post.setEntity(new UrlEncodedFormEntity(params, charset));
        return execute(post, headers);
    }

    public static InputStream httpGetInputStream(String url, Map<String, String> headers)
            throws ClientProtocolException, IOException {
        return execute(new HttpGet(url), headers);
    }

    public static InputStream httpGetInputStream(String url)
            throws ClientProtocolException, IOException {
        return httpGetInputStream(url, null);
    }

    /**
     * params go out as the query string, each value URL-encoded as UTF-8.
     */
    public static void httpHead(String url, HashMap params)
            throws ClientProtocolException, IOException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // params must not be null; keys and values go through String.valueOf, so a null value is
        // sent as "null".
        for (Object key : params.keySet()) {
            pairs.add(new BasicNameValuePair(String.valueOf(key), String.valueOf(params.get(key))));
        }
        String query = URLEncodedUtils.format(pairs, "utf-8");
        HttpResponse response = createClient().execute(
                new HttpHead(url + (url.contains("?") ? "&" : "?") + query));
        // The response is only logged; nothing is returned and the status is not checked.
        log("HEAD " + url + " " + response.getStatusLine());
    }

    public static String getUrlEncodeString(String text, String charset)
            throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset);
    }

    public static String getUrlDecodeString(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "utf-8");
    }

    private static DefaultHttpClient createClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        // A new client is made for every request, with 20-second connect and 30-second read
        // timeouts, so no connection is reused across calls.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
        client.setRedirectHandler(new LoggingRedirectHandler());
        return client;
    }

    /**
     * Sends the request with the given headers and returns the body, unpacked when it comes
     * gzip-encoded. A status of 400 or more throws HttpResponseException.
     */
    private static InputStream execute(HttpUriRequest request, Map<String, String> headers)
            throws ClientProtocolException, IOException {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // setHeader replaces any header of the same name already on the request.
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        log(request.getMethod() + " " + request.getURI());
        HttpResponse response = createClient().execute(request);
        int status = response.getStatusLine().getStatusCode();
        if (status >= 400) {
            // Aborting releases the connection before the exception, since no caller will read
            // this body.
            request.abort();
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        if (response.getEntity() == null) {
            // A response without a body yields an empty stream, so callers never receive null.
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream in = response.getEntity().getContent();
        Header encoding = response.getFirstHeader("Content-Encoding");
        // The check ignores case and matches "gzip" anywhere in the header value.
        if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
            in = new GZIPInputStream(in);
        }
        return in;
    }
}
