/*
 * The host's side of a run under Robolectric: it starts the server stand-in, points the SDK at
 * it, and waits for the SDK's background requests and main-thread callbacks as a device would run
 * them. Used by the start example and the tests.
 */
package com.cyriria.yumeirocast.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import android.Manifest;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.login.LoginDialog;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.IGHomeApi;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

public final class Host {

    private static StandInServer server;

    private Host() {
    }

    /** The server stand-in, started once, with the SDK pointed at it. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
        }
        Config.DOMAIN = server.url();
        Config.AGREEMENT_URL = server.url() + "/agreement/document";
        return server;
    }

    /** Sets up the game on the server stand-in: app configuration with every login enabled. */
    public static void setUpGame(String gameId) throws Exception {
        JSONObject config = new JSONObject()
                .put("log_level", "debug").put("tellanix_log_level", "error")
                .put("guest_enable", "1").put("display_thirdaccout", "1")
                .put("weixin_enable", "1").put("weixin_appId", "wx" + gameId)
                .put("qq_enable", "1").put("qq_appId", "qq" + gameId).put("qq_scope", "get_user_info")
                .put("weibo_enable", "1").put("weibo_appKey", "wb" + gameId)
                .put("weibo_redirectUrl", "http://127.0.0.1/weibo")
                .put("daoyu_enable", "1").put("need_float_window_permission", "0")
                .put("game_name", "游戏" + gameId).put("brand_logo", "");
        server().config.appConfigs.put(gameId, config);
    }

    /** The game's initialize, agreeing to the agreement dialog when it shows. */
    public static Answer initialize(Activity activity, String gameId) throws Exception {
        // The device's Android id, which a real device has and Robolectric leaves unset.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
        grantAll(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        server();
        Answer answer = new Answer();
        GHome.getInstance().initialize(activity, gameId, answer);
        await(() -> answer.done || (dialog() != null && dialog().isShowing()
                && dialog() instanceof AgreementOperationDialog));
        if (!answer.done) {
            click(dialog(), "bt_agree");
        }
        return answer.get();
    }

    /** The game's login, then the guest button of the login dialog's mode page. */
    public static Answer loginAsGuest(Activity activity) {
        Answer answer = new Answer();
        GHome.getInstance().login(activity, answer);
        await(() -> dialog() instanceof LoginDialog && dialog().isShowing());
        click(dialog(), "tv_login_mode_guest");
        return answer.get();
    }

    /** Grants the permissions the SDK asks for, as a user who allowed them would. */
    public static void grantAll(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
    }

    /** Runs the main looper, and lets background requests finish, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the SDK");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a short while so pending background work lands. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last, or null. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Finds a view of the dialog (or activity) by its resource name and clicks it. */
    public static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String idName) {
        int id = dialog.getContext().getResources().getIdentifier(idName, "id",
                dialog.getContext().getPackageName());
        T v = (T) dialog.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + idName + " in the dialog");
        }
        return v;
    }

    public static <T extends View> T view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    /** One answer of the SDK to the game. */
    public static class Answer implements IGHomeApi.Callback {
        public volatile boolean done;
        public int code;
        public String msg;
        public Map<String, String> data;
        public int count;

        @Override
        public void callback(int code, String msg, Map<String, String> data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.count++;
            this.done = true;
        }

        /** Waits for the answer. */
        public Answer get() {
            await(() -> done);
            return this;
        }

        @Override
        public String toString() {
            return code + " " + msg + " " + data;
        }
    }
}
