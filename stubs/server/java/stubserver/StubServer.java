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
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves each request on its own HTTP server, bound to a free port of 127.0.0.1. Paths under
 * /uploads/qr/ get a QR code PNG of the UPI link. Other /uploads/ paths get generated media only
 * when some string in the state names them. Any other path goes by its last segment through answer
 * to that function's method, which reads and changes db in memory. The call count and answer run
 * under the instance lock, as do the public readers calls, otp and userByMobile, so a test can
 * read the state while the app is sending requests. An unknown function gets 404 and any other
 * exception 500, each with the quoted exception as the body.
 */
public class StubServer {
    private final HttpServer http;
    /** The whole state: the seed, changed by what the app sends. */
    public final JSONObject db;
    /** The OTP last sent to each mobile number. */
    private final Map<String, String> otps = new HashMap<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    /** How many requests each function has had. */
    private final Map<String, Integer> calls = new HashMap<>();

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
        String urlPath = exchange.getRequestURI().getPath();
        if (urlPath.startsWith("/uploads/qr/")) {
            sendQrCode(exchange);
            return;
        }
        if (urlPath.startsWith("/uploads/")) {
            sendMedia(exchange, urlPath.substring(1));
            return;
        }
        String[] path = urlPath.split("/");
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
        send(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The wallet's QR code: the UPI payment link, drawn as a QR code PNG. */
    private void sendQrCode(HttpExchange exchange) throws IOException {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(upiLink("", "QR"), com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
            send(exchange, 200, "image/png", png(image));
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        }
    }

    /**
     * An image or voice note that the seed names by its relative path: a PNG of one solid colour
     * of its own, or a second of silence as MP3 (MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz,
     * mono, with empty side information). Any other path is unknown (404).
     */
    private void sendMedia(HttpExchange exchange, String path) throws IOException {
        boolean named;
        synchronized (this) {
            named = names(db, path);
        }
        if (named && path.endsWith(".png")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int colour = java.awt.Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.6f, 0.8f);
            for (int x = 0; x < 320; x++) {
                for (int y = 0; y < 160; y++) image.setRGB(x, y, colour);
            }
            send(exchange, 200, "image/png", png(image));
        } else if (named && path.endsWith(".mp3")) {
            byte[] mp3 = new byte[39 * 417];
            for (int frame = 0; frame < mp3.length; frame += 417) {
                mp3[frame] = (byte) 0xFF;
                mp3[frame + 1] = (byte) 0xFB;
                mp3[frame + 2] = (byte) 0x90;
                mp3[frame + 3] = (byte) 0xC0;
            }
            send(exchange, 200, "audio/mpeg", mp3);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /** Whether a string anywhere in the JSON node is the path. */
    private static boolean names(Object node, String path) throws IOException {
        try {
            if (node instanceof JSONObject) {
                for (java.util.Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                    if (names(((JSONObject) node).get(keys.next()), path)) return true;
                }
            } else if (node instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) node).length(); i++) {
                    if (names(((JSONArray) node).get(i), path)) return true;
                }
            }
            return path.equals(node);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] png(java.awt.image.BufferedImage image) throws IOException {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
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
            case "getSbGameList": return getSbGameList();
            case "saveUserBiddings": return saveUserBiddings(p);
            case "getUserBiddings": return new JSONObject().put("biddings", withGame(ofUser("biddings", user(p))));
            case "getUserWins": return new JSONObject().put("wins", withGame(ofUser("wins", user(p))));
            case "getUserCommissions": return new JSONObject().put("commissions", ofUser("commissions", user(p)));
            case "getUserStatements": return getUserStatements(p);
            case "getNotificationList": return new JSONObject().put("notifications", table("notifications"));
            case "getInfoVideoList": return new JSONObject().put("videos", table("videos"));
            case "getEnquiryInfo": return new JSONObject().put("contact_no", text("enquiry_contact_no")).put("content", text("enquiry_content"));
            case "getUserBonus": return new JSONObject().put("voice_url", text("bonus_voice_url")).put("content", text("bonus_content"))
                    .put("statements", ofUser("bonus_statements", user(p)));
            case "getReferInfo": return getReferInfo(p);
            case "saveWorksetuShareData": return saveWorksetuShareData(p);
            case "getReferredUsers": return getReferredUsers(p);
            case "getBlogList": return new JSONObject().put("blogs", table("blogs"));
            case "getUserAccountsAction": return getUserAccountsAction(p);
            case "saveUtrRequestData": return saveUtrRequestData(p);
            case "getHomeContents": return getHomeContents(p);
            case "registerUserAccount": return registerUserAccount(p);
            case "forgotAccountPassword": return forgotAccountPassword(p);
            case "getWalletInfo": return getWalletInfo();
            case "saveAddRequestData": return saveAddRequestData(p);
            case "getParamsDataUpi": return getParamsDataUpi(p);
            case "updateDataUpiRequestNew": return updateDataUpiRequestNew(p);
            case "getParamsDataPaydeer": return result("1").put("params", new JSONObject().put("paydeerid", newOrder("paydeer", p))
                    .put("link", upiLink(p.get("amount"), "PD" + table("orders").length())));
            case "getParamsDataPayg": return result("1").put("params", new JSONObject().put("is_new_order", true).put("pay_with_upi", false)
                    .put("merchant_id", newOrder("payg", p)).put("auth_key", "stub-key").put("auth_token", "stub-token")
                    .put("redirect_url", url() + "payg/return").put("wallet_type", "").put("payment_mode", ""));
            case "getParamsDataSafexpay": return result("1").put("params", new JSONObject().put("aggregatorid", "stub").put("merchantId", "stub")
                    .put("merchantKey", "stub-key").put("order_id", newOrder("safexpay", p)).put("currency", "INR").put("txn_type", "SALE")
                    .put("channel", "MOBILE").put("country", "IND").put("success_url", url() + "safexpay/success")
                    .put("faillure_url", url() + "safexpay/failure"));
            case "getParamsDataUpigateway": return result("1").put("params", new JSONObject().put("upigatewayid", newOrder("upigateway", p))
                    .put("link", "https://pay.example/upigateway/" + table("orders").length()));
            case "getParamsDataAllupipay": return result("1").put("params", new JSONObject().put("allupipayid", newOrder("allupipay", p))
                    .put("link", "https://pay.example/allupipay/" + table("orders").length()));
            // The gateways and UPI apps are not here to confirm a payment, so none is credited.
            case "addInWalletFromUpi": case "addInWalletFromPayg": case "addInWalletFromSafexpay": case "verifyPaymentFromPaydeer":
                return result(user(p) == null ? "-3" : "-4");
            case "getWithdrawInfo": return getWithdrawInfo(p);
            case "saveWithdrawalRequestData": return saveWithdrawalRequestData(p);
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

    /** The user's rows of a table, newest first; none for an unknown user. */
    JSONArray ofUser(String name, JSONObject user) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = table(name);
        for (int i = all.length() - 1; i >= 0 && user != null; i--) {
            if (all.getJSONObject(i).getString("user_id").equals(user.getString("id"))) rows.put(all.getJSONObject(i));
        }
        return rows;
    }

    /** Copies of the rows with their game's name and window. */
    JSONArray withGame(JSONArray rows) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            JSONObject game = find(table("games"), "id", row.getString("game_id"));
            out.put(row.put("game_name", game.getString("game_name")).put("start_time", game.getString("start_time"))
                    .put("end_time", game.getString("end_time")));
        }
        return out;
    }

    String text(String key) throws JSONException {
        return db.getJSONObject("texts").getString(key);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A game is open for bids between its start and end time on the stand-in's clock. */
    static boolean isOpen(JSONObject game) throws JSONException {
        LocalTime time = LocalTime.now();
        return !time.isBefore(LocalTime.parse(game.getString("start_time"))) && !time.isAfter(LocalTime.parse(game.getString("end_time")));
    }

    JSONObject addRow(String name, JSONObject row) throws JSONException {
        table(name).put(row.put("id", String.valueOf(table(name).length() + 1)));
        return row;
    }

    /** A statement row: type "1" credits, "2" debits; status "0" pending, "1" done, "2" rejected. */
    JSONObject addStatement(JSONObject user, String amount, String reason, String status, String type, String paymentType,
                            String accNumber) throws JSONException {
        return addRow("statements", new JSONObject().put("user_id", user.getString("id")).put("amount", amount).put("reason", reason)
                .put("statement_status", status).put("statement_reason", "").put("type", type)
                .put("payment_type", paymentType).put("acc_number", accNumber).put("date", now()));
    }

    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The valid numbers of SP (5: three different digits), DP (6: two alike) and TP (7: three alike),
     * each written in rising order with 0 counting as ten, as a panna is written.
     */
    public static JSONArray numbers() throws JSONException {
        JSONArray numbers = new JSONArray();
        int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
        for (int a = 0; a < 10; a++) {
            for (int b = a; b < 10; b++) {
                for (int c = b; c < 10; c++) {
                    String category = a == c ? "7" : a == b || b == c ? "6" : "5";
                    numbers.put(new JSONObject().put("game_category", category).put("number", "" + digits[a] + digits[b] + digits[c]));
                }
            }
        }
        return numbers;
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

    JSONObject getSbGameList() throws JSONException {
        JSONArray games = new JSONArray();
        JSONArray seeded = table("games");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject game = new JSONObject(seeded.getJSONObject(i).toString());
            games.put(game.put("game_id", game.getString("id")).put("id", String.valueOf(i + 1)).put("isPlay", isOpen(game) ? "1" : "0"));
        }
        return new JSONObject().put("games", games);
    }

    /** "1" placed, "2" the wallet is short of the total, "3" the game is closed. */
    JSONObject saveUserBiddings(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        JSONObject game = find(table("games"), "id", p.getOrDefault("gameid", ""));
        if (user == null || game == null) return result("0");
        if (!isOpen(game)) return result("3");
        String[] categories = p.get("game_category").split(","), numbers = p.get("number").split(","), amounts = p.get("amount").split(",");
        if (numbers.length != categories.length || amounts.length != categories.length) return result("0");
        double total = 0;
        for (String amount : amounts) total += Double.parseDouble(amount);
        double wallet = Double.parseDouble(user.getString("wallet"));
        if (total <= 0 || total > wallet) return result("2");
        user.put("wallet", amount(wallet - total));
        addRow("biddings", new JSONObject().put("user_id", user.getString("id")).put("game_id", game.getString("id"))
                .put("game_category", p.get("game_category")).put("number", p.get("number")).put("amount", p.get("amount"))
                .put("total_amount", amount(total)).put("available_balance", user.getString("wallet")).put("date", now()));
        addStatement(user, amount(total), "Bid on " + game.getString("game_name"), "1", "2", "", "");
        return result("1");
    }

    JSONObject getUserStatements(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) return result("0").put("wallet", "0").put("statements", new JSONArray());
        return result("1").put("wallet", user.getString("wallet")).put("statements", ofUser("statements", user));
    }

    /** The contacts to refer go out only when the app's copy (cdate) is not the current list. */
    JSONObject getReferInfo(Map<String, String> p) throws JSONException {
        String cdate = db.getString("worksetu_cdate");
        JSONObject answer = new JSONObject().put("voice_url", text("refer_voice_url")).put("cdate", cdate)
                .put("info1", text("info1")).put("info2", text("info2")).put("info3", text("info3"))
                .put("refer_msg_worksetu", text("refer_msg_worksetu"));
        return answer.put("worksetu", cdate.equals(p.get("cdate")) ? new JSONArray() : table("worksetu"));
    }

    JSONObject saveWorksetuShareData(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null || find(table("worksetu"), "id", p.getOrDefault("id", "")) == null) return result("0");
        addRow("worksetu_shares", new JSONObject().put("user_id", user.getString("id")).put("worksetu_id", p.get("id")).put("date", now()));
        return result("1");
    }

    JSONObject getReferredUsers(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        JSONArray users = new JSONArray();
        JSONArray all = table("users");
        for (int i = 0; i < all.length() && user != null; i++) {
            JSONObject other = all.getJSONObject(i);
            if (other.getString("referred_by").equals(user.getString("ownreferal"))) {
                users.put(new JSONObject().put("name", other.getString("name")).put("date", other.getString("created")));
            }
        }
        return new JSONObject().put("users", users);
    }

    /** status add stores an account of the type ("0" bank, "1" wallet id); status list gives them. */
    JSONObject getUserAccountsAction(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) return result("0").put("accounts", new JSONArray());
        if ("add".equals(p.get("status"))) {
            addRow("accounts", new JSONObject().put("user_id", user.getString("id")).put("type", p.get("type"))
                    .put("acc_holder_name", p.getOrDefault("acc_holder_name", "")).put("acc_number", p.getOrDefault("acc_number", ""))
                    .put("ifsc_code", p.getOrDefault("ifsc_code", "")).put("walletid", p.getOrDefault("walletid", "")));
            return result("1");
        }
        JSONArray accounts = new JSONArray();
        JSONArray all = table("accounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject account = all.getJSONObject(i);
            if (account.getString("user_id").equals(user.getString("id")) && account.getString("type").equals(p.get("type"))) accounts.put(account);
        }
        return result("1").put("accounts", accounts);
    }

    /** A UTR number is taken once ("-1" again); it becomes a pending add request in the statement. */
    JSONObject saveUtrRequestData(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        String utr = p.getOrDefault("utr_number", "");
        if (user == null || !utr.matches("[0-9]{12}")) return result("0");
        if (find(table("add_requests"), "utr_number", utr) != null) return result("-1");
        addRow("add_requests", new JSONObject().put("user_id", user.getString("id")).put("amount", p.get("amount"))
                .put("utr_number", utr).put("date", now()));
        addStatement(user, p.get("amount"), "Add money request, UTR " + utr, "0", "1", "2", "");
        return result("1");
    }

    /** Sends a new 4-digit OTP to the mobile number, as a text message gateway would. */
    void sendOtp(String mobile) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        System.out.println("[stub server] SMS to " + mobile + ": your OTP is " + otp);
    }

    /** The OTP last sent to the mobile number, as its owner reads it. */
    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    JSONObject getHomeContents(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        JSONObject answer = new JSONObject().put("wallet", user == null ? "0" : user.getString("wallet"))
                .put("win_amount", user == null ? "0" : user.getString("win_amount"))
                .put("commission", user == null ? "0" : user.getString("commission"));
        JSONArray results = new JSONArray(), oldResults = new JSONArray();
        JSONArray games = table("games");
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            JSONObject latest = null, before = null;
            JSONArray all = table("results");
            for (int j = 0; j < all.length(); j++) {
                if (all.getJSONObject(j).getString("game_id").equals(game.getString("id"))) {
                    before = latest;
                    latest = all.getJSONObject(j);
                }
            }
            results.put(numbersOf(latest).put("game_name", game.getString("game_name")).put("start_time", game.getString("start_time"))
                    .put("end_time", game.getString("end_time")).put("draw_time", game.getString("draw_time")));
            oldResults.put(numbersOf(before));
        }
        JSONObject homeText = new JSONObject().put("contact_no", text("home_contact_no")).put("text", text("home_text"));
        answer.put("results", results).put("old_results", oldResults).put("home_text", homeText)
                .put("slider", table("slider")).put("popup", table("popup"));
        return "1".equals(p.get("getNumber")) ? answer.put("numbers", numbers()) : answer;
    }

    /** A result's numbers and whether they are declared; stars where there is none. */
    static JSONObject numbersOf(JSONObject result) throws JSONException {
        if (result == null) {
            return new JSONObject().put("show_result", "0").put("teenpatti_num", "***").put("double_num", "**")
                    .put("dhai_num", "**").put("haru_num", "*");
        }
        return new JSONObject().put("show_result", result.getString("show_result")).put("teenpatti_num", result.getString("teenpatti_num"))
                .put("double_num", result.getString("double_num")).put("dhai_num", result.getString("dhai_num"))
                .put("haru_num", result.getString("haru_num"));
    }

    /**
     * register: a new mobile number becomes a user and gets an OTP ("-1" when it is taken); login: the
     * right mobile and password get an OTP ("-1" otherwise); verifyOTP: "1" with the user for the
     * OTP last sent, "-1" for any other; logout: "1".
     */
    JSONObject registerUserAccount(Map<String, String> p) throws JSONException {
        String mobile = p.getOrDefault("mobile_no", "");
        JSONObject user = userByMobile(mobile);
        switch (p.getOrDefault("status", "")) {
            case "register":
                if (user != null || !mobile.matches("[0-9]{10}")) return result("-1");
                String id = String.valueOf(table("users").length() + 1);
                table("users").put(new JSONObject().put("id", id).put("name", p.get("name")).put("mobile_no", mobile)
                        .put("password", p.get("password")).put("email", "").put("deviceid", java.util.UUID.randomUUID().toString())
                        .put("ownreferal", "SB" + (1000 + table("users").length())).put("referred_by", p.getOrDefault("referal_code", ""))
                        .put("new_user", "1").put("verify_by", "0").put("wallet", "0").put("win_amount", "0").put("commission", "0")
                        .put("created", now().substring(0, 10)));
                sendOtp(mobile);
                return result("1");
            case "login":
                if (user == null || !user.getString("password").equals(p.get("password"))) return result("-1");
                sendOtp(mobile);
                return result("1");
            case "verifyOTP":
                if (user == null || otps.get(mobile) == null || !otps.get(mobile).equals(p.get("otp"))) return result("-1");
                otps.remove(mobile);
                return result("1").put("data", new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
                        .put("mobile_no", mobile).put("new_user", user.getString("new_user")).put("verify_by", user.getString("verify_by"))
                        .put("ownreferal", user.getString("ownreferal")).put("deviceid", user.getString("deviceid")));
            case "logout":
                return result(user(p) == null ? "0" : "1");
            default:
                return result("0");
        }
    }

    /** verify_mobile: an OTP to a known mobile number ("-1" for an unknown one); verify_otp: the password is sent. */
    JSONObject forgotAccountPassword(Map<String, String> p) throws JSONException {
        String mobile = p.getOrDefault("mobile_no", "");
        JSONObject user = userByMobile(mobile);
        if (user == null) return result("-1");
        if ("verify_mobile".equals(p.get("status"))) {
            sendOtp(mobile);
            return result("1");
        }
        if (otps.get(mobile) == null || !otps.get(mobile).equals(p.get("otp"))) return result("-1");
        otps.remove(mobile);
        System.out.println("[stub server] SMS to " + mobile + ": your password is " + user.getString("password"));
        return result("1");
    }

    String upiLink(String amount, String reference) throws JSONException {
        String[][] pairs = {{"pa", text("upi_payee_vpa")}, {"pn", text("upi_payee_name").replace(" ", "%20")}, {"tr", reference},
                {"mc", text("upi_merchant_code")}, {"tn", "Wallet"}, {"am", amount}, {"cu", "INR"}};
        java.util.StringJoiner link = new java.util.StringJoiner("&", "upi://pay?", "");
        for (String[] pair : pairs) {
            if (pair[1] != null && !pair[1].isEmpty()) link.add(pair[0] + "=" + pair[1]);
        }
        return link.toString();
    }

    /** A payment order that the gateway of that name would take; its id. */
    String newOrder(String gateway, Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        return addRow("orders", new JSONObject().put("user_id", user == null ? "" : user.getString("id")).put("gateway", gateway)
                .put("amount", p.getOrDefault("amount", "")).put("status", "0").put("date", now())).getString("id");
    }

    JSONObject getWalletInfo() throws JSONException {
        JSONArray types = new JSONArray();
        JSONArray seeded = table("wallet_pay_types");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject type = new JSONObject(seeded.getJSONObject(i).toString());
            if (!type.getString("image").isEmpty()) type.put("image", url() + type.getString("image"));
            types.put(type);
        }
        return new JSONObject().put("wallet_time", text("wallet_time")).put("pay_type", types);
    }

    /** Whether the user made a request of the kind within the last minutes. */
    boolean requestedWithin(JSONArray requests, JSONObject user, String kind, long minutes) throws JSONException {
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            if (request.getString("user_id").equals(user.getString("id")) && request.optString("kind").equals(kind)
                    && !LocalDateTime.parse(request.getString("date").replace(' ', 'T')).isBefore(LocalDateTime.now().minusMinutes(minutes))) {
                return true;
            }
        }
        return false;
    }

    /** A pending add request from the wallet id, one within wallet_time minutes ("-4"). */
    JSONObject saveAddRequestData(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) return result("-3");
        if (requestedWithin(table("add_requests"), user, "wallet", Long.parseLong(text("wallet_time")))) return result("-4");
        addRow("add_requests", new JSONObject().put("user_id", user.getString("id")).put("kind", "wallet").put("amount", p.get("amount"))
                .put("walletid", p.get("walletid")).put("date", now()));
        addStatement(user, p.get("amount"), "Add money request", "0", "1", p.get("payment_type"), p.get("walletid"));
        return result("1");
    }

    /** add_type "1" pays with Google Pay (payee_type "1"), "0" with PhonePe. */
    JSONObject getParamsDataUpi(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) return result("0");
        String reqid = addRow("upi_requests", new JSONObject().put("user_id", user.getString("id")).put("amount", p.get("amount"))
                .put("status", "0").put("date", now())).getString("id");
        return result("1").put("reqid", reqid).put("payee_type", "1".equals(p.get("add_type")) ? "1" : "2")
                .put("params", new JSONObject().put("pa", text("upi_payee_vpa")).put("pn", text("upi_payee_name")).put("tr", "UPI" + reqid)
                        .put("mc", text("upi_merchant_code")).put("tn", "Wallet").put("am", p.get("amount")).put("cu", "INR"));
    }

    /**
     * The UPI app's answer for a request: "1" success and "5" submitted wait for the admin's check as
     * a pending add request ("1"); "4", a failed payment, adds nothing ("0").
     */
    JSONObject updateDataUpiRequestNew(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        JSONObject request = find(table("upi_requests"), "id", p.getOrDefault("reqid", ""));
        if (user == null || request == null || !request.getString("user_id").equals(user.getString("id"))) return result("0");
        request.put("status", p.get("status")).put("transaction_id", p.getOrDefault("transaction_id", ""));
        if ("4".equals(p.get("status"))) return result("0");
        addStatement(user, request.getString("amount"), "UPI payment to check", "0", "1", p.get("payment_type"), "");
        return result("1");
    }

    JSONObject getWithdrawInfo(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        JSONObject answer = new JSONObject().put("withdraw_text", text("withdraw_text")).put("withdraw_time", text("withdraw_time"))
                .put("user_withdraw_limit", text("user_withdraw_limit")).put("withdraw_limit", text("withdraw_limit"))
                .put("pay_type", table("withdraw_pay_types"));
        JSONObject wallet = null, bank = null;
        JSONArray accounts = table("accounts");
        for (int i = 0; i < accounts.length() && user != null; i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (!account.getString("user_id").equals(user.getString("id"))) continue;
            if (account.getString("type").equals("1") && wallet == null) wallet = account;
            if (account.getString("type").equals("0") && bank == null) bank = account;
        }
        return answer.put("paytm_id", wallet == null ? "" : wallet.getString("id")).put("paytm_walletid", wallet == null ? "" : wallet.getString("walletid"))
                .put("acc_id", bank == null ? "" : bank.getString("id")).put("acc_holder_name", bank == null ? "" : bank.getString("acc_holder_name"))
                .put("acc_number", bank == null ? "" : bank.getString("acc_number")).put("ifsc_code", bank == null ? "" : bank.getString("ifsc_code"));
    }

    /**
     * statementid 10 takes the amount off the win amount, 4 off the commission, as a pending
     * withdrawal; one of the kind within withdraw_time hours is refused ("-4"), and so is an amount
     * over the balance ("0").
     */
    JSONObject saveWithdrawalRequestData(Map<String, String> p) throws JSONException {
        JSONObject user = user(p);
        if (user == null) return result("-3");
        String balance = "4".equals(p.get("statementid")) ? "commission" : "win_amount";
        if (requestedWithin(table("withdraw_requests"), user, balance, Long.parseLong(text("withdraw_time")) * 60)) return result("-4");
        double amount = Double.parseDouble(p.get("amount")), available = Double.parseDouble(user.getString(balance));
        if (amount <= 0 || amount > available) return result("0");
        user.put(balance, amount(available - amount));
        String account = p.containsKey("acc_number") ? p.get("acc_number") : p.getOrDefault("walletid", "");
        addRow("withdraw_requests", new JSONObject().put("user_id", user.getString("id")).put("kind", balance).put("amount", amount(amount))
                .put("payment_type", p.getOrDefault("payment_type", "")).put("account", account).put("date", now()));
        addStatement(user, amount(amount), balance.equals("commission") ? "Withdrawal of commission" : "Withdrawal of win amount", "0", "2",
                p.getOrDefault("payment_type", ""), account);
        return result("1");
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
