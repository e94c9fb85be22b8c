/*
 * Turns page views and clicks into parameter maps and sends them through EvReport after merging in
 * two static global maps. init must run first, because every helper passes the stored Context,
 * which stays null until then.
 */
package com.brarizo.eventcollection;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventLog {
    private static Context mContext;
    private static Map<String, String> globaldata = new HashMap<String, String>();
    /**
     * Raw map so that area_id and group_id can be stored as Integer values.
     */
    private static Map gloabalGLogData = new HashMap();

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Uses page_id as the event id and as both page_id and page_name; for example "home" sends
     * event "home" with action=show, active_id=show, page_id=home, page_name=home.
     */
    public static void onPageIn(String page_id) {
        if (page_id == null || page_id.equals("")) {
            return;
        }

        Map<String, String> data = new HashMap<String, String>(3);

        data.put("action", "show");
        data.put("active_id", "show");
        data.put("page_id", page_id);
        data.put("page_name", page_id);

        onEvent(mContext, page_id, data);
    }

    /**
     * Unlike onPageIn there is no null or empty check, so page_id goes straight to the event id.
     */
    public static void onPageOut(String page_id) {
        Map<String, String> data = new HashMap<String, String>(1);

        data.put("action", "close");

        onEvent(mContext, page_id, data);
    }

    public static void onClick(String button_id, String button_name) {

        Map<String, String> data = new HashMap<String, String>(1);
        data.put("button_id", button_id);
        data.put("button_name", button_name);
        onEvent(mContext, "TouchEvent", data);

    }


    /**
     * Sends the same event id and keys as onClick, so the payload does not distinguish long
     * clicks.
     */
    public static void onLongClick(String button_id, String button_name) {

        Map<String, String> data = new HashMap<String, String>(1);

        data.put("button_id", button_id);
        data.put("button_name", button_name);

        onEvent(mContext, "TouchEvent", data);
    }

    public static void setGlobalParams(String key, String value) {
        globaldata.put(key, value);
    }

    public static void removeGlobalParams(String key) {
        // Keeps the key with an empty value, so it is still sent on every later event.
        globaldata.put(key, "");
    }

    public static void setGLogGlobalParams(String key, String value) {
        // A null key throws NullPointerException; for area_id and group_id a non-numeric value
        // throws NumberFormatException, while "12" is stored as Integer 12.
        if (key.equals("area_id") || key.equals("group_id")) {
            gloabalGLogData.put(key, Integer.parseInt(value));
        } else {
            gloabalGLogData.put(key, value);
        }
    }

    /**
     * Returns the live map, so changes made by the caller show up in every later event.
     */
    public static Map getGLogGlobalParams() {
        return gloabalGLogData;
    }

    /**
     * The global params and then the global GLog params are copied after the caller's, so they win
     * on duplicate keys. The caller's map is not modified.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            map.putAll(params);
        }
        map.putAll(globaldata);
        if (gloabalGLogData != null) {
            map.putAll(gloabalGLogData);
        }
        EvReport.onEvent(context, eventId, map);
    }
}
