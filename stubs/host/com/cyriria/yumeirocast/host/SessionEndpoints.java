/*
 * Part of the server stand-in (see StandInServer): what a logged-in game asks of the account
 * server: entering an area (and group), tickets for the game's own server, role reports, and the
 * activity phone (query and bind, the bind checked against the SMS code sent for type "5"). Each
 * call names its session by the token; a missing or unknown token is refused.
 */
package com.cyriria.yumeirocast.host;

import com.cyriria.yumeirocast.host.StandInServer.Account;
import com.cyriria.yumeirocast.host.StandInServer.Request;
import com.cyriria.yumeirocast.host.StandInServer.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionEndpoints {

    /** A ticket the stand-in issued, and what it was issued for. */
    public static class Ticket {
        public String userid;
        public String token;
        public String appid;
        public String area;
        public String seq;
    }

    /** Tickets issued, by ticket. */
    public final Map<String, Ticket> tickets = new ConcurrentHashMap<String, Ticket>();
    /** Role reports received: the reporter's userid and the fields sent (roleName, level, from, areaId). */
    public final List<Map<String, String>> roleReports =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    SessionEndpoints(final StandInServer s) {
        s.route("/login/area", r -> {
            Account a = s.byToken(r.get("token"));
            if (a == null) {
                return notLoggedIn();
            }
            if (r.get("area") == null || !a.userid.equals(r.get("userid"))) {
                return Response.error(1101, "参数错误");
            }
            a.area = r.get("area");
            a.group = r.get("group");
            return Response.ok(new JSONObject());
        });
        s.route("/login/ticket", r -> {
            Account a = s.byToken(r.get("token"));
            if (a == null) {
                return notLoggedIn();
            }
            Ticket t = new Ticket();
            t.userid = a.userid;
            t.token = a.token;
            t.appid = r.get("appid");
            t.area = r.get("areaid");
            t.seq = r.get("seq");
            String ticket = UUID.randomUUID().toString().replace("-", "");
            tickets.put(ticket, t);
            return Response.ok(new JSONObject().put("ticket", ticket));
        });
        s.route("/role/report", r -> {
            Account a = s.byToken(r.get("token"));
            if (a == null) {
                return notLoggedIn();
            }
            Map<String, String> report = new ConcurrentHashMap<String, String>();
            report.put("userid", a.userid);
            for (String key : new String[]{"roleName", "level", "from", "areaId"}) {
                report.put(key, r.get(key) == null ? "" : r.get(key));
            }
            roleReports.add(report);
            return Response.ok(new JSONObject());
        });
        s.route("/phone/query", r -> {
            Account a = s.byToken(r.get("token"));
            if (a == null) {
                return notLoggedIn();
            }
            return Response.ok(new JSONObject().put("phone", a.boundPhone == null ? "" : a.boundPhone));
        });
        s.route("/phone/bind", r -> {
            Account a = s.byToken(r.get("token"));
            if (a == null) {
                return notLoggedIn();
            }
            if (!takeCode(s, r)) {
                return Response.error(1003, "验证码错误");
            }
            a.boundPhone = r.get("phone");
            return Response.ok(new JSONObject().put("phone", a.boundPhone));
        });
    }

    /**
     * The bind names the number without its country code; the code must be the one sent (type
     * "5") to that number under any country code, and is used up.
     */
    private static boolean takeCode(StandInServer s, Request r) {
        String phone = r.get("phone");
        String code = r.get("smscode");
        if (phone == null || phone.isEmpty() || code == null || !"5".equals(r.get("sms_type"))) {
            return false;
        }
        for (Map.Entry<String, String> e : s.smsCodes.entrySet()) {
            String key = e.getKey();
            if ((key.equals(phone + "#5") || key.endsWith("-" + phone + "#5")) && code.equals(e.getValue())) {
                s.smsCodes.remove(key);
                return true;
            }
        }
        return false;
    }

    private static Response notLoggedIn() {
        return Response.error(1009, "未登录");
    }
}
