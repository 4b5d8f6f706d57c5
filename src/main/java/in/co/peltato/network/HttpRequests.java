package in.co.peltato.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import in.co.peltato.common.AppUtils;

/**
 * Blocking HTTP calls to the app's server. Each returns the reply body as text (also for an error
 * status, whose body carries the server's message); a failed connection throws. Calls made for a
 * signed-in user send the stored auth token in the Authorization header.
 */
public final class HttpRequests {
    /**
     * In milliseconds: 15 s to connect and 30 s to read each reply.
     */
    private static final int connectTimeout = 15000;
    private static final int readTimeout = 30000;

    private HttpRequests() {
    }

    /**
     * False when there is no active network. True does not mean the server answers.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String getText(String url, Context context) throws IOException {
        // The context is passed as authContext, so the auth token is sent.
        return send("GET", url, null, null, context);
    }

    /**
     * GET with the parameters in the query string.
     */
    public static String getWithParams(String url, List<? extends NameValuePair> params, Context context) throws IOException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair param : params) {
            // Names and values are URL-encoded, and a null value is sent empty. A value "a b"
            // becomes "a+b".
            query.append(query.length() == 0 ? "" : "&").append(encode(param.getName())).append('=').append(encode(param.getValue()));
        }
        // Adds "&" when the URL already has a query, so "x?a=1" with b=2 gives "x?a=1&b=2". An
        // empty list leaves a trailing "?".
        return send("GET", url + (url.indexOf('?') < 0 ? "?" : "&") + query, null, null, context);
    }

    /**
     * Form POST without the auth token (the login).
     */
    public static String postForm(String url, Map<String, String> params) throws IOException {
        return send("POST", url, "application/x-www-form-urlencoded", formBody(params), null);
    }

    /**
     * Form POST; the body is left out when there are no parameters, and the auth token is sent when
     * auth is true.
     */
    public static String postFormOptionalBody(String url, Map<String, String> params, Context context, boolean auth) throws IOException {
        // Without a body, send sets neither output nor Content-Type.
        String body = params == null || params.isEmpty() ? null : formBody(params);
        return send("POST", url, "application/x-www-form-urlencoded", body, auth ? context : null);
    }

    public static String postJson(Context context, String url, JSONObject json, boolean auth) throws IOException {
        // json must not be null. Its text is the body.
        return send("POST", url, "application/json", json.toString(), auth ? context : null);
    }

    /**
     * POST of the parameters as one JSON object of strings.
     */
    public static String postParamsAsJson(String url, List<? extends NameValuePair> params, Context context) throws IOException {
        JSONObject json = new JSONObject();
        for (NameValuePair param : params) {
            try {
                // Any failure of put is rethrown as IOException, the one checked exception callers
                // handle.
                json.put(param.getName(), param.getValue());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        // Always sends the auth token, since the context is passed as authContext.
        return send("POST", url, "application/json", json.toString(), context);
    }

    public static String postParamsAsJsonOk(String url, List<? extends NameValuePair> params, Context context) throws IOException {
        return postParamsAsJson(url, params, context);
    }

    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs follow the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return body.toString();
    }

    private static String encode(String value) throws IOException {
        // UnsupportedEncodingException is an IOException, which is why this method declares it.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * One request; authContext, when given, is where the auth token is read from.
     */
    private static String send(String method, String url, String contentType, String body, Context authContext) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // Without a stored token the header is sent as an empty string.
            if (authContext != null) {
                connection.setRequestProperty("Authorization", PreferenceManager
                        .getDefaultSharedPreferences(authContext).getString(AppUtils.authKey, ""));
            }
            if (body != null) {
                // Encoded before writing. The charset in Content-Type must stay UTF-8 to match.
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // For status 400 and above the error body is read, so the server's message comes back
            // as text. The error stream can be null when there is no body.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server states.
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
