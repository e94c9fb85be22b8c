/*
 * Stand-in for the SDK's account, config, pay-page and report servers, which cannot be reached
 * here: one small in-process HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver).
 * Requests are form-encoded (query string for GET); replies are {"code","message","data"} JSON,
 * computed from the request and the small in-memory state below. The endpoints are registered by
 * the *Endpoints classes beside this file, one per part of the SDK.
 */
package com.cyriria.yumeirocast.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each exchange is turned into a Request whose params merge the query string and, when the content
 * type is absent or form-encoded, the body, with body values replacing same-named query values;
 * header names are lowercased and only the first value of each kept. The request is logged in
 * requests before it is dispatched by exact path to whatever the endpoint classes built in the
 * field initializers registered through route. An unknown path gets a plain 404, and an exception
 * from a handler becomes a status-200 reply with code -1. Sessions are found by a linear scan of
 * accounts for the token that signIn set. start binds an OS-chosen port, so url works only after
 * start.
 */
public class StandInServer {

    /** One request as the endpoints see it. */
    public static class Request {
        public String method;
        public String path;
        public String body;
        public Map<String, String> params = new LinkedHashMap<String, String>();
        public Map<String, String> headers = new LinkedHashMap<String, String>();

        public String get(String key) {
            return params.get(key);
        }
    }

    /** What an endpoint answers: a JSON reply, or any other content. */
    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public String text;

        public static Response json(int code, String message, Object data) {
            JSONObject o = new JSONObject();
            try {
                o.put("code", code);
                o.put("message", message);
                if (data != null) {
                    o.put("data", data);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Response r = new Response();
            r.text = o.toString();
            return r;
        }

        public static Response ok(Object data) {
            return json(0, "成功", data);
        }

        public static Response error(int code, String message) {
            return json(code, message, null);
        }

        public static Response content(String contentType, String text) {
            Response r = new Response();
            r.contentType = contentType;
            r.text = text;
            return r;
        }
    }

    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    /** An account of the stand-in. */
    public static class Account {
        public String userid;
        public String phone = "";
        public String password;
        public String guestDeviceId;
        public String companyId;
        public String thirdId;
        public String autokey;
        public String token;
        public String randomKey;
        public String area;
        public String group;
        public String boundPhone;
        public boolean isNew = true;
    }

    private HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);

    public final List<Account> accounts = Collections.synchronizedList(new ArrayList<Account>());
    /** SMS codes it "sent", by phone and type, so the host can read them as a phone would. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** Every request received, in order. */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public final ConfigEndpoints config = new ConfigEndpoints(this);
    public final AccountEndpoints account = new AccountEndpoints(this);
    public final SessionEndpoints session = new SessionEndpoints(this);
    public final PayEndpoints pay = new PayEndpoints(this);
    public final ReportEndpoints report = new ReportEndpoints(this);

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The address the SDK's Config.DOMAIN is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Account newAccount() {
        Account a = new Account();
        a.userid = String.valueOf(nextUserId.getAndIncrement());
        a.autokey = UUID.randomUUID().toString().replace("-", "");
        accounts.add(a);
        return a;
    }

    /** Starts a session: a fresh token and pay key for the account. */
    public Account signIn(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.randomKey = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        return a;
    }

    public Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        synchronized (accounts) {
            for (Account a : accounts) {
                if (token.equals(a.token)) {
                    return a;
                }
            }
        }
        return null;
    }

    public Request lastRequest(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.body = read(exchange.getRequestBody());
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.get("content-type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(request.body, request.params);
        }
        requests.add(request);

        Response response;
        Endpoint endpoint = endpoints.get(request.path);
        if (endpoint == null) {
            response = Response.content("text/plain", "not found");
            response.status = 404;
        } else {
            try {
                response = endpoint.handle(request);
            } catch (Exception e) {
                response = Response.error(-1, String.valueOf(e));
            }
        }
        byte[] out = response.text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // not a form body
            }
        }
    }
}
