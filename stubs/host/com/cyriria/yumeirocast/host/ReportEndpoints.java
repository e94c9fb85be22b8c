/*
 * Part of the server stand-in (see StandInServer): the report servers. TellaNix posts its event
 * batches ({"appId","channel","events":[...]}) to /report/batch; GLog posts each record file as a
 * JSON array of records to /report/app, its error records to /report/error and its ANR records to
 * /report/anr (GLog stores ' as the text \x27, turned back here). Each keeps what it received, in
 * order, for the host and tests to read. A body that does not parse is refused with HTTP 400, and
 * while `down` is set the report server answers 503: the SDK keeps its files then.
 */
package com.cyriria.yumeirocast.host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportEndpoints {

    /** TellaNix events received, each with its batch's appId and channel added. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** GLog records received, by kind: "app", "error", "anr". */
    public final Map<String, List<JSONObject>> records = new ConcurrentHashMap<String, List<JSONObject>>();
    /** When set, the report server is unavailable (HTTP 503) and keeps nothing. */
    public volatile boolean down;

    private final StandInServer server;

    ReportEndpoints(final StandInServer s) {
        server = s;
        s.route("/report/batch", r -> {
            if (down) {
                return status(503, "unavailable");
            }
            try {
                JSONObject batch = new JSONObject(r.body);
                JSONArray list = batch.getJSONArray("events");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject event = list.getJSONObject(i);
                    event.put("appId", batch.opt("appId")).put("channel", batch.opt("channel"));
                    events.add(event);
                }
            } catch (JSONException e) {
                return status(400, "bad batch: " + e.getMessage());
            }
            return StandInServer.Response.ok(null);
        });
        for (final String kind : new String[]{"app", "error", "anr"}) {
            records.put(kind, Collections.synchronizedList(new ArrayList<JSONObject>()));
            s.route("/report/" + kind, r -> {
                if (down) {
                    return status(503, "unavailable");
                }
                List<JSONObject> received = new ArrayList<JSONObject>();
                try {
                    JSONArray list = new JSONArray(r.body.replace("\\x27", "'"));
                    for (int i = 0; i < list.length(); i++) {
                        received.add(list.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    return status(400, "bad records: " + e.getMessage());
                }
                records.get(kind).addAll(received);
                return StandInServer.Response.ok(null);
            });
        }
    }

    /** The address of a report kind: "batch", "app", "error" or "anr". */
    public String url(String kind) {
        return server.url() + "/report/" + kind;
    }

    /** The TellaNix events of that name received so far. */
    public List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (events) {
            for (JSONObject e : events) {
                if (name.equals(e.optString("name"))) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    /** The GLog records of a kind received so far whose key has that value (as text). */
    public List<JSONObject> records(String kind, String key, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        List<JSONObject> list = records.get(kind);
        synchronized (list) {
            for (JSONObject r : list) {
                if (r.has(key) && value.equals(r.optString(key))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private static StandInServer.Response status(int status, String text) {
        StandInServer.Response response = StandInServer.Response.content("text/plain", text);
        response.status = status;
        return response;
    }
}
