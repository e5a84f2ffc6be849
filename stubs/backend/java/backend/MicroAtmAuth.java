/*
 * Stand-in for the micro-ATM authorisation server that the card reader's MyPaymentAuth calls
 * (com.mr.mini.atm.MiniAtmPayment.getServerUrl(), https://merchant.sample-server.example/SampleAppController/),
 * which can't be had. It shares the stand-in backend's HttpServer under its own path PATH; the
 * library is pointed at it by the system property microatm.url.
 *
 * POST PATH, a JSON object {username, password, mid, srno (terminal id), companyid, imei, imsi,
 * requestcode "sdkwithdraw" | "sdkenquiry", amt, tipamt, remark, card_no (the card the reader read)}
 * -> {status "success" | "failed", msg, requestcode, card_no (masked), amount, balance,
 * invoice_number, refrence_id, transaction_date}. It approves when the merchant's credentials are
 * those of stubs/backend/microatm.json, the card is one of its cards and, for a withdrawal, the
 * amount is a whole multiple of 100 from 100 up to max_withdrawal that the card's balance covers;
 * the withdrawal then debits the card. Otherwise it declines with the reason. Card balances change
 * in memory for the server's life, and every request answered is kept as a transaction.
 *
 * It also serves the app backend's micro_atm endpoints (ApiService): the receipt that
 * MiniAtmActivity posts after each card transaction (microatm_transaction.php) is kept under the
 * retailer whose id it carries (rt_id), and micro_atm_transaction_history.php lists them back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MicroAtmAuth {

    /** The authorisation server's address under the backend's; microatm.url is http://127.0.0.1:port + PATH. */
    static final String PATH = "/SampleAppController/";
    static final String RECEIPT = "micro_atm";
    private static final String[] RECEIPT_FIELDS = {"amount", "card_no", "invoice_number", "msg", "refrence_id", "status", "transaction_date", "txn_type"};
    private static final int PAGE = 10;

    private final Accounts accounts;
    private final JsonObject data;
    private final Map<String, BigDecimal> cards = new HashMap<>();
    private final List<JsonObject> transactions = new ArrayList<>();

    private MicroAtmAuth(Accounts accounts, JsonObject data) {
        this.accounts = accounts;
        this.data = data;
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("cards").entrySet()) cards.put(c.getKey(), new BigDecimal(c.getValue().getAsString()));
    }

    static void register(Server server, HttpServer http, Path dataFile) throws IOException {
        MicroAtmAuth m = new MicroAtmAuth(server.accounts, Server.readJson(dataFile, JsonObject.class));
        http.createContext(PATH, m::serve);
        server.route("micro_atm/microatm_transaction.php", m::receipt);
        server.route("micro_atm/micro_atm_transaction_history.php", m::history);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            JsonObject reply;
            try {
                JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                reply = authorise(request);
            } catch (RuntimeException e) {
                Server.reply(exchange, 400, outcome(false, "The request must be a JSON object"));
                return;
            }
            Server.reply(exchange, 200, reply);
        } finally {
            exchange.close();
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static JsonObject outcome(boolean approved, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", approved ? "success" : "failed");
        o.addProperty("msg", msg);
        return o;
    }

    /** Approves or declines one card transaction, keeps it and answers with its receipt. */
    private synchronized JsonObject authorise(JsonObject request) {
        String card = text(request, "card_no");
        String code = text(request, "requestcode");
        BigDecimal balance = cards.get(card);
        BigDecimal amount = code.equals("sdkwithdraw") ? Accounts.amount(text(request, "amt")) : BigDecimal.ZERO;
        JsonObject o;
        if (!isMerchant(request)) o = outcome(false, "Invalid merchant credentials");
        else if (!code.equals("sdkwithdraw") && !code.equals("sdkenquiry")) o = outcome(false, "Unknown request code " + code);
        else if (balance == null) o = outcome(false, "Invalid card");
        else if (amount == null || amount.remainder(new BigDecimal(100)).signum() != 0
                || amount.compareTo(new BigDecimal(data.get("max_withdrawal").getAsString())) > 0)
            o = outcome(false, "Invalid amount");
        else if (balance.compareTo(amount) < 0) o = outcome(false, "Insufficient funds");
        else {
            balance = balance.subtract(amount);
            cards.put(card, balance);
            o = outcome(true, code.equals("sdkwithdraw") ? "Cash withdrawal successful" : "Balance inquiry successful");
            o.addProperty("balance", Accounts.money(balance));
        }
        o.addProperty("requestcode", code);
        o.addProperty("card_no", card.length() > 4 ? "XXXXXXXX" + card.substring(card.length() - 4) : card);
        o.addProperty("amount", Accounts.money(amount));
        o.addProperty("invoice_number", String.format("%06d", transactions.size() + 1));
        o.addProperty("refrence_id", Accounts.now("yyMMddHHmm") + String.format("%02d", transactions.size() % 100));
        o.addProperty("transaction_date", Accounts.now());
        transactions.add(o.deepCopy());
        return o;
    }

    private boolean isMerchant(JsonObject request) {
        for (JsonElement e : data.getAsJsonArray("merchants")) {
            JsonObject m = e.getAsJsonObject();
            boolean same = true;
            for (String key : m.keySet()) same &= text(m, key).equals(text(request, key));
            if (same) return true;
        }
        return false;
    }

    /** micro_atm/microatm_transaction.php (the receipt as JSON, with username, amount, rt_id, txn_type) -> {status 1|0, msg}. */
    JsonObject receipt(Server.Request r) {
        Accounts.Account a = accounts.byId(r.get("rt_id"));
        if (a == null || !Accounts.RETAILER.equals(a.type)) return Server.statusNumber(false, "Unknown retailer " + r.get("rt_id"));
        JsonObject record = new JsonObject();
        for (String key : RECEIPT_FIELDS) record.addProperty(key, r.text(key));
        record.addProperty("user_name", r.text("username"));
        accounts.addRecord(RECEIPT, a, record);
        return Server.statusNumber(true, "Transaction saved");
    }

    /**
     * micro_atm/micro_atm_transaction_history.php (user_token, agent_id, offset = page index) ->
     * {status, msg, page = the number of pages, data[receipts]}: the caller's receipts, newest
     * first, 10 a page. Status is 0 when there are none (or the session is unknown), else 1, also
     * for the empty page past the last.
     */
    JsonObject history(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.statusNumber(false, Server.TOKEN_EXPIRE);
        List<JsonObject> rows = accounts.records(RECEIPT, a);
        int offset = r.text("offset").matches("\\d+") ? Integer.parseInt(r.text("offset")) : 0;
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(rows.size(), offset * PAGE), Math.min(rows.size(), offset * PAGE + PAGE))) list.add(row.deepCopy());
        JsonObject o = Server.statusNumber(!rows.isEmpty(), rows.isEmpty() ? "No transaction found" : list.size() + " record(s)");
        o.addProperty("page", (rows.size() + PAGE - 1) / PAGE);
        o.add("data", list);
        return o;
    }
}
