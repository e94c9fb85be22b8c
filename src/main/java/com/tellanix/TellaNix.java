package com.tellanix;

import android.content.Context;

import com.tellanix.util.GLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * TellaNix analytics: events, page views and timed key/value events. Each one is posted on its own
 * as a small JSON batch to the batch URL, from one background thread:
 * <pre>
 * {"appId":"...","channel":"1000","events":[{"name":"...","type":"event|page|kv",
 *   "time":1700000000000,"duration":0,"params":{"k":"v"}}]}
 * </pre>
 * time is the wall-clock ms when the event happened (a page or kv event: when it started),
 * duration the ms between start and end (0 for a plain event, -1 when the start was not seen).
 * Nothing is sent before init: events made earlier (up to 100) are held and sent by init in one
 * batch.
 */
public class TellaNix {
    private static final String TAG = "TellaNix";
    private static final int TIMEOUT = 10 * 1000;

    private static boolean initialized = false;
    private static String appId;
    private static String channel;
    private static String batchUrl;
    private static String crashUrl;
    private static String anrUrl;

    /** Start times of open pages, by page name. */
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    /** Start times and params of open kv events, by event name and flag. */
    private static final Map<String, Long> kvStarts = new HashMap<String, Long>();
    private static final Map<String, Map<String, String>> kvParams = new HashMap<String, Map<String, String>>();

    /** Events made before init, sent by init. */
    private static final int MAX_PENDING = 100;
    private static final List<JSONObject> pending = new ArrayList<JSONObject>();

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tellanix-sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    private TellaNix() {
    }

    /**
     * Keeps the app id, channel and URLs; events made before this call are sent now, as one batch.
     */
    public static synchronized void init(Context context, String gameId, String channelId, String batch, String crash, String anr) {
        appId = gameId;
        channel = channelId;
        setReportUrl(batch, crash, anr);
        initialized = true;
        GLog.d(TAG, "init appId=" + gameId + " channel=" + channelId);
        if (!pending.isEmpty()) {
            JSONArray events = new JSONArray();
            for (JSONObject event : pending) {
                events.put(event);
            }
            pending.clear();
            post(events);
        }
    }

    /**
     * Events go to the batch URL; the crash and ANR addresses are kept beside it.
     */
    public static void setReportUrl(String batch, String crash, String anr) {
        batchUrl = batch;
        crashUrl = crash;
        anrUrl = anr;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        send(eventId, "event", System.currentTimeMillis(), 0, params);
    }

    public static synchronized void onPageStart(String pageName) {
        pageStarts.put(pageName, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(String pageName) {
        long now = System.currentTimeMillis();
        Long start = pageStarts.remove(pageName);
        send(pageName, "page", start == null ? now : start, start == null ? -1 : now - start, null);
    }

    /**
     * Opens a timed event; onKVEventEnd with the same name and flag closes it and sends it with
     * these params.
     */
    public static synchronized void onKVEventStart(Context context, String eventId, Map<String, String> params, String flag) {
        String key = kvKey(eventId, flag);
        kvStarts.put(key, System.currentTimeMillis());
        kvParams.put(key, params == null ? null : new HashMap<String, String>(params));
    }

    public static synchronized void onKVEventEnd(Context context, String eventId, String flag) {
        String key = kvKey(eventId, flag);
        long now = System.currentTimeMillis();
        Long start = kvStarts.remove(key);
        Map<String, String> params = kvParams.remove(key);
        send(eventId, "kv", start == null ? now : start, start == null ? -1 : now - start, params);
    }

    private static String kvKey(String eventId, String flag) {
        return eventId + "\u0000" + flag;
    }

    /**
     * Builds the event at once (callers may change their map afterwards). Before init it is held
     * back (at most MAX_PENDING events), after init posted in the background.
     */
    private static synchronized void send(String name, String type, long time, long duration, Map<String, ?> params) {
        JSONObject event = new JSONObject();
        try {
            event.put("name", name);
            event.put("type", type);
            event.put("time", time);
            event.put("duration", duration);
            JSONObject jsonParams = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Values are sent as text; some callers put numbers into their String maps.
                    Object value = entry.getValue();
                    jsonParams.put(String.valueOf(entry.getKey()), value == null ? JSONObject.NULL : String.valueOf(value));
                }
            }
            event.put("params", jsonParams);
        } catch (JSONException e) {
            GLog.e(TAG, "event not encoded: " + e);
            return;
        }
        if (!initialized) {
            if (pending.size() < MAX_PENDING) {
                pending.add(event);
            }
            return;
        }
        post(new JSONArray().put(event));
    }

    /**
     * Wraps the events as a batch of this app and posts it on the sender thread.
     */
    private static void post(JSONArray events) {
        final String url = batchUrl;
        final String body;
        try {
            JSONObject batch = new JSONObject();
            batch.put("appId", appId);
            batch.put("channel", channel);
            batch.put("events", events);
            body = batch.toString();
        } catch (JSONException e) {
            GLog.e(TAG, "batch not encoded: " + e);
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                post(url, body);
            }
        });
    }

    private static void post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                GLog.d(TAG, "sent " + body);
            } else {
                GLog.w(TAG, "send failed, HTTP " + code + ": " + body);
            }
        } catch (IOException e) {
            GLog.w(TAG, "send failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
