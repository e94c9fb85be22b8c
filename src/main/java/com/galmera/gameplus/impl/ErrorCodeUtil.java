package com.galmera.gameplus.impl;

import android.content.Context;

import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Texts and presentation types of error codes. The server's list (fetched on every
 * initialization and kept in SharedPreferences for the next start) wins; the SDK's own codes have
 * built-in texts for when the caller gives none.
 * <p>Presentation types: 1 toast, 2 dialog, 3 toast and dialog. A code the list does not know is
 * shown as a toast.
 */
public class ErrorCodeUtil {

    private static final String TAG = "ErrorCodeUtil";
    private static final String KEY_ERROR_CODE_LIST = "gl_error_code_list";

    static final int TYPE_TOAST = 1;
    static final int TYPE_DIALOG = 2;
    static final int TYPE_TOAST_AND_DIALOG = 3;

    /**
     * The server's list by code.
     */
    private static final Map<String, GetErrorCodeResponse.ErrorCodeItem> errorCodes = new HashMap<String, GetErrorCodeResponse.ErrorCodeItem>();

    /**
     * Texts of the codes the SDK raises itself.
     */
    private static final Map<String, String> builtInTexts = new HashMap<String, String>();

    static {
        builtInTexts.put("-10869607", "请先登录！");
        builtInTexts.put("-10869609", "用户取消");
        builtInTexts.put("-10869610", "初始化失败");
        builtInTexts.put("-10869611", "没有初始化");
        builtInTexts.put("-10869612", "参数错误");
        builtInTexts.put("-10869613", "暂不支持");
        builtInTexts.put("-10869642", "非游客账号，不能进行升级！");
        builtInTexts.put("-10869643", "正在登录，请稍后！");
        builtInTexts.put("-1086977", "系统异常");
    }

    /**
     * Loads the list stored by the last updateErrorCodeList, so texts are known before the server
     * answers.
     */
    public static void initErrorCodeList(Context _context) {
        String json = SharedPreferencesUtil.getSharedPreferencesValue(_context, KEY_ERROR_CODE_LIST, "");
        if (StringUtils.isNull(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            Map<String, GetErrorCodeResponse.ErrorCodeItem> loaded = new HashMap<String, GetErrorCodeResponse.ErrorCodeItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                GetErrorCodeResponse.ErrorCodeItem item = new GetErrorCodeResponse.ErrorCodeItem();
                item.setCode(obj.optString("code"));
                item.setMessage(obj.optString("message"));
                item.setType(obj.optInt("type", TYPE_TOAST));
                loaded.put(item.getCode(), item);
            }
            errorCodes.clear();
            errorCodes.putAll(loaded);
        } catch (JSONException e) {
            Log.error(TAG, "stored error code list is broken: " + e.getMessage());
        }
    }

    /**
     * Replaces the list with the server's and stores it for the next start.
     */
    public static void updateErrorCodeList(Context _context, GetErrorCodeResponse _response) {
        if (_response == null || _response.getList() == null) {
            return;
        }
        JSONArray array = new JSONArray();
        errorCodes.clear();
        for (GetErrorCodeResponse.ErrorCodeItem item : _response.getList()) {
            if (item == null || item.getCode() == null) {
                continue;
            }
            errorCodes.put(item.getCode(), item);
            try {
                JSONObject obj = new JSONObject();
                obj.put("code", item.getCode());
                obj.put("message", item.getMessage());
                obj.put("type", item.getType());
                array.put(obj);
            } catch (JSONException e) {
                Log.error(TAG, e.getMessage());
            }
        }
        SharedPreferencesUtil.setSharedPreferences(_context, KEY_ERROR_CODE_LIST, array.toString());
        Log.debug(TAG, "error code list updated, size = " + errorCodes.size());
    }

    /**
     * The server's text for the code; else _original when it has text; else the SDK's built-in
     * text for its own codes; else _original as given.
     */
    public static String getMessageByErrorCode(String _code, String _original) {
        GetErrorCodeResponse.ErrorCodeItem item = errorCodes.get(_code);
        if (item != null && !StringUtils.isNull(item.getMessage())) {
            return item.getMessage();
        }
        if (StringUtils.isNull(_original) && builtInTexts.containsKey(_code)) {
            return builtInTexts.get(_code);
        }
        return _original;
    }

    /**
     * How the code's message is presented: the server's type when it is 1, 2 or 3, else 1
     * (toast).
     */
    public static int getTypeByErrorCode(String _code) {
        GetErrorCodeResponse.ErrorCodeItem item = errorCodes.get(_code);
        if (item != null && item.getType() >= TYPE_TOAST && item.getType() <= TYPE_TOAST_AND_DIALOG) {
            return item.getType();
        }
        return TYPE_TOAST;
    }
}
