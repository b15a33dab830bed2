package com.tormevex.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.base.ETMan;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Base of every data manager: the app's preferences (one SharedPreferences of the application)
 * and handle(), which asks the API server on a background thread. A Map or a List of
 * NameValuePair is sent as GET parameters after the URL; any other object (a bean) is posted as
 * form fields. The body goes to the converter off the main thread, and its result to
 * listener.onComplete(url, result) on the main thread; a non-200 answer, an I/O error or a
 * converter exception goes to listener.onFail(url, message).
 */
public class SuperDataMan {

    public static final String SETTING_PLAY_BACKGROUND = "setting_play_background";
    public static final String SETTING_PLAY_CLOSE = "setting_play_close";
    public static final String SETTING_2G = "setting_2g";

    private static final String PREFS = "et_prefs";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Needs ETMan's context, which ETApplication.onCreate sets. Every key lives in the one
     * "et_prefs" file.
     */
    private static SharedPreferences prefs() {
        return ETMan.getManager().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPref(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getPref(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static Integer getPref(String key, Integer def) {
        // def is unboxed, so a null def throws NullPointerException. A key stored as another type
        // throws ClassCastException.
        return prefs().getInt(key, def);
    }

    public static Long getPref(String key, Long def) {
        return prefs().getLong(key, def);
    }

    public static void savePref(String key, String value) {
        // apply() writes to disk in the background. Later reads in this process already see the
        // new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void savePref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void savePref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void savePref(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** params: a Map or a List of NameValuePair (GET parameters), or a bean (posted as form fields). */
    public void handle(final String url, final Object params, final HttpModuleHandleListener listener,
            final IHttpJsonConvert convert) {
        // Both the network call and convert run on the pool. Only the listener calls go back to
        // the main thread.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // A non-200 answer, an I/O error, a timeout and a converter exception all end
                    // in onFail.
                    result = convert.convert(request(url, params));
                } catch (Exception e) {
                    final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // listener may be null. The result is then dropped, which is what
                            // MonitorDataMan.transfer relies on.
                            if (listener != null) {
                                listener.onFail(url, message);
                            }
                        }
                    });
                    return;
                }
                final Object value = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(url, value);
                        }
                    }
                });
            }
        });
    }

    /** The same request, answered to an ETNetWorkCallBack. */
    public void handle(final String url, final Object params, final ETNetWorkCallBack callBack,
            final IHttpJsonConvert convert) {
        // A fresh bean is made for each request and carries nothing. callBack must not be null: it
        // is called without a check.
        final HttpRequestBean bean = new HttpRequestBean();
        handle(url, params, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                callBack.onSuccess(bean, result);
            }

            @Override
            public void onFail(Object tag, String error) {
                callBack.onFailure(bean, error);
            }
        }, convert);
    }

    private static void post(Runnable r) {
        // A new Handler on the main looper, so this works from any thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Does the request on the calling thread and returns the body of a 200 answer. */
    private static String request(String url, Object params) throws Exception {
        // Only a bean sets form. A Map, a List or null gives a GET, and a bean whose fields are
        // all null still gives a POST with an empty body.
        String form = null;
        if (params instanceof Map || params instanceof List) {
            String query = query(params);
            if (query.length() > 0) {
                // Uses '?' when the URL has no query yet, '&' otherwise. An empty query leaves the
                // URL as it is.
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
        } else if (params != null) {
            form = form(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s each for connecting and for each read, not for the whole answer.
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written and closed before getResponseCode, which sends the request.
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any code other than 200, redirects and 204 included, becomes an exception that
            // handle turns into onFail.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the answer declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every throw.
            conn.disconnect();
        }
    }

    /**
     * Map entries or NameValuePairs as name=value&... Callers encode values such as keywords
     * themselves, so a value made only of URL-safe characters is sent as it is; any other value
     * is encoded here.
     */
    private static String query(Object params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params instanceof Map) {
            for (Object o : ((Map<?, ?>) params).entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                // A null value is sent as "name=" with nothing after it.
                append(sb, String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()), false);
            }
        } else {
            for (Object o : (List<?>) params) {
                // Every element must be a NameValuePair, or the cast throws and the request fails.
                NameValuePair p = (NameValuePair) o;
                append(sb, p.getName(), p.getValue() == null ? "" : p.getValue(), false);
            }
        }
        return sb.toString();
    }

    /** A bean's non-null fields as an urlencoded form. */
    private static String form(Object bean) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Only the bean's own class is read, not its superclasses. Static fields are skipped.
        for (Field f : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // Lets private fields be read.
            f.setAccessible(true);
            Object v = f.get(bean);
            if (v != null) {
                append(sb, f.getName(), String.valueOf(v), true);
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value, boolean encode) throws Exception {
        if (sb.length() > 0) {
            sb.append('&');
        }
        // Form values are always encoded. A query value is kept as it is when it only has these
        // characters, so "a%20b" passes unchanged while "a b" becomes "a+b". Names are never
        // encoded.
        if (encode || !value.matches("[A-Za-z0-9%._~*+\\-]*")) {
            value = URLEncoder.encode(value, "UTF-8");
        }
        sb.append(name).append('=').append(value);
    }
}
