/*
 * Part of the server stand-in (see StandInServer): the pay web page and the billing behind it.
 * GET /pay/web?cipher=&token=&sign= reads the order the SDK sent (cipher: DESede/ECB/PKCS5Padding
 * with the session's randomKey as key, Base64), checks its sign (lower-case MD5 hex of the text
 * OrderModel.getString() gives), keeps the order by orderid and answers an HTML page showing the
 * order's fields. As the billing stand-in every order is unpaid until a test sets it paid.
 * Robolectric's WebView runs no script: the host plays the page's script (below) by calling the
 * SDK's bridges "gameplus" and "gsk" itself.
 */
package com.cyriria.yumeirocast.host;

import com.cyriria.yumeirocast.host.StandInServer.Account;
import com.cyriria.yumeirocast.host.StandInServer.Response;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PayEndpoints {

    /** The signed fields, in the order OrderModel.getString() writes them. */
    private static final String[] SIGNED = {"appid", "areaid", "channel", "codeKey", "deviceid",
            "extend", "groupId", "itemname", "mac", "money", "orderid", "orderType", "productid",
            "simid", "token", "logid", "orientation"};

    /** Orders the pay page was opened for, by orderid: the fields the SDK sent. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
    /** Orders the billing stand-in holds as paid: a test adds one as the player paying it would. */
    public final Set<String> paid = ConcurrentHashMap.newKeySet();

    PayEndpoints(final StandInServer s) {
        s.route("/pay/web", r -> {
            Account a = s.byToken(r.get("token"));
            if (a == null) {
                return page("登录已失效，请重新登录");
            }
            Map<String, String> order = new LinkedHashMap<String, String>();
            for (String pair : decrypt(r.get("cipher"), a.randomKey).split("&")) {
                int eq = pair.indexOf('=');
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            if (!AccountEndpoints.md5(signedText(order)).equals(r.get("sign"))) {
                return page("签名错误");
            }
            orders.put(order.get("orderid"), order);
            StringBuilder body = new StringBuilder("<ul>");
            for (Map.Entry<String, String> e : order.entrySet()) {
                body.append("<li>").append(e.getKey()).append('=').append(e.getValue()).append("</li>");
            }
            // The page's script, which the host plays: it tells the SDK it loaded, pays through
            // gsk.wxPay / gsk.qqPay naming its result functions, and closes with the billing state.
            body.append("</ul><script>gameplus.webLoadSuccess();"
                    + " function close(paid) { gameplus.closeWindow(paid ? 0 : -1, '")
                    .append(order.get("orderid")).append("'); }</script>");
            return page(body.toString());
        });
    }

    private static String signedText(Map<String, String> order) {
        StringBuilder text = new StringBuilder();
        for (String key : SIGNED) {
            String value = order.containsKey(key) ? order.get(key) : "";
            if (key.equals("codeKey") && value.isEmpty()) {
                continue;
            }
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        return text.toString();
    }

    private static String decrypt(String cipherText, String key) throws Exception {
        byte[] keyBytes = new byte[24];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static Response page(String body) {
        return Response.content("text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"/><title>支付</title></head><body>" + body + "</body></html>");
    }
}
