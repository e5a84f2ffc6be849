/*
 * Stand-in for the FingPay AEPS service that com.selbetix.fingpay calls (FingPayUtils.baseUrl,
 * https://aeps-gateway.example/fpaepsservice/), which can't be had. It shares the stand-in backend's
 * HttpServer under its own path prefix /fpaepsservice/; the library is pointed at it by the system
 * property fingpay.url (FingPayUtils.serviceUrl).
 *
 * Every call carries the super merchant's id in the superMerchantId header (HttpRequest); the merchant
 * id (a path segment, or marchantId of a request) must be one of that super merchant's merchants:
 * - GET auth/authenticate/sessionCheck -> {status, message};
 * - GET api/bankdata/bank/{merchantId} -> {status, message, data[{bankName, iinno}]};
 * - GET api/constant/auth2_0ConstantData/{merchantId} -> {status, message, data{upiConstantData,
 *   auth2_0ConstantData{fCount, fType, format, fingerpos, timeout, env, wadh}}};
 * - POST api/aadhaarPay/pay and api/IRISServices/withdrawal (transaction type M), api/cashWithdrawal/
 *   withdrawal (CW), api/CashDeposit/deposit (CD), api/balanceInquiry/getBalance (BE), the request
 *   model as JSON (cardnumberORUID, marchantId, paymentType, transactionType, transactionAmount,
 *   captureResponse, ...) -> {status, message, statusCode, data{transactionType, transactionAmount,
 *   transactionStatus, bankRRN, terminalId, requestTransactionTime, balanceAmount}}.
 * Replies are HTTP 200 (the library reads a refusal from status false and message), but a refused GET
 * (an unknown super merchant, or a merchant not its own) is HTTP 404 with the same reply.
 * A transaction is refused for an unknown merchant, a wrong transaction type, an Aadhaar number that
 * is not 12 digits with a valid Verhoeff check digit or has no account here, an unknown bank IIN, an
 * amount that is not positive, or a capture block that is not a successful capture (errCode 0 with
 * session key, HMAC and PID data). The customers' balances (by Aadhaar number), the merchants, banks
 * and capture constants are read from stubs/backend/fingpay.json; balances then change in memory: an
 * Aadhaar Pay or a withdrawal lowers the balance (declined past it), a deposit raises it, an enquiry
 * reads it. Each done transaction gets its own bank RRN.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

final class FingPay {

    /** The service under the backend's address; fingpay.url is http://127.0.0.1:port + PATH. */
    static final String PATH = "/fpaepsservice/";
    private static final String BANKS = "api/bankdata/bank/";
    private static final String CONSTANTS = "api/constant/auth2_0ConstantData/";
    /** Transaction path -> the transaction type its requests carry. */
    private static final Map<String, String> TRANSACTIONS = Map.of("api/aadhaarPay/pay", "M",
            "api/IRISServices/withdrawal", "M", "api/cashWithdrawal/withdrawal", "CW",
            "api/CashDeposit/deposit", "CD", "api/balanceInquiry/getBalance", "BE");
    private static final int DONE = 10000, REFUSED = 10001, DECLINED = 10008;

    private final Object lock;
    private final JsonObject data;
    private final Map<String, BigDecimal> balances = new HashMap<>(); // by Aadhaar number
    private long lastTransaction;

    private FingPay(Object lock, JsonObject data) {
        this.lock = lock;
        this.data = data;
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("customers").entrySet())
            balances.put(c.getKey(), c.getValue().getAsJsonObject().get("balance").getAsBigDecimal());
    }

    /** Serves the FingPay service under PATH on the backend's HttpServer. */
    static void register(Server server, HttpServer http, Path dataFile) throws IOException {
        FingPay fingPay = new FingPay(server.accounts, Server.readJson(dataFile, JsonObject.class));
        http.createContext(PATH, fingPay::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply;
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            String superMerchant = exchange.getRequestHeaders().getFirst("superMerchantId");
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (lock) {
                reply = handle(exchange.getRequestMethod(), path, superMerchant, body);
            }
        } catch (IllegalStateException refused) {
            reply = reply(false, refused.getMessage(), REFUSED);
            if (exchange.getRequestMethod().equals("GET")) code = 404; // what was asked for is not here
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = reply(false, "Service error: " + e, REFUSED);
        }
        try {
            Server.reply(exchange, code, reply);
        } finally {
            exchange.close();
        }
    }

    private JsonObject handle(String method, String path, String superMerchant, byte[] body) {
        JsonObject merchants = data.getAsJsonObject("super_merchants");
        if (superMerchant == null || !merchants.has(superMerchant))
            throw new IllegalStateException("Unknown super merchant " + superMerchant);
        JsonObject of = merchants.getAsJsonObject(superMerchant);
        if (method.equals("GET") && path.equals("auth/authenticate/sessionCheck")) {
            return reply(true, "Session active for " + superMerchant, DONE);
        } else if (method.equals("GET") && path.startsWith(BANKS)) {
            merchant(of, path.substring(BANKS.length()));
            JsonObject o = reply(true, "Banks", DONE);
            o.add("data", data.get("banks"));
            return o;
        } else if (method.equals("GET") && path.startsWith(CONSTANTS)) {
            merchant(of, path.substring(CONSTANTS.length()));
            JsonObject constants = new JsonObject();
            constants.add("upiConstantData", data.get("upiConstantData"));
            constants.add("auth2_0ConstantData", data.get("auth2_0ConstantData"));
            JsonObject o = reply(true, "Constants", DONE);
            o.add("data", constants);
            return o;
        } else if (method.equals("POST") && TRANSACTIONS.containsKey(path)) {
            JsonObject request;
            try {
                request = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            } catch (JsonParseException e) {
                request = null;
            }
            if (request == null) throw new IllegalStateException("The request must be a JSON object");
            return transaction(TRANSACTIONS.get(path), of, request);
        }
        throw new IllegalStateException("Not found: " + method + " " + PATH + path);
    }

    private static JsonObject reply(boolean ok, String message, int statusCode) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty("message", message);
        o.addProperty("statusCode", statusCode);
        return o;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** The merchant id if the super merchant has that merchant, else refused. */
    private static String merchant(JsonObject superMerchant, String id) {
        for (JsonElement m : superMerchant.getAsJsonArray("merchants"))
            if (m.getAsString().equals(id)) return id;
        throw new IllegalStateException("Merchant " + id + " is not registered with this super merchant");
    }

    // ---------------------------------------------------------------- transactions

    private JsonObject transaction(String type, JsonObject superMerchant, JsonObject request) {
        String merchantId = merchant(superMerchant, text(request, "marchantId"));
        if (!type.equals(text(request, "transactionType")))
            throw new IllegalStateException("Transaction type " + text(request, "transactionType") + " does not belong to this service");
        JsonObject card = request.getAsJsonObject("cardnumberORUID");
        String aadhaar = text(card, "adhaarNumber");
        if (!aadhaar.matches("\\d{12}") || !verhoeff(aadhaar)) throw new IllegalStateException("Invalid Aadhaar number");
        String bank = "the last used bank";
        if (text(request, "paymentType").equals("B")) {
            bank = null;
            for (JsonElement b : data.getAsJsonArray("banks"))
                if (text(b.getAsJsonObject(), "iinno").equals(text(card, "nationalBankIdentificationNumber")))
                    bank = text(b.getAsJsonObject(), "bankName");
            if (bank == null) throw new IllegalStateException("Unknown bank IIN " + text(card, "nationalBankIdentificationNumber"));
        }
        BigDecimal balance = balances.get(aadhaar);
        if (balance == null) throw new IllegalStateException("No bank account is linked to Aadhaar number XXXXXXXX" + aadhaar.substring(8));
        JsonObject capture = request.getAsJsonObject("captureResponse");
        if (!text(capture, "errCode").equals("0") || text(capture, "sessionKey").isEmpty()
                || text(capture, "hmac").isEmpty() || text(capture, "piddata").isEmpty())
            throw new IllegalStateException("Biometric data missing or capture failed: " + text(capture, "errInfo"));
        BigDecimal amount = type.equals("BE") ? BigDecimal.ZERO : Accounts.amount(text(request, "transactionAmount"));
        if (amount == null) throw new IllegalStateException("Invalid amount");

        String message;
        if (type.equals("CD")) {
            balance = balance.add(amount);
            message = "Cash deposit of Rs " + Accounts.money(amount) + " at " + bank + " successful";
        } else if (type.equals("BE")) {
            message = "Balance at " + bank + " Rs " + Accounts.money(balance);
        } else if (balance.compareTo(amount) < 0) {
            return reply(false, "Insufficient balance in the customer's account at " + bank, DECLINED);
        } else {
            balance = balance.subtract(amount);
            message = (type.equals("M") ? "Aadhaar Pay" : "Cash withdrawal") + " of Rs " + Accounts.money(amount) + " at " + bank + " successful";
        }
        balances.put(aadhaar, balance);

        JsonObject d = new JsonObject();
        d.addProperty("transactionType", type);
        d.addProperty("transactionAmount", amount);
        d.addProperty("transactionStatus", "successful");
        d.addProperty("bankRRN", Accounts.now("yyDDDHH") + String.format("%05d", ++lastTransaction));
        d.addProperty("terminalId", merchantId);
        d.addProperty("requestTransactionTime", text(request, "timestamp"));
        d.addProperty("balanceAmount", balance);
        JsonObject o = reply(true, message, DONE);
        o.add("data", d);
        return o;
    }

    private static final int[][] D = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6}, {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1}, {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4}, {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] P = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2}, {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1}, {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /** The Verhoeff check digit (the last digit of an Aadhaar number) is right. */
    private static boolean verhoeff(String digits) {
        int c = 0;
        for (int i = 0; i < digits.length(); i++) c = D[c][P[i % 8][digits.charAt(digits.length() - 1 - i) - '0']];
        return c == 0;
    }
}
