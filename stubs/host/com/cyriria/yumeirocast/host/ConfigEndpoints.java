/*
 * Part of the server stand-in (see StandInServer): device activation, app configuration, the
 * error-code list, the agreement versions and texts, and the area and product configuration.
 * The host changes the state below to set up what the server holds.
 */
package com.cyriria.yumeirocast.host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigEndpoints {

    /** App configuration keys and values (AppConfigurationResponse's names), by app id. */
    public final Map<String, JSONObject> appConfigs = new ConcurrentHashMap<String, JSONObject>();
    /** Server error codes: code -> {message, type}. */
    public final Map<String, String[]> errorCodes = new ConcurrentHashMap<String, String[]>();
    /** Areas and products, by app id. */
    public final Map<String, JSONArray> areas = new ConcurrentHashMap<String, JSONArray>();
    public final Map<String, JSONArray> products = new ConcurrentHashMap<String, JSONArray>();
    /** device_id_server issued to each device id at activation. */
    public final Map<String, String> deviceIds = new ConcurrentHashMap<String, String>();

    public volatile int serviceAgreementVersion = 1;
    public volatile int privacyPolicyVersion = 1;
    /** null: the server has no agreement text to give. */
    public volatile String serviceAgreement = "服务协议：第一版";
    public volatile String privacyPolicy = "隐私政策：第一版";
    /** When false the version reply leaves out its version keys (a broken server). */
    public volatile boolean agreementVersionKeys = true;

    ConfigEndpoints(final StandInServer s) {
        s.route("/device/activate", r -> {
            String device = r.get("deviceid");
            if (device == null || r.get("data") == null) {
                return StandInServer.Response.error(1001, "缺少设备信息");
            }
            String id = deviceIds.computeIfAbsent(device, d -> UUID.randomUUID().toString());
            return StandInServer.Response.ok(new JSONObject().put("device_id_server", id));
        });
        s.route("/config/app", r -> {
            JSONObject config = appConfigs.get(String.valueOf(r.get("appid")));
            if (config == null) {
                return StandInServer.Response.error(2001, "应用不存在");
            }
            JSONObject data = new JSONObject(config.toString());
            String known = deviceIds.get(String.valueOf(r.get("deviceid")));
            boolean match = known == null || known.equals(r.get("device_id_server"));
            data.put("is_match", match ? "1" : "0");
            data.put("new_device_id_server", known == null ? "" : known);
            return StandInServer.Response.ok(data);
        });
        s.route("/config/errorCode", r -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> e : errorCodes.entrySet()) {
                list.put(new JSONObject().put("code", e.getKey()).put("message", e.getValue()[0])
                        .put("type", e.getValue()[1]));
            }
            return StandInServer.Response.ok(new JSONObject().put("list", list));
        });
        s.route("/agreement/version", r -> {
            if (!appConfigs.containsKey(String.valueOf(r.get("appId")))) {
                return StandInServer.Response.error(2001, "应用不存在");
            }
            JSONObject data = new JSONObject();
            if (agreementVersionKeys) {
                data.put("serviceAgreementVersion", serviceAgreementVersion);
                data.put("privacyPolicyVersion", privacyPolicyVersion);
            }
            data.put("servicerAgreementUrl", s.url() + "/agreement/service?appId=" + r.get("appId"));
            data.put("privacyPolicyUrl", s.url() + "/agreement/privacy?appId=" + r.get("appId"));
            return StandInServer.Response.ok(data);
        });
        s.route("/agreement/content", r -> serviceAgreement == null ? StandInServer.Response.error(3001, "协议不存在")
                : StandInServer.Response.ok(new JSONObject()
                .put("servicerAgreement", serviceAgreement).put("privacyPolicy", privacyPolicy)));
        s.route("/agreement/document", r -> StandInServer.Response.content("text/html; charset=utf-8",
                "<html><body><p>" + serviceAgreement + "</p><p>" + privacyPolicy + "</p></body></html>"));
        s.route("/config/area", r -> listFor(areas, r));
        s.route("/config/product", r -> listFor(products, r));
    }

    private StandInServer.Response listFor(Map<String, JSONArray> lists, StandInServer.Request r) {
        JSONArray list = lists.get(String.valueOf(r.get("appid")));
        if (list == null) {
            return StandInServer.Response.error(2001, "应用不存在");
        }
        return StandInServer.Response.ok(list);
    }
}
