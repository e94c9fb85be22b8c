/*
 * Reports the timing and outcome of API calls as analytics events. reportTimeCost reduces the URL
 * to its last path segment and sends string fields to TellaNix as "apiStatics". reportTimeCostNew
 * merges the global parameters from EventLog with typed request and response fields and sends them
 * to GLog as "ApiStatics". Only reportTimeCost checks the sandbox flag set through setSandbox.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.tellanix.TellaNix;
import com.tellanix.glog.GLog;
import com.brarizo.eventcollection.EventLog;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * When true, reportTimeCost sends nothing, while reportTimeCostNew still reports.
     */
    private static boolean isSandbox = false;

    public static void setSandbox(boolean isSandbox) {
        HttpUtil.isSandbox = isSandbox;
    }
    public static void reportTimeCost(Context mContext, String url, String responseCode, long startTime, String httpResponseCode, int exceptionCode) {
        if(isSandbox)
            return;
        if(url == null || url.length() == 0) {
            return ;
        }
        // The last path segment minus its query becomes methodName; "api/v1/login?x=1" gives
        // "login". A url with no '/' is kept whole, query included.
        String methodName = url;
        int pos = url.lastIndexOf('/');
        if(pos >= 0 && pos < url.length()) {
            methodName = url.substring(pos + 1);
            pos = methodName.indexOf('?');
            if(pos >= 0 && pos < methodName.length()) {
                methodName = methodName.substring(0, pos);
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("methodName", methodName);
        map.put("bizCode", "" + (responseCode != null ? responseCode : ""));
        // Elapsed milliseconds, so startTime must come from System.currentTimeMillis().
        map.put("timeCost", "" + (System.currentTimeMillis() - startTime));
        map.put("httpCode", "" + (httpResponseCode != null ? httpResponseCode : ""));
        map.put("exceptionCode", "" + exceptionCode);
        map.put("url", url);
        TellaNix.onEvent(mContext, "apiStatics", map);
    }

    public static void reportTimeCostNew(Context mContext, String url, String params, String data, String responseCode, String msg, long startTime, String httpResponseCode, int exceptionCode) {
        // The global parameters go in first, so the keys put below replace any entries with the
        // same name.
        Map map = new HashMap<>();
        map.putAll(EventLog.getGLogGlobalParams());
        map.put("request_id", Config.FLOW_ID);
        map.put("api_point", 2);
        map.put("api_url", url);
        // Double quotes get a backslash in front and newlines are removed; "{\"a\":1}\n" becomes
        // {\"a\":1} with literal backslashes.
        map.put("api_params", params.replace("\"", "\\\"").replace("\n", ""));
        map.put("api_return", data);
        // An empty code is sent as -1; any other value is parsed, and a non-numeric one makes
        // parseInt throw NumberFormatException.
        map.put("api_return_code", responseCode.equals("") ? -1 : Integer.parseInt(responseCode));
        map.put("api_return_msg", msg);
        map.put("api_consuming", System.currentTimeMillis() - startTime);
        GLog.onEvent(mContext, "ApiStatics", map);
    }
}
