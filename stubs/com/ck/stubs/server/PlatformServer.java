package com.ck.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's servers (account server, online host, event log, downloads): one
 * small HTTP server on 127.0.0.1 with its state in memory. Its answers are computed from what it
 * was sent and what it holds. Tests start it in-process on a free port; main runs it alone.
 * Paths: POST /account/register, /account/tokenLogin, /account/login, /account/forcedBind,
 * /account/bind, /account/bindGift (answers {result{a, code, message}, user, session}),
 * /account/thirdLogin, .../online/init/saveBirthday, .../online/init/subOrder, /netpay/role,
 * /api/log/affair (answers {resultCode, errMsg, ...}); GET of a served file.
 */
public class PlatformServer {

    public static final int OK = 2000;
    public static final int WRONG_PASSWORD = 2001;
    public static final int NO_ACCOUNT = 2002;
    public static final int STALE_TOKEN = 2003;
    public static final int ALREADY_BOUND = 2004;
    public static final int MISSING_PARAMETER = 2005;
    public static final int NOT_BOUND = 2006;
    public static final int BIRTHDAY_MALFORMED = 2050;
    public static final int BIRTHDAY_MISSING = 2052;

    private static final int CK = 1;
    private static final int VI100D = 6;

    /**
     * One request as received: its path, body and wToken header (null when absent).
     */
    public static class ReceivedRequest {
        public final String path;
        public final String body;
        public final String wToken;

        ReceivedRequest(String path, String body, String wToken) {
            this.path = path;
            this.body = body;
            this.wToken = wToken;
        }
    }

    private static class Account {
        String uid;
        String nickname;
        String name;
        String md5Password;
        String plainPassword;
        String token;
        String loginToken;
        long bindState;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsByUid = new HashMap<String, Account>();
    private final Map<String, Account> accountsByName = new HashMap<String, Account>();
    /** Key: platform type (or sdk name) + ":" + the third id or member number. */
    private final Map<String, Account> accountsByThird = new HashMap<String, Account>();
    private final Map<String, List<JSONObject>> subOrders = new HashMap<String, List<JSONObject>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> birthdays = new LinkedHashMap<String, String>();
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    private final List<JSONObject> roles = new ArrayList<JSONObject>();
    private final List<ReceivedRequest> requests = new ArrayList<ReceivedRequest>();
    private int nextUid = 10001;
    private boolean forcedBind;
    private int bindPromptLogins = 3;
    private long bindPromptTime;
    private boolean failEvents;
    private HttpServer server;

    public PlatformServer() {
    }

    public static void main(String[] args) throws Exception {
        PlatformServer platformServer = new PlatformServer();
        platformServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PlatformServer listening on 127.0.0.1:" + platformServer.getPort());
        Thread.currentThread().join();
    }

    /**
     * Starts on 127.0.0.1 at the port (0 takes a free one).
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                PlatformServer.this.handle(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- settings ----

    /** The answer of /account/forcedBind: result.a 1 when true, 0 when false (the default). */
    public synchronized void setForcedBind(boolean forced) {
        forcedBind = forced;
    }

    /** user.q of each login: the logins before the bind prompt (default 3). */
    public synchronized void setBindPromptLogins(int logins) {
        bindPromptLogins = logins;
    }

    /** user.r of each login: the time in millis from which the bind prompt may show (default 0). */
    public synchronized void setBindPromptTime(long timeMillis) {
        bindPromptTime = timeMillis;
    }

    /** The user's current subscription order for a product, replacing the one it held. */
    public synchronized void addSubOrder(String userId, String productId, String orderId, int price) {
        JSONObject order = new JSONObject();
        put(order, "productId", productId);
        put(order, "orderId", orderId);
        put(order, "price", price);
        put(order, "userId", userId);
        List<JSONObject> orders = subOrders.get(userId);
        if (orders == null) {
            orders = new ArrayList<JSONObject>();
            subOrders.put(userId, orders);
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).optString("productId").equals(productId)) {
                orders.remove(i);
            }
        }
        orders.add(order);
    }

    /** Serves the content at the path (GET, with Content-Length). */
    public synchronized void serveFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** When true, /api/log/affair refuses the events with a non-zero resultCode. */
    public synchronized void setFailEvents(boolean fail) {
        failEvents = fail;
    }

    // ---- readback ----

    /** Each event of the /api/log/affair arrays accepted, in order. */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<JSONObject>(events);
    }

    /** Each /netpay/role body, in order. */
    public synchronized List<JSONObject> getRoles() {
        return new ArrayList<JSONObject>(roles);
    }

    /** The birthdays saved: userId to yyyyMMdd. */
    public synchronized Map<String, String> getBirthdays() {
        return new LinkedHashMap<String, String>(birthdays);
    }

    /** Every request received, in order. */
    public synchronized List<ReceivedRequest> getRequests() {
        return new ArrayList<ReceivedRequest>(requests);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            byte[] content;
            String type;
            synchronized (this) {
                requests.add(new ReceivedRequest(path, body, exchange.getRequestHeaders().getFirst("wToken")));
                if ("GET".equals(method) || "HEAD".equals(method)) {
                    content = files.get(path);
                    type = "application/octet-stream";
                } else {
                    JSONObject answer;
                    try {
                        answer = answer(path, body);
                    } catch (JSONException e) {
                        send(exchange, 400, "text/plain", ("bad JSON: " + e.getMessage()).getBytes("UTF-8"));
                        return;
                    }
                    content = answer == null ? null : answer.toString().getBytes("UTF-8");
                    type = "application/json; charset=utf-8";
                }
            }
            if (content == null) {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                send(exchange, 200, type, content);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** The answer to a POST, or null for an unknown path. */
    private JSONObject answer(String path, String body) throws JSONException {
        if ("/api/log/affair".equals(path)) {
            return logEvents(new JSONArray(body));
        }
        JSONObject in = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        if (path.endsWith("/online/init/saveBirthday")) {
            return saveBirthday(in);
        }
        if (path.endsWith("/online/init/subOrder")) {
            return subOrder(in);
        }
        switch (path) {
            case "/account/register":
                return loginAnswer(newAccount());
            case "/account/tokenLogin":
                return tokenLogin(in);
            case "/account/login":
                return login(in);
            case "/account/forcedBind":
                JSONObject forced = accountAnswer(OK);
                forced.getJSONObject("result").put("a", forcedBind ? 1 : 0);
                return forced;
            case "/account/bind":
                return bind(in);
            case "/account/bindGift":
                return bindGift(in);
            case "/account/thirdLogin":
                return thirdLogin(in);
            case "/netpay/role":
                roles.add(in);
                return resultCode(0, null);
            default:
                return null;
        }
    }

    // ---- account actions ----

    private JSONObject tokenLogin(JSONObject in) throws JSONException {
        String uid = in.optString("uid");
        String token = in.optString("token");
        if (uid.isEmpty() || token.isEmpty()) {
            return accountAnswer(MISSING_PARAMETER);
        }
        Account account = accountsByUid.get(uid);
        if (account == null) {
            return accountAnswer(NO_ACCOUNT);
        }
        if (!token.equals(account.loginToken)) {
            return accountAnswer(STALE_TOKEN);
        }
        return loginAnswer(account);
    }

    private JSONObject login(JSONObject in) throws JSONException {
        String name = in.optString("account");
        int type = in.optInt("platformType");
        if (name.isEmpty()) {
            return accountAnswer(MISSING_PARAMETER);
        }
        Account account;
        if (type == CK) {
            account = accountsByName.get(name);
            if (account == null) {
                return accountAnswer(NO_ACCOUNT);
            }
            if (!in.optString("password").equalsIgnoreCase(account.md5Password)) {
                return accountAnswer(WRONG_PASSWORD);
            }
        } else if (type == VI100D) {
            account = accountsByThird.get(type + ":" + name);
            if (account == null) {
                return accountAnswer(NO_ACCOUNT);
            }
        } else if (type > CK && type < VI100D) {
            if (in.optString("thirdToken").isEmpty()) {
                return accountAnswer(MISSING_PARAMETER);
            }
            account = accountsByThird.get(type + ":" + name);
            if (account == null) {
                account = newAccount();
                accountsByThird.put(type + ":" + name, account);
                account.bindState |= 1L << type;
            }
        } else {
            return accountAnswer(MISSING_PARAMETER);
        }
        return loginAnswer(account);
    }

    private JSONObject bind(JSONObject in) throws JSONException {
        int type = in.optInt("platformType");
        String uid = in.optString("uid");
        String token = in.optString("token");
        String thirdId = in.optString("thirdId");
        String thirdToken = in.optString("thirdToken");
        if (uid.isEmpty() || token.isEmpty() || thirdId.isEmpty() || type < CK || type > VI100D
                || (type != VI100D && thirdToken.isEmpty())) {
            return accountAnswer(MISSING_PARAMETER);
        }
        Account account = accountsByUid.get(uid);
        if (account == null) {
            return accountAnswer(NO_ACCOUNT);
        }
        if (!token.equals(account.loginToken)) {
            return accountAnswer(STALE_TOKEN);
        }
        if (type == CK) {
            // The CK name is new and becomes the account's, with thirdToken its MD5 password.
            if (account.name != null || accountsByName.containsKey(thirdId)) {
                return accountAnswer(ALREADY_BOUND);
            }
            account.name = thirdId;
            account.md5Password = thirdToken;
            accountsByName.put(thirdId, account);
        } else {
            String key = type + ":" + thirdId;
            Account owner = accountsByThird.get(key);
            if (owner != null && owner != account) {
                return accountAnswer(ALREADY_BOUND);
            }
            if (owner == null && (account.bindState & (1L << type)) != 0) {
                // The account has another id of this platform already.
                return accountAnswer(ALREADY_BOUND);
            }
            accountsByThird.put(key, account);
        }
        account.bindState |= 1L << type;
        JSONObject answer = accountAnswer(OK);
        answer.getJSONObject("result").put("message", "Bind success");
        answer.put("user", user(account));
        return answer;
    }

    private JSONObject bindGift(JSONObject in) throws JSONException {
        Account account = accountsByUid.get(in.optString("uid"));
        if (account == null) {
            return accountAnswer(NO_ACCOUNT);
        }
        if (account.bindState == 0) {
            return accountAnswer(NOT_BOUND);
        }
        JSONObject answer = accountAnswer(OK);
        answer.getJSONObject("result").put("message", "Bind gift sent");
        answer.put("uid", account.uid);
        return answer;
    }

    /**
     * Finds or makes the account of sdkName + userId, gives it a CK name and password on its first
     * third-party login, and answers them with a new token. Google's sign-in sends its token as idToken.
     */
    private JSONObject thirdLogin(JSONObject in) throws JSONException {
        String sdkName = in.optString("sdkName");
        String userId = in.optString("userId");
        if (sdkName.isEmpty() || userId.isEmpty() || in.optString("token", in.optString("idToken")).isEmpty()) {
            return resultCode(MISSING_PARAMETER, message(MISSING_PARAMETER));
        }
        int type = "fb".equals(sdkName) ? 2 : "google".equals(sdkName) ? 3
                : "twitter".equals(sdkName) ? 4 : "vk".equals(sdkName) ? 5 : 0;
        String key = (type > 0 ? String.valueOf(type) : sdkName) + ":" + userId;
        Account account = accountsByThird.get(key);
        if (account == null) {
            account = newAccount();
            accountsByThird.put(key, account);
            if (type > 0) {
                account.bindState |= 1L << type;
            }
        }
        if (account.name == null) {
            String name = sdkName + account.uid;
            for (int i = 2; accountsByName.containsKey(name); i++) {
                name = sdkName + account.uid + "_" + i;
            }
            account.name = name;
            account.plainPassword = newToken().substring(0, 8);
            account.md5Password = md5(account.plainPassword);
            accountsByName.put(name, account);
            account.bindState |= 1L << CK;
        }
        account.token = newToken();
        account.loginToken = newToken();
        JSONObject result = new JSONObject();
        result.put("uid", account.uid);
        result.put("token", account.token);
        result.put("ckAccount", account.name);
        // Empty when the user chose the CK password: the server holds only its MD5.
        result.put("ckPass", account.plainPassword == null ? "" : account.plainPassword);
        JSONObject answer = resultCode(0, null);
        answer.put("result", result);
        return answer;
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.nickname = "Player" + account.uid;
        accountsByUid.put(account.uid, account);
        return account;
    }

    /** A success with new tokens: the old login token goes stale. */
    private JSONObject loginAnswer(Account account) throws JSONException {
        account.token = newToken();
        account.loginToken = newToken();
        JSONObject session = new JSONObject();
        session.put("a", account.token);
        session.put("d", account.loginToken);
        JSONObject answer = accountAnswer(OK);
        answer.put("user", user(account));
        answer.put("session", session);
        return answer;
    }

    private JSONObject user(Account account) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("a", account.name);
        user.put("b", account.nickname);
        user.put("d", "");
        user.put("n", account.uid);
        user.put("o", account.bindState);
        user.put("q", bindPromptLogins);
        user.put("r", bindPromptTime);
        user.put("bindState", account.bindState);
        return user;
    }

    private static JSONObject accountAnswer(int code) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("a", code);
        result.put("code", code);
        result.put("message", message(code));
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        return answer;
    }

    private static String message(int code) {
        switch (code) {
            case OK:
                return "Success";
            case WRONG_PASSWORD:
                return "Wrong password";
            case NO_ACCOUNT:
                return "No such account";
            case STALE_TOKEN:
                return "Your login has expired, please log in again";
            case ALREADY_BOUND:
                return "This account is already bound";
            case MISSING_PARAMETER:
                return "Missing or invalid parameter";
            case NOT_BOUND:
                return "Bind an account first to get the gift";
            case BIRTHDAY_MALFORMED:
                return "Malformed birthday";
            case BIRTHDAY_MISSING:
                return "Missing parameter";
            default:
                return "Error " + code;
        }
    }

    // ---- online host and event log ----

    private JSONObject saveBirthday(JSONObject in) throws JSONException {
        String userId = in.optString("userId");
        String birthday = in.optString("birthday");
        if (userId.isEmpty() || birthday.isEmpty()) {
            return resultCode(BIRTHDAY_MISSING, message(BIRTHDAY_MISSING));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            if (!birthday.matches("\\d{8}")) {
                throw new ParseException(birthday, 0);
            }
            format.parse(birthday);
        } catch (ParseException e) {
            return resultCode(BIRTHDAY_MALFORMED, message(BIRTHDAY_MALFORMED));
        }
        birthdays.put(userId, birthday);
        return resultCode(OK, null);
    }

    private JSONObject subOrder(JSONObject in) throws JSONException {
        String userId = in.optString("userId");
        if (userId.isEmpty()) {
            return resultCode(MISSING_PARAMETER, message(MISSING_PARAMETER));
        }
        JSONArray data = new JSONArray();
        List<JSONObject> orders = subOrders.get(userId);
        if (orders != null) {
            for (JSONObject order : orders) {
                data.put(order);
            }
        }
        JSONObject answer = resultCode(0, null);
        answer.put("data", data);
        return answer;
    }

    private JSONObject logEvents(JSONArray array) throws JSONException {
        if (failEvents) {
            return resultCode(1, "events refused");
        }
        for (int i = 0; i < array.length(); i++) {
            events.add(array.getJSONObject(i));
        }
        return resultCode(0, null);
    }

    private static JSONObject resultCode(int code, String errMsg) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", code);
        if (errMsg != null) {
            answer.put("errMsg", errMsg);
        }
        return answer;
    }

    // ---- helpers ----

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
