/*
 * Builds form-encoded POST requests to the push server and runs them one at a time on a single
 * worker thread. Callers put their fields in an insertion-ordered map, and post URL-encodes each
 * value, joins the values with mapToUrlParam, sends them and reports the outcome through an
 * HttpCallback. With one thread, requests finish in the order they were queued.
 */
package com.galnero.anddiff.push;

import android.util.Log;

import com.galnero.anddiff.MyApp;
import com.protostar.unity.app.ConstString;
import com.protostar.unity.utils.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the push server at ConstString.pushServerUrl. Every call runs off the main thread, and
 * its callback runs on that worker thread.
 */
public abstract class AbstractPushHttp {

    /**
     * Shares AbstractAllPush's tag so logResult's lines appear with the rest of the push logs.
     */
    private final static String TAG = AbstractAllPush.TAG;

    /**
     * One thread serves every request, so a slow request delays every request queued behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * ret is true only for HTTP 200, and then msg is the response body; otherwise msg holds "HTTP
     * <code>" or the exception text.
     */
    public interface HttpCallback {
        void onResult(boolean ret, String msg);
    }

    /**
     * Joins the entries as k=v&k=v in the map's own order, values unencoded: the text the sign is
     * made from.
     */
    public static String mapToUrlParam(Map<String, Object> map) {
        // For example {userId=u1, serverId=1} becomes "userId=u1&serverId=1"; an empty map gives
        // "" and a null value prints as "null".
        StringBuilder param = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (param.length() > 0) {
                param.append('&');
            }
            param.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return param.toString();
    }

    /** Posts the signed map to the register path; the user id goes in the query. */
    public static void pushHttp(String userId, Map<String, Object> map, HttpCallback callback) {
        // The user id is encoded here because it goes into the URL itself, while the map's values
        // are encoded later in post.
        post("/push/register?userId=" + encode(userId), map, callback);
    }

    public static void unRegistry(String userId, String serverId, HttpCallback callback) {
        // LinkedHashMap keeps userId ahead of serverId, so the body reads userId=...&serverId=...
        // in that order.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userId", userId);
        map.put("serverId", serverId);
        post("/push/unregister", map, callback);
    }

    /** Asks the server to reset the badge of the user the last registration saved. */
    public static void clearBadge() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // Uses the saved id rather than MyApp.userid; with nothing saved, an empty userId is sent.
        map.put("userId", PrefUtils.getUserid(MyApp.mContext));
        post("/push/clearBadge", map, logResult("clearBadge"));
    }

    /**
     * A callback that only writes the outcome to the debug log, for requests whose result nothing
     * acts on.
     */
    static HttpCallback logResult(final String what) {
        return new HttpCallback() {
            @Override
            public void onResult(boolean ret, String msg) {
                Log.d(TAG, what + " " + ret + ": " + msg);
            }
        };
    }

    /**
     * Returns at once, and the request runs later on the executor thread, which also invokes
     * callback; callback must be non-null because it is called unconditionally.
     */
    static void post(final String path, final Map<String, Object> map, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                String msg;
                HttpURLConnection conn = null;
                try {
                    // Values go into a new ordered map already URL-encoded, so the caller's map
                    // stays as it was; String.valueOf turns a number such as providerType 2 into
                    // "2".
                    Map<String, Object> encoded = new LinkedHashMap<String, Object>();
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        encoded.put(entry.getKey(), encode(String.valueOf(entry.getValue())));
                    }
                    conn = (HttpURLConnection) new URL(ConstString.pushServerUrl + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Ten-second limits keep a stalled server from blocking the queued requests
                    // for longer than that.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    // Closing the stream completes the body before the response code is read.
                    out.write(mapToUrlParam(encoded).getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Only 200 counts; any other status, including other 2xx codes, gives ret
                    // false without reading a body.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Copies the body in 4096-byte chunks until read returns -1 at end of
                        // stream.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        ret = true;
                        msg = bytes.toString("UTF-8");
                    } else {
                        msg = "HTTP " + code;
                    }
                } catch (Exception e) {
                    // A timeout, a refused connection or a bad URL is reported through msg and
                    // does not escape the worker thread.
                    msg = e.toString();
                } finally {
                    // conn is still null if building the URL or opening the connection threw.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Called once per post, after the connection is released, on the worker thread, so
                // UI work must switch threads first.
                callback.onResult(ret, msg);
            }
        });
    }

    /**
     * Percent-encodes the value as UTF-8 form data, so "a b&c" becomes "a+b%26c"; if encoding
     * throws, the raw text is used.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
