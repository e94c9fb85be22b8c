/*
 * A static-only facade: each call fans out to TellaNix and GLog, short overloads delegate with
 * null params, keyed events are opened with onEventStart and closed with onEventEnd by eventId,
 * and a page start with no id never reaches either back end.
 */
package com.brarizo.eventcollection;

import android.content.Context;

import com.tellanix.TellaNix;
import com.tellanix.glog.GLog;

import java.util.Map;
import java.util.UUID;

/**
 * Sends each event to both TellaNix and GLog with the same arguments, always TellaNix first.
 */
public class EvReport {
    private static String flowId;

    private EvReport() {
    }

    /**
     * Replaces flowId with a new random UUID string on each call.
     */
    public static void resetFlowId() {
        flowId = UUID.randomUUID().toString();
    }

    public static void onEvent(Context context, String eventId) {
        // Passes null params, so both back ends receive null rather than an empty map.
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        TellaNix.onEvent(context, eventId, params);
        GLog.onEvent(context, eventId, params);
    }

    public static void onEventStart(Context context, String eventId) {
        onEventStart(context, eventId, null);
    }

    public static void onEventStart(Context context, String eventId, Map<String, String> params) {
        TellaNix.onKVEventStart(context, eventId, params, null);
        GLog.onKVEventStart(context, eventId, params, null);
    }

    public static void onEventEnd(Context context, String eventId) {
        TellaNix.onKVEventEnd(context, eventId, null);
        GLog.onKVEventEnd(context, eventId, null);
    }

    public static void onPageStart(String pageId) {

        // Null or empty ids return early, so neither back end is called.
        if (pageId == null || pageId.length() == 0) {
            return;
        }

        TellaNix.onPageStart(pageId);
        GLog.onPageStart(pageId);
    }

    public static void onPageEnd(String pageId) {
    }

}
