/*
 * Keeps the device's login state in SharedPreferences as JSON text: one current account, plus an
 * ordered list of accounts saved for quick login. setLoginInfo writes the current account and then
 * moves that account to the front of the list, first dropping any entry with the same key, so it
 * appears there once. Each list read parses the stored array afresh, and each change reads, edits
 * and writes back the whole array, so callers never hold a live list. A JSON error is logged and
 * gives null, or an empty or partial list, instead of being thrown.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Local login state in SharedPreferences: the current account under "gl_login_info" (a JSON
 * object with LoginInfoModel's keys, "" when logged out) and the accounts saved for quick login
 * under "gl_quick_login_list" (a JSON array of {userId, guestId, phone, autokey}, most recent
 * first). Logging out clears the current account only; the quick-login list is kept.
 */
public class LoginData {

    private static final String TAG = "LoginData";
    /**
     * Changing either preference key leaves data already saved under the old key unread.
     */
    private static final String KEY_LOGIN_INFO = "gl_login_info";
    private static final String KEY_QUICK_LOGIN_LIST = "gl_quick_login_list";

    /**
     * The current account, or null when nobody is logged in.
     */
    public static LoginInfoModel getLoginInfo(Context ctx) {
        String json = SharedPreferencesUtil.getSharedPreferencesValue(ctx, KEY_LOGIN_INFO, "");
        // A key never written reads as the "" default, so a fresh install and a logout both give
        // null here.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            LoginInfoModel model = new LoginInfoModel();
            // optString gives "" for a missing key, so a stored object lacking some field still
            // loads, with "" in that field.
            model.setUserid(obj.optString("userid"));
            model.setAutokey(obj.optString("autokey"));
            model.setGuestId(obj.optString("guestId"));
            model.setPhone(obj.optString("phone"));
            model.setToken(obj.optString("token"));
            model.setRandomKey(obj.optString("randomKey"));
            model.setIsNewAccount(obj.optString("isNewAccount"));
            model.setPhone_md5(obj.optString("phone_md5"));
            model.setMid_md5(obj.optString("mid_md5"));
            model.setSndaid_md5(obj.optString("sndaid_md5"));
            return model;
        } catch (JSONException e) {
            Log.error(TAG, "getLoginInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * Stores the account as the current one and adds it to (or updates it in) the quick-login
     * list, at the top. null clears the current account.
     */
    public static void setLoginInfo(Activity act, LoginInfoModel model) {
        if (model == null) {
            SharedPreferencesUtil.setSharedPreferences(act, KEY_LOGIN_INFO, "");
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            // text() turns null into "", so every key is written; org.json's put with a null value
            // would remove the key instead.
            obj.put("userid", text(model.getUserid()));
            obj.put("autokey", text(model.getAutokey()));
            obj.put("guestId", text(model.getGuestId()));
            obj.put("phone", text(model.getPhone()));
            obj.put("token", text(model.getToken()));
            obj.put("randomKey", text(model.getRandomKey()));
            obj.put("isNewAccount", text(model.getIsNewAccount()));
            obj.put("phone_md5", text(model.getPhone_md5()));
            obj.put("mid_md5", text(model.getMid_md5()));
            obj.put("sndaid_md5", text(model.getSndaid_md5()));
            SharedPreferencesUtil.setSharedPreferences(act, KEY_LOGIN_INFO, obj.toString());
        } catch (JSONException e) {
            Log.error(TAG, "setLoginInfo: " + e.getMessage());
        }

        QuickLoginModel.QuickAccount account = new QuickLoginModel.QuickAccount();
        account.setUserId(text(model.getUserid()));
        account.setGuestId(text(model.getGuestId()));
        account.setPhone(text(model.getPhone()));
        account.setAutokey(text(model.getAutokey()));
        QuickLoginModel quick = getQuickLoginModel(act);
        // Dropping the old entry before inserting at index 0 moves a returning account to the top.
        // For example, [A, B, C] with a login as B becomes [B, A, C], not [B, A, B, C].
        removeByKey(quick.getQuickArray(), account.getKey());
        quick.getQuickArray().add(0, account);
        saveQuickLoginModel(act, quick);
    }

    /**
     * A fresh copy of the saved quick-login accounts; changing it does not change the store.
     */
    public static QuickLoginModel getQuickLoginModel(Context ctx) {
        QuickLoginModel quick = new QuickLoginModel();
        String json = SharedPreferencesUtil.getSharedPreferencesValue(ctx, KEY_QUICK_LOGIN_LIST, "");
        if (TextUtils.isEmpty(json)) {
            return quick;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the loop;
                // entries read before it stay in the returned list.
                JSONObject obj = array.getJSONObject(i);
                QuickLoginModel.QuickAccount account = new QuickLoginModel.QuickAccount();
                account.setUserId(obj.optString("userId"));
                account.setGuestId(obj.optString("guestId"));
                account.setPhone(obj.optString("phone"));
                account.setAutokey(obj.optString("autokey"));
                quick.getQuickArray().add(account);
            }
        } catch (JSONException e) {
            Log.error(TAG, "getQuickLoginModel: " + e.getMessage());
        }
        return quick;
    }

    /**
     * The saved account whose key (userId, or guestId when userId is empty) is the given id, or
     * null.
     */
    public static QuickLoginModel.QuickAccount getQuickAccount(Context ctx, String key) {
        for (QuickLoginModel.QuickAccount account : getQuickLoginModel(ctx).getQuickArray()) {
            // getKey is never null here, because optString fills every field; a null key passed in
            // matches no entry.
            if (account.getKey().equals(key)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The first saved guest account (one with a guestId), or null.
     */
    public static QuickLoginModel.QuickAccount getQuickGuestAccount(Context ctx) {
        // The list is most recent first, so this returns the guest nearest the front.
        for (QuickLoginModel.QuickAccount account : getQuickLoginModel(ctx).getQuickArray()) {
            if (!TextUtils.isEmpty(account.getGuestId())) {
                return account;
            }
        }
        return null;
    }

    /**
     * Removes every entry with this key, and rewrites the stored array even when none matched.
     */
    public static void removeQuickAccount(Context ctx, String key) {
        QuickLoginModel quick = getQuickLoginModel(ctx);
        removeByKey(quick.getQuickArray(), key);
        saveQuickLoginModel(ctx, quick);
    }

    private static void removeByKey(List<QuickLoginModel.QuickAccount> list, String key) {
        // Walking from the end means removing index i does not shift the entries still to be
        // checked, so adjacent duplicates are all removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getKey().equals(key)) {
                list.remove(i);
            }
        }
    }

    private static void saveQuickLoginModel(Context ctx, QuickLoginModel quick) {
        try {
            JSONArray array = new JSONArray();
            for (QuickLoginModel.QuickAccount account : quick.getQuickArray()) {
                JSONObject obj = new JSONObject();
                obj.put("userId", text(account.getUserId()));
                obj.put("guestId", text(account.getGuestId()));
                obj.put("phone", text(account.getPhone()));
                obj.put("autokey", text(account.getAutokey()));
                array.put(obj);
            }
            // Reached only if every entry was built, so on a JSON error the previously stored
            // array stays as it was.
            SharedPreferencesUtil.setSharedPreferences(ctx, KEY_QUICK_LOGIN_LIST, array.toString());
        } catch (JSONException e) {
            Log.error(TAG, "saveQuickLoginModel: " + e.getMessage());
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
