/*
 * Part of the server stand-in (see StandInServer): SMS codes, the logins (SMS, password, guest,
 * auto, third-party, Daoyu), guest upgrade, password reset, logout and the token check. Accounts
 * and sessions live in StandInServer; a login reply is the account with a fresh session.
 */
package com.cyriria.yumeirocast.host;

import com.cyriria.yumeirocast.host.StandInServer.Account;
import com.cyriria.yumeirocast.host.StandInServer.Response;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints {

    private final StandInServer s;
    private final SecureRandom random = new SecureRandom();
    /** Upgrade tickets from smsAuth, to the phone they prove. */
    private final Map<String, String> authTickets = new ConcurrentHashMap<String, String>();

    AccountEndpoints(final StandInServer s) {
        this.s = s;
        s.route("/sms/send", r -> {
            String phone = r.get("phone");
            if (phone == null || !phone.matches("\\d{1,4}-\\d{5,15}")) {
                return Response.error(1002, "手机号格式错误");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            s.smsCodes.put(phone + "#" + r.get("type"), code);
            return Response.ok(new JSONObject());
        });
        s.route("/login/sms", r -> {
            if (!takeCode(r.get("phone"), r.get("sms_type"), r.get("smscode"))) {
                return Response.error(1003, "验证码错误");
            }
            Account a = byPhone(r.get("phone"));
            if (a == null) {
                a = s.newAccount();
                a.phone = r.get("phone");
            }
            return reply(a);
        });
        s.route("/sms/auth", r -> {
            if (!takeCode(r.get("phone"), r.get("sms_type"), r.get("smscode"))) {
                return Response.error(1003, "验证码错误");
            }
            String ticket = UUID.randomUUID().toString();
            authTickets.put(ticket, r.get("phone"));
            return Response.ok(new JSONObject().put("ticket", ticket));
        });
        s.route("/login/password", r -> {
            Account a = byPhone(r.get("phone"));
            if (a == null || a.password == null || !a.password.equals(r.get("password"))) {
                return Response.error(1004, "账号或密码错误");
            }
            return reply(a);
        });
        s.route("/account/resetPassword", r -> {
            if (!takeCode(r.get("phone"), "1", r.get("code"))) {
                return Response.error(1003, "验证码错误");
            }
            Account a = byPhone(r.get("phone"));
            if (a == null) {
                return Response.error(1005, "账号不存在");
            }
            a.password = r.get("password");
            return Response.ok(new JSONObject());
        });
        s.route("/login/guest", r -> {
            String device = r.get("deviceid");
            Account a = null;
            synchronized (s.accounts) {
                for (Account x : s.accounts) {
                    if (device != null && device.equals(x.guestDeviceId)) {
                        a = x;
                    }
                }
            }
            if (a == null) {
                a = s.newAccount();
                a.guestDeviceId = device;
            }
            return reply(a);
        });
        s.route("/login/auto", r -> {
            synchronized (s.accounts) {
                for (Account a : s.accounts) {
                    if (a.autokey.equals(r.get("autokey"))) {
                        return reply(a);
                    }
                }
            }
            return Response.error(1006, "登录已失效，请重新登录");
        });
        s.route("/account/guestUpgrade", r -> {
            String phone = authTickets.remove(String.valueOf(r.get("upgrade_ticket")));
            Account guest = s.byToken(r.get("token"));
            if (phone == null || guest == null || guest.guestDeviceId == null
                    || !guest.userid.equals(r.get("guestId"))) {
                return Response.error(1007, "升级凭证无效");
            }
            if (byPhone(phone) != null) {
                return Response.error(1008, "该手机号已注册");
            }
            guest.phone = phone;
            guest.guestDeviceId = null;
            return reply(guest);
        });
        s.route("/login/third", r -> third(r.get("company_id"), r.get("third_ticket")));
        s.route("/login/daoyu", r -> third("998", r.get("daoyu_ticket")));
        s.route("/login/logout", r -> {
            Account a = s.byToken(r.get("token"));
            if (a == null) {
                return Response.error(1009, "未登录");
            }
            a.token = null;
            return Response.ok(new JSONObject());
        });
        s.route("/login/checkToken", r -> {
            Account a = s.byToken(r.get("token"));
            return Response.ok(new JSONObject().put("status", 1).put("login_status", a == null ? 0 : 1));
        });
    }

    /** A provider's ticket names its user: one account per provider and provider user. */
    private Response third(String company, String ticket) throws Exception {
        if (ticket == null || ticket.isEmpty()) {
            return Response.error(1010, "授权失败");
        }
        synchronized (s.accounts) {
            for (Account a : s.accounts) {
                if (company.equals(a.companyId) && ticket.equals(a.thirdId)) {
                    return reply(a);
                }
            }
        }
        Account a = s.newAccount();
        a.companyId = company;
        a.thirdId = ticket;
        return reply(a);
    }

    private boolean takeCode(String phone, String type, String code) {
        String key = phone + "#" + type;
        String sent = s.smsCodes.get(key);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        s.smsCodes.remove(key);
        return true;
    }

    private Account byPhone(String phone) {
        synchronized (s.accounts) {
            for (Account a : s.accounts) {
                if (phone != null && phone.equals(a.phone)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Starts a session for the account and answers with it, as every login does. */
    private Response reply(Account a) throws Exception {
        s.signIn(a);
        boolean guest = a.guestDeviceId != null;
        JSONObject data = new JSONObject()
                .put("userid", a.userid)
                .put("guestId", guest ? a.userid : "")
                .put("autokey", a.autokey)
                .put("phone", a.phone)
                .put("token", a.token)
                .put("randomKey", a.randomKey)
                .put("isNewAccount", a.isNew ? "1" : "0")
                .put("phone_md5", a.phone.isEmpty() ? "" : md5(a.phone))
                .put("mid_md5", md5("mid" + a.userid))
                .put("sndaid_md5", md5("snda" + a.userid));
        a.isNew = false;
        return Response.ok(data);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
