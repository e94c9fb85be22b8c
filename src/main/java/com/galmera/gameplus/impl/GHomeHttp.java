package com.galmera.gameplus.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.callback.HttpCallback;
import com.galmera.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.IMEIUtil;
import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.network.GLGetRequest;
import com.galmera.gameplus.utils.network.GLPostRequest;
import com.galmera.gameplus.utils.network.HttpConnecter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's HTTP layer under ServerApi. Requests run on a small pool of background threads and
 * every callback is delivered on the main thread.
 * <p>The body (a query string for get) is form-encoded: the common parameters appid, channel,
 * sdkVersion, token (only while Config.TOKEN is set) and device_id (only when the caller gave no
 * deviceid), then the caller's parameters, which win on a clash. Null values are left out.
 * <p>Reply handling: code 0 (or a non-zero code with a nextAction) arrives as that code; any other
 * code arrives with the reply's "message"; a request that produced no reply map arrives as -1 with
 * a network-error text and no data.
 * <p>The tag argument is only the caller's identity; requests cannot be cancelled by it. The
 * boolean some forms take asks for a silent request; nothing here shows anything, so every request
 * is silent and the flag changes nothing.
 */
public class GHomeHttp {

    private static final String TAG = "GHomeHttp";
    private static final String NETWORK_ERROR = "网络异常，请检查网络后重试";
    private static final String DOWNLOAD_ERROR = "下载失败";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads, so a pending request never keeps the process alive.
            Thread t = new Thread(r, "GHomeHttp-" + count.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * One reply, already on the main thread: the code and the reply map (null when none was read).
     */
    private interface Reply {
        void onReply(int code, Map<?, ?> map);
    }

    public static void post(Object _tag, Context _context, boolean _silent, String _url, Map<String, String> _headers, Map<String, String> _params, HttpCallback _callback) {
        post(_tag, _context, _url, _headers, _params, _callback);
    }

    public static void post(Object _tag, Context _context, String _url, Map<String, String> _headers, Map<String, String> _params, HttpCallback _callback) {
        doPost(_context, _url, _headers, _params, toReply(_callback));
    }

    public static <T> void post(Object _tag, Context _context, String _url, Map<String, String> _headers, Map<String, String> _params, HttpDefaultCallback<T> _callback) {
        doPost(_context, _url, _headers, _params, toReply(_callback));
    }

    /**
     * The account calls. Sent like post without extra headers.
     */
    public static void postSecurity(Object _tag, Context _context, String _url, Map<String, String> _params, HttpCallback _callback) {
        doPost(_context, _url, null, _params, toReply(_callback));
    }

    public static <T> void postSecurity(Object _tag, Context _context, String _url, Map<String, String> _params, HttpDefaultCallback<T> _callback) {
        doPost(_context, _url, null, _params, toReply(_callback));
    }

    public static void postSecurity(Object _tag, Context _context, String _url, Map<String, String> _params, GetDataCallback _callback) {
        doPost(_context, _url, null, _params, toReply(_callback));
    }

    public static void postSecurity(Object _tag, Context _context, boolean _silent, String _url, Map<String, String> _params, GetDataCallback _callback) {
        postSecurity(_tag, _context, _url, _params, _callback);
    }

    public static <T> void postSecurity(Object _tag, Context _context, boolean _silent, String _url, Map<String, String> _params, HttpDefaultCallback<T> _callback) {
        postSecurity(_tag, _context, _url, _params, _callback);
    }

    public static <T> void get(Object _tag, Context _context, String _url, Map<String, String> _params, HttpDefaultCallback<T> _callback) {
        get(_tag, _context, _url, _params, _callback, null);
    }

    /**
     * The parameters, common ones included, go into the URL's query string; _headers (may be
     * null) are sent as HTTP headers.
     */
    public static <T> void get(Object _tag, Context _context, String _url, Map<String, String> _params, HttpDefaultCallback<T> _callback, Map<String, String> _headers) {
        String query = buildQuery(_context, _params);
        String url = query.length() == 0 ? _url : _url + (_url.contains("?") ? "&" : "?") + query;
        Log.debug(TAG, "get " + _url);
        final Reply reply = toReply(_callback);
        // GLGetRequest calls back on the thread that runs it, so both results are moved to the
        // main thread here.
        EXECUTOR.execute(new GLGetRequest(_context, _headers, url) {
            @Override
            protected void onSuccess(int stateCode, Map<?, ?> resultMap) {
                onMain(reply, stateCode, resultMap);
            }

            @Override
            protected void onFailure(Map<?, ?> resultMap) {
                onMain(reply, codeOf(resultMap), resultMap);
            }
        });
    }

    /**
     * Saves the body fetched from _url as getFilesDir()/_fileName. The callback gets 0 when the
     * file was written, else -1; the map is always null.
     */
    public static void download(Object _tag, Context _context, final String _url, String _fileName, final HttpCallback _callback) {
        final File file = new File(_context.getFilesDir(), _fileName);
        Log.debug(TAG, "download " + _url + " -> " + file.getAbsolutePath());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = HttpConnecter.download(null, file, _url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (_callback != null) {
                            _callback.callback(ok ? 0 : -1, ok ? "" : DOWNLOAD_ERROR, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a body that is already built and signed, exactly as given: no common parameters are
     * added to it, and the sign goes out as the X-SIGNATURE header. _params (may be null) are
     * added to the URL's query string.
     */
    public static void postSign(Object _tag, Context _context, String _url, Map<String, String> _headers, String _postData, String _sign, Map<String, String> _params, HttpCallback _callback, boolean _silent) {
        String url = _url;
        if (_params != null && !_params.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + encode(_params);
        }
        Log.debug(TAG, "postSign " + url);
        final Reply reply = toReply(_callback);
        String sign = _sign == null ? "" : _sign;
        // No headers go out as an empty map, as GLPostRequest's constructor without headers does.
        Map<String, String> headers = _headers == null ? new HashMap<String, String>() : _headers;
        EXECUTOR.execute(postRequest(_context, headers, url, _postData, sign, reply));
    }

    /**
     * Ends the session: later requests go out without a token.
     */
    public static void reset() {
        Config.TOKEN = null;
        Config.RANDOM_KEY = null;
    }

    private static void doPost(Context _context, String _url, Map<String, String> _headers, Map<String, String> _params, final Reply reply) {
        Map<String, String> headers = new HashMap<String, String>();
        if (_headers != null) {
            headers.putAll(_headers);
        }
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String body = buildQuery(_context, _params);
        Log.debug(TAG, "post " + _url);
        EXECUTOR.execute(postRequest(_context, headers, _url, body, "", reply));
    }

    /**
     * A post whose result, success or failure, goes to reply. GLPostRequest runs the request on
     * the pool thread and posts its callbacks to the main thread itself.
     */
    private static GLPostRequest postRequest(Context _context, Map<String, String> _headers, String _url, String _postData, String _sign, final Reply reply) {
        return new GLPostRequest(_context, _headers, _url, _postData, _sign) {
            @Override
            protected void onSuccess(int stateCode, Map<?, ?> resultMap) {
                reply.onReply(stateCode, resultMap);
            }

            @Override
            protected void onFailure(Map<?, ?> resultMap) {
                reply.onReply(codeOf(resultMap), resultMap);
            }
        };
    }

    /**
     * Common parameters first, then the caller's, so the caller's value wins on a clash. Read at
     * call time, so a token set or cleared just before the call is honoured.
     */
    private static String buildQuery(Context _context, Map<String, String> _params) {
        Map<String, String> all = new LinkedHashMap<String, String>();
        all.put("appid", Config.APP_ID);
        all.put("channel", ManifestUtil.getMarketCode());
        all.put("sdkVersion", Config.SDK_VERSION);
        if (!StringUtils.isNull(Config.TOKEN)) {
            all.put("token", Config.TOKEN);
        }
        if (_params == null || !_params.containsKey("deviceid")) {
            all.put("device_id", IMEIUtil.getDeviceIdAndroidId(_context));
        }
        if (_params != null) {
            all.putAll(_params);
        }
        return encode(all);
    }

    private static String encode(Map<String, String> _params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : _params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static void onMain(final Reply reply, final int code, final Map<?, ?> map) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reply.onReply(code, map);
            }
        });
    }

    /**
     * The code of a failed reply: its numeric "code", or -1 when there is no map or no number.
     */
    private static int codeOf(Map<?, ?> map) {
        if (map == null) {
            return -1;
        }
        try {
            return Integer.parseInt((String) map.get("code"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String messageOf(Map<?, ?> map) {
        if (map == null) {
            return NETWORK_ERROR;
        }
        String message = (String) map.get("message");
        return message == null ? "" : message;
    }

    private static Reply toReply(final HttpCallback _callback) {
        return new Reply() {
            @Override
            public void onReply(int code, Map<?, ?> map) {
                if (_callback != null) {
                    _callback.callback(code, messageOf(map), map);
                }
            }
        };
    }

    private static Reply toReply(final GetDataCallback _callback) {
        return new Reply() {
            @Override
            public void onReply(int code, Map<?, ?> map) {
                if (_callback != null) {
                    _callback.callback(code, messageOf(map), map == null ? null : (String) map.get("data"));
                }
            }
        };
    }

    private static <T> Reply toReply(final HttpDefaultCallback<T> _callback) {
        final Class<?> dataType = _callback == null ? null : dataTypeOf(_callback);
        return new Reply() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReply(int code, Map<?, ?> map) {
                if (_callback == null) {
                    return;
                }
                T data = null;
                if (map != null && dataType != null) {
                    data = (T) JsonUtils.bindData((String) map.get("data"), dataType);
                }
                _callback.callback(code, messageOf(map), data);
            }
        };
    }

    /**
     * The T an implementation of HttpDefaultCallback gives, found on its class or a superclass,
     * e.g. LoginInfoModel for new HttpDefaultCallback&lt;LoginInfoModel&gt;() {...}. Null when the
     * class passes a type variable on; such a callback gets null data.
     */
    private static Class<?> dataTypeOf(HttpDefaultCallback<?> _callback) {
        for (Class<?> c = _callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == HttpDefaultCallback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                    Log.warn(TAG, "no concrete data type on " + c.getName() + ", data will be null");
                    return null;
                }
            }
        }
        Log.warn(TAG, "no data type on " + _callback.getClass().getName() + ", data will be null");
        return null;
    }
}
