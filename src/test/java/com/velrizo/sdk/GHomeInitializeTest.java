/*
 * Each test grants phone and storage permissions, builds the activity, adjusts server.config, then
 * initializes. The activity is destroyed after every test. The local initialize helper returns
 * once the answer is done or the agreement dialog is showing, so a test can press a dialog button
 * and then block on get(). One test restores the config fields it changes in finally blocks, so a
 * failed assertion does not leave them changed for later initializations.
 */
package com.velrizo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;
import com.cyriria.yumeirocast.host.StandInServer;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementOperationDialog;
import com.galmera.gameplus.impl.AgreementUtilNew;
import com.galmera.gameplus.impl.ErrorCodeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** initialize, and the config, agreement and device id calls, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GHomeInitializeTest {

    /**
     * Kept as a controller so endGame can drive pause, stop and destroy.
     */
    private ActivityController<DcsUnityPlayerNativeActivity> game;
    private Activity activity;
    private StandInServer server;

    @Before
    public void startGame() throws Exception {
        server = Host.server();
        // Granted before the activity is built, so they are in place when the SDK starts.
        Host.grantAll(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup();
        activity = game.get();
    }

    /** The game's end: its activity's destroy ends the SDK's initialization. */
    @After
    public void endGame() {
        game.pause().stop().destroy();
    }

    /** Initialize as the game calls it; answers when done or when the agreement dialog shows. */
    private Host.Answer initialize(String gameId) {
        Host.Answer answer = new Host.Answer();
        GHome.getInstance().initialize(activity, gameId, answer);
        // && binds tighter than ||, so this waits for the answer, or for the agreement dialog to
        // be both present and showing.
        Host.await(() -> answer.done || Host.dialog() instanceof AgreementOperationDialog && Host.dialog().isShowing());
        return answer;
    }

    @Test
    public void firstInitializeAsksAgreementStoresItAndConfiguresTheSdk() throws Exception {
        Host.setUpGame("301");
        // Server agreement versions 3 and 4 with their texts, which are stored locally once the
        // user agrees.
        server.config.serviceAgreementVersion = 3;
        server.config.privacyPolicyVersion = 4;
        server.config.serviceAgreement = "服务协议：第三版";
        server.config.privacyPolicy = "隐私政策：第四版";

        Host.Answer first = initialize("301");
        // Not done yet: initialization is held by the agreement dialog until a button is pressed.
        assertFalse(first.done);
        Host.click(Host.dialog(), "bt_agree");
        first.get();
        assertEquals(0, first.code);
        assertEquals("初始化成功", first.msg);
        assertFalse(AgreementUtilNew.isAgreementNeedUpdate(activity, 3, 4));
        assertEquals("服务协议：第三版", AgreementUtilNew.getAgreementFirst(activity));
        assertEquals("隐私政策：第四版", AgreementUtilNew.getAgreementSecond(activity));
        // The flags and Weixin app id come from the server's config reply for game 301.
        assertTrue(Config.GUEST_ENABLE);
        assertTrue(Config.WEIXIN_ENABLE);
        assertEquals("wx301", Config.WEIXIN_APPID);

        Host.Answer again = new Host.Answer();
        GHome.getInstance().initialize(activity, "301", again);
        // A repeat initialize answers before returning, with code 0 and no dialog.
        assertTrue(again.done);
        assertEquals(0, again.code);
    }

    @Test
    public void initializeFailsOnDisagreeOrAVersionReplyWithoutVersions() throws Exception {
        Host.setUpGame("302");
        // Raising the service version to 5 brings up the dialog again; disagreeing answers
        // -10869610 and leaves the stored agreement needing an update.
        server.config.serviceAgreementVersion = 5;
        Host.Answer declined = initialize("302");
        Host.click(Host.dialog(), "bt_disagree");
        assertEquals(-10869610, declined.get().code);
        assertTrue(AgreementUtilNew.isAgreementNeedUpdate(activity, 5, server.config.privacyPolicyVersion));

        // A version reply without its version keys makes initialize fail with the same code.
        server.config.agreementVersionKeys = false;
        try {
            assertEquals(-10869610, initialize("302").get().code);
        } finally {
            server.config.agreementVersionKeys = true;
        }
        // A missing service agreement text fails as well.
        server.config.serviceAgreement = null;
        try {
            assertEquals(-10869610, initialize("302").get().code);
        } finally {
            server.config.serviceAgreement = "服务协议：第一版";
        }
    }

    @Test
    public void serverErrorTextReplacesTheCallersText() throws Exception {
        Host.setUpGame("303");
        // Maps error code 2001 to a server message; initialize loads this table.
        server.config.errorCodes.put("2001", new String[] {"区服尚未开放", "1"});
        Host.initialize(activity, "303");
        // Waits until the lookup returns the server text, then checks that the table was fetched
        // with GET.
        Host.await(() -> "区服尚未开放".equals(ErrorCodeUtil.getMessageByErrorCode("2001", "")));
        assertEquals("GET", server.lastRequest("/config/errorCode").method);

        Host.Answer area = new Host.Answer();
        GHome.getInstance().getAreaConfig(activity, area);
        // Both config calls answer 2001, and the area call's message is the server text rather
        // than the SDK's own.
        assertEquals(2001, area.get().code);
        assertEquals("区服尚未开放", area.msg);
        Host.Answer product = new Host.Answer();
        GHome.getInstance().getProductConfig(activity, product);
        assertEquals(2001, product.get().code);
    }

    @Test
    public void configAgreementAndDeviceIdCallsHandTheServersData() throws Exception {
        Host.setUpGame("304");
        JSONArray areas = new JSONArray().put(new JSONObject().put("areaid", "1").put("name", "一区"));
        JSONArray products = new JSONArray().put(new JSONObject().put("productid", "p1").put("price", 6));
        // Areas and products are keyed by game id, so only game 304 gets these arrays.
        server.config.areas.put("304", areas);
        server.config.products.put("304", products);
        Host.initialize(activity, "304");

        Host.Answer area = new Host.Answer();
        GHome.getInstance().getAreaConfig(activity, area);
        assertEquals(0, area.get().code);
        // The answer carries the array as its exact JSON string under "data".
        assertEquals(areas.toString(), area.data.get("data"));
        Host.Answer product = new Host.Answer();
        GHome.getInstance().getProductConfig(activity, product);
        assertEquals(0, product.get().code);
        assertEquals(products.toString(), product.data.get("data"));

        Host.Answer urls = new Host.Answer();
        GHome.getInstance().getAgreement(activity, "304", urls);
        assertEquals(0, urls.get().code);
        // URLs are built from the server address with the game id as the appId query.
        assertEquals(server.url() + "/agreement/service?appId=304", urls.data.get("serviceAgreementUrl"));
        assertEquals(server.url() + "/agreement/privacy?appId=304", urls.data.get("privacyPolicyUrl"));
        Host.Answer fallback = new Host.Answer();
        GHome.getInstance().getAgreement(activity, "no-such-game", fallback);
        // An unknown game answers 2001 yet still supplies one fallback URL for both agreements.
        assertEquals(2001, fallback.get().code);
        assertEquals("http://account.example/privacy", fallback.data.get("serviceAgreementUrl"));
        assertEquals("http://account.example/privacy", fallback.data.get("privacyPolicyUrl"));

        String deviceId = GHome.getInstance().getGHomeDeviceId(activity);
        assertNotNull(deviceId);
        // The device id handed to the game matches the deviceid sent with the last agreement
        // version request.
        assertEquals(deviceId, server.lastRequest("/agreement/version").get("deviceid"));
    }
}
