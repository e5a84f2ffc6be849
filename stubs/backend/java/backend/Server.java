/*
 * Stand-in backend: a small HTTP server that replaces the app's real server (the API in
 * com.velvevia.money.api.ApiService, https://reseller.example/api/), which can't be had. It runs
 * inside the JVM of the Robolectric tests and of the start, bound to 127.0.0.1 on a free port, and
 * does the real work behind each endpoint on the accounts loaded from stubs/backend/accounts.json.
 *
 * This file holds the plumbing: the path -> handler router, form and multipart parsing, and the
 * JSON reply. The endpoints themselves live in classes that register their routes here
 * (Users: sign-in, reset, access change, session, add retailer). A later area adds its endpoints the
 * same way: a class with register(Server) that calls route("path.php", handler).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {

    /** One endpoint: turns a parsed request into the JSON reply. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }

        /** How a kept upload is described in a record or profile: its name and size. */
        String describe() {
            return fileName + " (" + bytes.length + " bytes)";
        }
    }

    /** Query, form and multipart fields merged into one map, plus the uploaded files. */
    public static final class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();

        /** The trimmed value, or null when the field was not sent. */
        public String get(String name) {
            String v = params.get(name);
            return v == null ? null : v.trim();
        }

        /** The trimmed value, or "" when the field was not sent. */
        public String text(String name) {
            String v = get(name);
            return v == null ? "" : v;
        }
    }

    private static final String PREFIX = "/api/";

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    final Accounts accounts;

    private Server(HttpServer http, Accounts accounts) {
        this.http = http;
        this.accounts = accounts;
    }

    /** Loads the accounts file, binds 127.0.0.1 on a free port and starts serving. */
    public static Server start(Path accountsFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Server server = new Server(http, Accounts.load(accountsFile));
        Users.register(server);
        Recharges.register(server, accountsFile.resolveSibling("recharge.json"));
        Distribution.register(server);
        Money money = Money.register(server, accountsFile.resolveSibling("money.json"));
        Bankit.register(server, money);
        AepsGateway.register(server, http, accountsFile.resolveSibling("aeps.json"), money);
        MicroAtmAuth.register(server, http, accountsFile.resolveSibling("microatm.json"));
        FingPay.register(server, http, accountsFile.resolveSibling("fingpay.json"));
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    /** For example http://127.0.0.1:41234/api/ : the base URL to give Retrofit. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** The AEPS gateway's customer API (AepsGateway), served beside it: the base URL for the setting aeps.url. */
    public String gatewayUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + AepsGateway.PATH;
    }

    /** The micro-ATM authorisation server (MicroAtmAuth), served beside it: the URL for the setting microatm.url. */
    public String microAtmUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + MicroAtmAuth.PATH;
    }

    /** The FingPay AEPS service (FingPay), served beside it: the base URL for the setting fingpay.url. */
    public String fingPayUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + FingPay.PATH;
    }

    /** The settings that point the app and its libraries at this server (api.url, aeps.url, fingpay.url, microatm.url,
     * aeps2.url for the AEPS2 screens' host backend, served here too), by name. */
    public Map<String, String> settings() {
        Map<String, String> settings = new java.util.LinkedHashMap<>();
        settings.put("api.url", baseUrl());
        settings.put("aeps.url", gatewayUrl());
        settings.put("fingpay.url", fingPayUrl());
        settings.put("microatm.url", microAtmUrl());
        settings.put("aeps2.url", baseUrl());
        return settings;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint; path is relative to baseUrl(), as in ApiService (e.g. "users/login.php"). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The OTP that users/login_forgot.php last "sent by SMS" to this mobile, or null. */
    public String lastOtp(String mobile) {
        return accounts.lastOtp(mobile);
    }

    /** The text last "sent by SMS" to this mobile (an OTP, or a new retailer's sign-in details), or null. */
    public String lastSms(String mobile) {
        return accounts.lastSms(mobile);
    }

    /**
     * A read-only copy of an account's stored fields (id, userid, password, pin, mpin, type, name,
     * mobile, wallet_balance, parent_id, token, ...), looked up by user id; null if there is none.
     */
    public Map<String, String> account(String userId) {
        return accounts.snapshot(userId);
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
            if (handler == null) {
                reply(exchange, 404, message("Not found: " + path));
                return;
            }
            Request request = new Request();
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), request);
            } else if (type != null && type.toLowerCase().startsWith("application/json")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) request.params.put(e.getKey(), e.getValue().getAsString());
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            JsonObject result;
            synchronized (accounts) {
                result = handler.handle(request);
            }
            reply(exchange, 200, result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, message("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("MESSAGE", text);
        return o;
    }

    /** Sends the JSON reply with that HTTP code (this server's endpoints and AepsGateway's). */
    static void reply(HttpExchange exchange, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** application/x-www-form-urlencoded (or a query string) into the map. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static String boundary(String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) throw new IllegalArgumentException("multipart without boundary");
        return m.group(1);
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    static void parseMultipart(byte[] body, String boundary, Request into) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0 || split > next) break;
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + headerEnd.length, next - 2); // CRLF before the delimiter
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher file = FILE_NAME.matcher(headers);
                if (file.find()) {
                    into.files.put(name.group(1), new Upload(file.group(1), content));
                } else {
                    into.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A data file (accounts.json, recharge.json, money.json, aeps.json) read as that type. */
    static <T> T readJson(Path file, Type type) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        }
    }

    // ---------------------------------------------------------------- reply shapes

    /** The MESSAGE of an unknown or ended session on the account endpoints (Users, Distribution). */
    static final String SESSION_EXPIRED = "Session expired, please sign in again";
    /** The MESSAGE on which the app signs out (RechargeActivity, BbpsBillPayActivity, TransactionHistoryFragment, the money screens). */
    static final String TOKEN_EXPIRE = "Token Expire";

    /** {ERROR_CODE, MESSAGE}: the shape of login, verify_pin, login_forgot, check_token, reset. */
    static JsonObject errorCode(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ERROR_CODE", code);
        o.addProperty("MESSAGE", message);
        return o;
    }

    /** {status:"1"|"0", msg}: the shape of verify_reset_otp and change_login_access. */
    static JsonObject status(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "1" : "0");
        o.addProperty("msg", msg);
        return o;
    }

    /** {status: 1|0 as a number, msg}: the shape of add_retailer and the distributor endpoints. */
    static JsonObject statusNumber(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? 1 : 0);
        o.addProperty("msg", msg);
        return o;
    }
}
