/*
 * Stand-in for the app's game server, which cannot be had here: a small HTTP server on 127.0.0.1.
 * It answers each function by the last segment of the URL's path, whatever the host and prefix,
 * with the JSON fields the app reads. Its state lives in memory, seeded from stubs/server/seed.json,
 * and follows what the app sends. Not the real server: no billing, no real sign-in, no messages.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private final HttpServer http;
    /** The whole state: the seed, changed by what the app sends. */
    final JSONObject db;
    /** How many requests each function has had. */
    public final Map<String, Integer> calls = new HashMap<>();

    private StubServer(JSONObject db) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1, seeded from stubs/server/seed.json. */
    public static StubServer start() throws IOException, JSONException {
        return new StubServer(new JSONObject(Files.readString(Path.of("stubs/server/seed.json"))));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int calls(String function) {
        return calls.getOrDefault(function, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String function = path.length == 0 ? "" : path[path.length - 1];
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int code = 200;
        String body;
        try {
            synchronized (this) {
                calls.merge(function, 1, Integer::sum);
                body = answer(function, params).toString();
            }
        } catch (Exception e) {
            code = e instanceof UnsupportedOperationException ? 404 : 500;
            body = JSONObject.quote(String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    JSONObject answer(String function, Map<String, String> p) throws JSONException {
        switch (function) {
            case "getUserAmounts": return getUserAmounts(p);
            case "getGameRateList": return getGameRateList();
            case "getGameRecordsList": return getGameRecordsList();
            case "getResultRecordsList": return getResultRecordsList(p);
            case "editUserProfile": return editUserProfile(p);
            default: throw new UnsupportedOperationException("no function " + function);
        }
    }

    // ---- data helpers ----

    JSONArray table(String name) throws JSONException {
        if (!db.has(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    /** The signed-in user that VolleyApi names with userid and deviceid, or null. */
    JSONObject user(Map<String, String> p) throws JSONException {
        JSONObject user = find(table("users"), "id", p.getOrDefault("userid", ""));
        return user != null && user.getString("deviceid").equals(p.get("deviceid")) ? user : null;
    }

    /** The demo user, or another user by mobile number: what a test signs in with. */
    public synchronized JSONObject userByMobile(String mobile) throws JSONException {
        return find(table("users"), "mobile_no", mobile);
    }

    static JSONObject result(String result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    String gameName(String gameId) throws JSONException {
        JSONObject game = find(table("games"), "id", gameId);
        return game == null ? "" : game.getString("game_name");
    }

    // ---- functions ----

    JSONObject getUserAmounts(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) return result("0");
        JSONObject texts = db.getJSONObject("texts");
        return result("1").put("wallet", user.getString("wallet")).put("win_amount", user.getString("win_amount"))
                .put("commission", user.getString("commission"))
                .put("add_video", texts.getString("add_video")).put("add_message", texts.getString("add_message"))
                .put("withdraw_video", texts.getString("withdraw_video")).put("withdraw_message", texts.getString("withdraw_message"));
    }

    JSONObject getGameRateList() throws JSONException {
        JSONArray rates = new JSONArray();
        JSONArray seeded = table("rates");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject rate = new JSONObject(seeded.getJSONObject(i).toString());
            rates.put(rate.put("id", String.valueOf(i + 1)).put("game_name", gameName(rate.getString("game_id"))));
        }
        return new JSONObject().put("rates", rates);
    }

    JSONObject getGameRecordsList() throws JSONException {
        JSONArray games = new JSONArray();
        JSONArray seeded = table("games");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject game = seeded.getJSONObject(i);
            games.put(new JSONObject().put("id", String.valueOf(i + 1)).put("game_id", game.getString("id"))
                    .put("game_name", game.getString("game_name")));
        }
        return new JSONObject().put("games", games);
    }

    JSONObject getResultRecordsList(Map<String, String> p) throws JSONException {
        JSONArray records = new JSONArray();
        JSONArray results = table("results");
        for (int i = 0; i < results.length(); i++) {
            if (results.getJSONObject(i).getString("game_id").equals(p.get("gameid"))) records.put(results.getJSONObject(i));
        }
        return new JSONObject().put("gameresults", records);
    }

    JSONObject editUserProfile(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) return result("-1");
        if ("password".equals(p.get("status"))) {
            if (!user.getString("password").equals(p.get("currentpassword"))) return result("0");
            user.put("password", p.get("newpassword"));
            return result("1");
        }
        user.put("name", p.get("name")).put("email", p.getOrDefault("email", ""));
        return result("1");
    }
}
