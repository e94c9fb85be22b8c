/*
 * A Runnable that performs an HTTP GET through HttpConnecter, reports the outcome through both
 * HttpUtil report methods, and classifies the reply for subclasses that override onSuccess or
 * onFailure. run() works synchronously, so the callbacks fire on whatever thread runs it. Codes -1
 * to -4 mark an exception, a null result, a missing body and a null parse result; 0 marks a parsed
 * reply.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;

import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GLGetRequest implements Runnable{
    public static final String GET = "get";
    private static final String TAG = "GLGetRequest";
    private String method = GET;
    private String uri;
    private Map<String, String> headers;
    private Context context = null;

    /**
     * With this constructor headers stays null and is passed to HttpConnecter.get that way.
     */
    public GLGetRequest(Context context, String uri) {
        this.context = context;
        this.uri = uri;
        this.method = GET;
    }


    public GLGetRequest(Context context, Map<String, String> headers, String uri) {
        this.context = context;
        this.headers = headers;
        this.uri = uri;
    }

    /**
     * Callback used when a network request is successful.
     *
     */
    protected void onSuccess(int stateCode, Map<?, ?> resultMap) {
    }

    /**
     * Callback used when a network request is failure.
     *
     */
    protected void onFailure(Map<?, ?> resultMap){

    }

    public void run(){
        // Start time, passed to every report.
        long start = System.currentTimeMillis();
        Map<String, String> resultMap = null;
        try {
            resultMap = HttpConnecter.get(headers, uri);
        } catch (Exception ioe) {
            HttpUtil.reportTimeCost(context, uri, "", start, "", -1);
            HttpUtil.reportTimeCostNew(context, uri, "", "", "", ioe.getMessage(), start, "", -1);
            onFailure(null);
            return;
        }

        Log.debug("GHome", "---GET---url: " + uri);
        Log.debug("GHome", "---GET---response: " + resultMap);

        if (resultMap == null) {
            HttpUtil.reportTimeCost(context, uri, "", start, "", -2);
            HttpUtil.reportTimeCostNew(context, uri, "", "", "", "response is null.", start, "", -2);
            onFailure(null);
        } else {
            // The connector's map holds the body under "data" and the HTTP status under
            // "statusCode".
            String body = resultMap.get("data");
            String resp_code = resultMap.get("statusCode");
            if (body == null) {
                HttpUtil.reportTimeCost(context, uri, "", start, "", -3);
                HttpUtil.reportTimeCostNew(context, uri, "", "", "", "response is null.", start, "", -3);
                onFailure(null);
            } else if (body.startsWith("{") && body.endsWith("}")) {
                Map<?, ?> map = JsonUtils.bindDataToModel(body);
                if (map == null) {
                    HttpUtil.reportTimeCost(context, uri, "", start, resp_code, -4);
                    HttpUtil.reportTimeCostNew(context, uri, "", "", "", "response data map is null.", start, "", -4);
                    onFailure(map);
                } else {
                    String error_code = (String) map.get("code");
                    String nextActionStr = (String) map.get("nextAction");
                    HttpUtil.reportTimeCost(context, uri, error_code, start, resp_code, 0);
                    try {
                        JSONObject tempRep = new JSONObject(body);
                        // The body is re-serialised and its double quotes escaped, after existing
                        // escapes are undone so none are doubled; for example, {"a":"b"} becomes
                        // {\"a\":\"b\"}.
                        HttpUtil.reportTimeCostNew(context, uri, "", (tempRep.toString() == null ? "" : tempRep.toString().replace("\\\"", "\"").replace("\"", "\\\""))
                                , error_code, (String) map.get("message"), start, resp_code, 0);
                    } catch (JSONException e) {
                        Log.error("GLog", "JsonObject Exception:" + e.getMessage());
                        e.printStackTrace();
                    }

                    // The request fails only when code is not "0" and nextAction is "0" or empty,
                    // so a missing code with no nextAction fails. A non-zero code with another
                    // nextAction still succeeds: code "1001" with nextAction "2" gives
                    // onSuccess(1001, map).
                    if (!"0".equals(error_code) && ("0".equals(nextActionStr) || StringUtils.isNull(nextActionStr))) {
                        onFailure(map);
                    } else {
                        // When StringUtils.isNull treats the code as empty, onSuccess receives 0.
                        int code = 0;
                        if(!StringUtils.isNull(error_code)) {
                            code = Integer.parseInt(error_code);
                        }
                        onSuccess(code, map);
                    }
                }
            } else {
                Log.warn(TAG, "response data is not json format.");
                onFailure(null);
            }
        }
    }
}
