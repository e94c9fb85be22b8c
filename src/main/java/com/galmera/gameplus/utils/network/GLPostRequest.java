/*
 * A Runnable that POSTs postStr with signStr through HttpConnecter on the thread running it, then
 * posts the rest of the handling to the main thread. The response is stored in a field so the
 * posted Runnable can read it. Classification matches the GET request: -1 to -4 mark an exception,
 * a null response, a missing body and a null parse result, and 0 marks a parsed reply.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GLPostRequest implements Runnable{

    public static final String POST = "post";
    private static final String TAG = "GLPostRequest";
    private String method = POST;
    private String uri;
    private String postStr = "";
    private String signStr = "";
    private Map<String, String> headers;
    private Map<String, String> response = null;
    private Context context = null;

    public GLPostRequest(Context context, String uri, String postStr, String signStr) {
        this.context = context;
        // This constructor starts with an empty header map instead of none.
        this.headers = new HashMap<String, String>();
        this.uri = uri;
        this.method = POST;
        this.postStr = postStr;
        this.signStr = signStr;
    }


    /**
     * The caller's header map is stored by reference.
     */
    public GLPostRequest(Context context, Map<String, String> headers, String uri, String postStr, String signStr) {
        this.context = context;
        this.headers = headers;
        this.uri = uri;
        this.method = POST;
        this.postStr = postStr;
        this.signStr = signStr;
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
     * @param resultMap
     */
    protected void onFailure(Map<?, ?> resultMap){

    }

    public void run(){
        // Declared final so the posted Runnables can use it in their reports.
        final long start = System.currentTimeMillis();
        try {
            // The result lands in the field that the Runnable posted below reads.
            response = HttpConnecter.post(headers, uri, postStr, signStr);
        } catch (Exception e) {
            e.printStackTrace();
            HttpUtil.reportTimeCost(context,uri, "", start,"", -1);
            // On this path the newer report carries postStr, and both reports carry -1.
            HttpUtil.reportTimeCostNew(context,uri, postStr, "", "", e.getMessage(), start,"", -1);
            // onFailure is posted to the main looper, so it runs on the main thread even though
            // run() may not.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(null);
                }
            });

            // Returning here stops the code below from posting a second callback.
            return;
        }
        // Callbacks are delivered on the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    HttpUtil.reportTimeCost(context, uri, "", start, "", -2);
                    HttpUtil.reportTimeCostNew(context, uri, "", "", "", "response is null.", start, "", -2);
                    onFailure(null);
                } else {
                    String body = response.get("data");
                    String resp_code = response.get("statusCode");
                    if (body == null) {
                        HttpUtil.reportTimeCost(context, uri, "", start, "", -3);
                        // Unlike the GET request, the -3 and -4 reports here carry postStr and the
                        // HTTP status.
                        HttpUtil.reportTimeCostNew(context, uri, postStr, "", "", "", start, resp_code, -3);
                        onFailure(null);
                    } else if (body.startsWith("{") && body.endsWith("}")) {
                        Map<?, ?> map = JsonUtils.bindDataToModel(body);
                        if (map == null) {
                            HttpUtil.reportTimeCost(context, uri, "", start, resp_code, -4);
                            HttpUtil.reportTimeCostNew(context, uri, postStr, "", "", "data map is null", start, resp_code, -4);
                            onFailure(map);
                        } else {
                            String error_code = (String) map.get("code");
                            String nextActionStr = (String) map.get("nextAction");
                            HttpUtil.reportTimeCost(context, uri, error_code, start, resp_code, 0);
                            try {
                                JSONObject tempRep = new JSONObject(body);
                                // The report pairs the request body with the escaped reply; a
                                // reply of {"a":"b"} is sent as {\"a\":\"b\"}.
                                HttpUtil.reportTimeCostNew(context, uri, postStr, (tempRep.toString() == null ? "" : tempRep.toString().replace("\\\"", "\"").replace("\"", "\\\"")), error_code, (String) map.get("message"), start, resp_code, 0);
                            } catch (JSONException e) {
                                Log.error("GLog", "JsonObject Exception:" + e.getMessage());
                                e.printStackTrace();
                            }

                            // Same rule as GET: code "1001" with nextAction "0" or empty goes to
                            // onFailure, while code "1001" with nextAction "2" reaches
                            // onSuccess(1001, map).
                            if (!"0".equals(error_code) && ("0".equals(nextActionStr) || StringUtils.isNull(nextActionStr))) {
                                onFailure(map);
                            } else {
                                int code = 0;
                                if (!StringUtils.isNull(error_code)) {
                                    code = Integer.parseInt(error_code);
                                }
                                onSuccess(code, map);
                            }
                        }
                    } else {
                        // Bodies that are not JSON fail without any timing report.
                        Log.warn(TAG, "response data is not json format.");
                        onFailure(null);
                    }

                }
            }
        });
    }

}
