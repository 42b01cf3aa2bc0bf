/*
 * Stand-in for the China sign-in and payment-check server that com.sydetro.touchretouch.Api
 * addresses (LoginActivity, CheckToken, CheckPayment). A plain HTTP server on 127.0.0.1 at a free
 * port: it issues a login code per phone number (printed, as no SMS is sent), exchanges it for a
 * customer id and token, checks tokens, and reports every customer unpaid unless a test's own
 * call to setPaid says otherwise.
 */
package chinaserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class ChinaServer {
    private final HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mCodes = new HashMap<>();      // mobileNo -> login code
    private final Map<String, String> mCustomers = new HashMap<>();  // mobileNo -> customerId
    private final Map<String, String> mTokens = new HashMap<>();     // customerId -> token
    private final Set<String> mPaid = new HashSet<>();

    private ChinaServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/sms.json", this::sms);
        route("/auth.json", this::auth);
        route("/token.json", this::token);
        route("/payment.json", this::payment);
    }

    /** Every request must name the app (the appId header that PayToolInfo.headers carries). */
    private void route(String path, Function<Map<String, String>, JSONObject> handler) {
        mServer.createContext(path, ex -> {
            Map<String, String> params = read(ex);
            answer(ex, ex.getRequestHeaders().getFirst("appId") == null
                    ? reply("2", "unknown app", null) : handler.apply(params));
        });
    }

    /** Starts a server on 127.0.0.1 at a free port; {@link #url()} is the base URL to give Api. */
    public static ChinaServer start() throws IOException {
        ChinaServer server = new ChinaServer();
        server.mServer.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The code last sent to this number, as the phone would show it; null if none is open. */
    public synchronized String codeFor(String mobileNo) {
        return mCodes.get(mobileNo);
    }

    /** For a test's own call only: records the customer as paid. */
    public synchronized void setPaid(String customerId) {
        mPaid.add(customerId);
    }

    private synchronized JSONObject sms(Map<String, String> params) {
        String mobileNo = params.get("mobileNo");
        if (mobileNo == null || mobileNo.isEmpty())
            return reply("1", "mobileNo missing", null);
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(mobileNo, code);
        System.out.println("ChinaServer: login code for " + mobileNo + ": " + code);
        return reply("0", "success", null);
    }

    private synchronized JSONObject auth(Map<String, String> params) {
        String mobileNo = params.get("mobileNo");
        String code = mCodes.get(mobileNo);
        if (code == null || !code.equals(params.get("authCode")))
            return reply("1", "wrong code", null);
        mCodes.remove(mobileNo);
        String customerId = mCustomers.computeIfAbsent(mobileNo, n -> "C" + (mCustomers.size() + 1));
        String token = UUID.randomUUID().toString();
        mTokens.put(customerId, token);
        JSONObject data = new JSONObject();
        data.put("customerId", customerId);
        data.put("token", token);
        data.put("mobileNo", mobileNo);
        return reply("0", "success", data);
    }

    private synchronized JSONObject token(Map<String, String> params) {
        return validToken(params) ? reply("0", "success", null) : reply("1", "invalid token", null);
    }

    private synchronized JSONObject payment(Map<String, String> params) {
        if (!validToken(params))
            return reply("1", "invalid token", null);
        JSONObject data = new JSONObject();
        data.put("paid", mPaid.contains(params.get("customerId")));
        return reply("0", "success", data);
    }

    private boolean validToken(Map<String, String> params) {
        String token = mTokens.get(params.get("customerId"));
        return token != null && token.equals(params.get("token"));
    }

    private static JSONObject reply(String code, String msg, JSONObject data) {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("msg", msg);
        if (data != null)
            obj.put("data", data);
        return obj;
    }

    /** The query string and a form body, together. */
    private static Map<String, String> read(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void answer(HttpExchange ex, JSONObject json) throws IOException {
        byte[] bytes = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
