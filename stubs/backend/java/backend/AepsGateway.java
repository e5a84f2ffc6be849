/*
 * Stand-in for the AEPS gateway server that com.pelbevik.aepslib calls
 * (https://services.aeps-gateway.example:8443/AEPSAPI/customer/...), which can't be had. It shares
 * the stand-in backend's HttpServer under its own path prefix /AEPSAPI/customer/; the library is
 * pointed at it by the system property aeps.url (com.pelbevik.aepslib.interfaces.APIClient).
 *
 * It answers what the library sends (MiniStatementFragment, BalanceEnquiry, CashWithdrawal):
 * - GET v1/banklist?bankVendorType=ICICI|YES|FINO -> {status, message, pidoption, url, bankList}:
 *   bankList is the banks as a JSON *string*, url the path ("v1/") of the transaction calls;
 * - POST v1/balanceenquiry, v1/cashwithdrawl, v1/ministatement, a flat JSON map (pidData,
 *   uidNumber = Base64 of the Aadhaar number, bankIIN, mobile, txnAmount, agent_id, consent,
 *   clientTransactionId, bankVendorType, ...) -> {status, message, closeScreen, data{service,
 *   bankrefrenceNo, bankName, stanNo, transactionAmount, uidNo, transactionId, transactionNO, status,
 *   dateOfTransaction, balance, ministatement[{date, txnType, amount, narration}]}}.
 * Every call must carry the developer's credentials as the library sends them (Authorization: Basic
 * base64(developer_id:password)) and, in agent_id, the outlet id of an APPROVE outlet (onboarded
 * through Money's aeps2-* endpoints). Refusals of the gateway itself come as HTTP 4xx with
 * {status "1", message}: 401 credentials/outlet, 400 a malformed request or PID block, 409 a
 * client transaction id used before, 422 the customer's daily withdrawal limit. What the customer's
 * bank declines (no account linked at that bank, insufficient balance) comes as HTTP 200 with
 * status "1" and closeScreen true (the library then retries with a new transaction id).
 *
 * The customers' bank accounts (balance and statement, by Aadhaar number and bank IIN), the banks,
 * the developer credentials and the limits are read from stubs/backend/aeps.json; balances and
 * statements then change in memory for the server's life. A cash withdrawal debits the customer's
 * account and credits the cash the retailer paid out to its unsettled AEPS balance (Money), which
 * the AEPS settlement pays to the retailer's bank account. UIDAI and NPCI are not modelled: a PID
 * block is accepted when the RD service reported a successful capture in the requested format.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

final class AepsGateway {

    /** The gateway's customer API under the backend's address; aeps.url is http://127.0.0.1:port + PATH. */
    static final String PATH = "/AEPSAPI/customer/";
    private static final String TRANSACTIONS = "v1/";

    /** A refusal: the HTTP code and the message the gateway answers with. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A customer's account at one bank: its balance and its statement, oldest row first. */
    private static final class BankAccount {
        BigDecimal balance;
        final List<JsonObject> statement = new ArrayList<>();
    }

    private final Object lock;
    private final Money money;
    private final JsonObject data;
    private final Map<String, JsonObject> banks = new HashMap<>();          // by IIN
    private final Map<String, BankAccount> bankAccounts = new HashMap<>();  // by aadhaar:IIN
    private final Map<String, BigDecimal> withdrawnToday = new HashMap<>(); // by aadhaar:day
    private final Set<String> clientTransactionIds = new HashSet<>();
    private long lastTransaction;

    private AepsGateway(Server server, Money money, JsonObject data) {
        this.lock = server.accounts;
        this.money = money;
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("banks")) banks.put(e.getAsJsonObject().get("bankIIN").getAsString(), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("customers").entrySet()) {
            for (Map.Entry<String, JsonElement> a : c.getValue().getAsJsonObject().getAsJsonObject("accounts").entrySet()) {
                BankAccount account = new BankAccount();
                account.balance = new BigDecimal(a.getValue().getAsJsonObject().get("balance").getAsString());
                for (JsonElement row : a.getValue().getAsJsonObject().getAsJsonArray("statement")) account.statement.add(row.getAsJsonObject());
                bankAccounts.put(c.getKey() + ":" + a.getKey(), account);
            }
        }
    }

    /** Serves the gateway under PATH on the backend's HttpServer; its outlets and AEPS balances are Money's. */
    static void register(Server server, HttpServer http, Path dataFile, Money money) throws IOException {
        AepsGateway gateway = new AepsGateway(server, money, Server.readJson(dataFile, JsonObject.class));
        http.createContext(PATH, gateway::serve);
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (lock) {
                reply = handle(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body);
            }
        } catch (Refusal r) {
            code = r.code;
            reply = reply(false, r.getMessage(), false);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = reply(false, "Gateway error: " + e, false);
        }
        try {
            Server.reply(exchange, code, reply);
        } finally {
            exchange.close();
        }
    }

    private JsonObject handle(String method, String path, String query, Headers headers, byte[] body) {
        String service;
        switch (path) {
            case TRANSACTIONS + "banklist":
                if (!method.equals("GET")) throw new Refusal(405, "Use GET for the bank list");
                String agentId = agent(headers);
                Map<String, String> params = new HashMap<>();
                Server.parseForm(query, params);
                return bankList(params.get("bankVendorType"), agentId);
            case TRANSACTIONS + "balanceenquiry":
                service = "BALANCE ENQUIRY";
                break;
            case TRANSACTIONS + "cashwithdrawl":
                service = "CASH WITHDRAWAL";
                break;
            case TRANSACTIONS + "ministatement":
                service = "MINI STATEMENT";
                break;
            default:
                throw new Refusal(404, "Not found: " + PATH + path);
        }
        if (!method.equals("POST")) throw new Refusal(405, "Use POST for " + path);
        String agentId = agent(headers);
        JsonObject request;
        try {
            request = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        } catch (JsonParseException e) {
            request = null;
        }
        if (request == null) throw new Refusal(400, "The request must be a JSON object");
        return transaction(service, request, agentId);
    }

    /** {status "0" (done) or "1" (refused), message, closeScreen}: the shape of the transaction replies. */
    private static JsonObject reply(boolean ok, String message, boolean closeScreen) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "0" : "1");
        o.addProperty("message", message);
        o.addProperty("closeScreen", closeScreen);
        return o;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    // ---------------------------------------------------------------- the caller

    /**
     * The agent (outlet id) of a call that carries the developer's credentials (Authorization:
     * Basic base64(developer_id:password)) and, in agent_id, an approved outlet; else 401.
     */
    private String agent(Headers headers) {
        JsonObject developer = data.getAsJsonObject("developer");
        String credentials = text(developer, "developer_id") + ":" + text(developer, "password");
        String authorization = headers.getFirst("Authorization");
        String sent = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                sent = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                sent = null;
            }
        }
        if (!credentials.equals(sent)) throw new Refusal(401, "Invalid developer credentials");
        String agentId = headers.getFirst("agent_id");
        if (agentId == null || money.approvedOutletAccount(agentId) == null)
            throw new Refusal(401, "Agent " + agentId + " is not an approved AEPS outlet");
        return agentId;
    }

    private boolean isVendor(String vendor) {
        for (JsonElement v : data.getAsJsonArray("vendors")) if (v.getAsString().equals(vendor)) return true;
        return false;
    }

    // ---------------------------------------------------------------- bank list

    /** The banks whose customers the vendor's AEPS serves, the PID format to capture in, and the transactions' path. */
    private JsonObject bankList(String vendor, String agentId) {
        if (!isVendor(vendor)) throw new Refusal(400, "Unknown bankVendorType " + vendor);
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("message", "Bank list for agent " + agentId);
        o.addProperty("pidoption", data.get("pidoption").getAsInt());
        o.addProperty("url", TRANSACTIONS);
        o.addProperty("bankList", data.getAsJsonArray("banks").toString());
        return o;
    }

    // ---------------------------------------------------------------- transactions

    /** Checks the PID block the RD service returned: a successful capture (errCode 0) with the session key, HMAC and data in the format asked for. */
    private void checkPid(String pidData) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(pidData.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            if (!root.getTagName().equals("PidData")) throw new Refusal(400, "Invalid PID data: no PidData");
            Element resp = (Element) root.getElementsByTagName("Resp").item(0);
            if (resp == null || !"0".equals(resp.getAttribute("errCode")))
                throw new Refusal(400, "Invalid PID data: the capture did not succeed");
            for (String part : new String[]{"Skey", "Hmac", "Data"}) {
                Element e = (Element) root.getElementsByTagName(part).item(0);
                if (e == null || e.getTextContent().trim().isEmpty()) throw new Refusal(400, "Invalid PID data: no " + part);
            }
            String format = data.get("pidoption").getAsInt() == 0 ? "X" : "P";
            if (!format.equals(((Element) root.getElementsByTagName("Data").item(0)).getAttribute("type")))
                throw new Refusal(400, "Invalid PID data: the data is not in the format asked for");
        } catch (Refusal r) {
            throw r;
        } catch (Exception e) {
            throw new Refusal(400, "Invalid PID data: " + e.getMessage());
        }
    }

    /** The 12-digit Aadhaar number of uidNumber (Base64, a line break allowed), or null. */
    private static String aadhaar(String uidNumber) {
        try {
            String number = new String(Base64.getMimeDecoder().decode(uidNumber), StandardCharsets.UTF_8).trim();
            return number.matches("\\d{12}") ? number : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private JsonObject transaction(String service, JsonObject request, String agentId) {
        boolean withdrawal = service.equals("CASH WITHDRAWAL");
        if (!agentId.equals(text(request, "agent_id"))) throw new Refusal(400, "agent_id differs from the caller's");
        if (!isVendor(text(request, "bankVendorType"))) throw new Refusal(400, "Unknown bankVendorType " + text(request, "bankVendorType"));
        String aadhaar = aadhaar(text(request, "uidNumber"));
        if (aadhaar == null) throw new Refusal(400, "Invalid Aadhaar number");
        if (!text(request, "mobile").matches("[6-9]\\d{9}")) throw new Refusal(400, "Invalid customer mobile number");
        JsonObject bank = banks.get(text(request, "bankIIN"));
        if (bank == null) throw new Refusal(400, "Unknown bank IIN " + text(request, "bankIIN"));
        if (!text(request, "consent").equals("Y") || !text(request, "customerconsent").equals("Y"))
            throw new Refusal(400, "The agent's and the customer's consent are required");
        checkPid(text(request, "pidData"));
        String clientId = text(request, "clientTransactionId");
        if (clientId.isEmpty()) throw new Refusal(400, "clientTransactionId is required");
        if (!clientTransactionIds.add(clientId)) throw new Refusal(409, "Duplicate clientTransactionId " + clientId);

        BigDecimal amount = BigDecimal.ZERO;
        String day = aadhaar + ":" + Accounts.now("yyyy-MM-dd");
        if (withdrawal) {
            try {
                amount = new BigDecimal(text(request, "txnAmount"));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "Invalid amount");
            }
            if (amount.compareTo(data.get("min_amount").getAsBigDecimal()) < 0 || amount.compareTo(data.get("max_amount").getAsBigDecimal()) > 0)
                throw new Refusal(400, "Amount must be from Rs " + data.get("min_amount").getAsString() + " to Rs " + data.get("max_amount").getAsString());
            BigDecimal limit = data.get("daily_withdrawal_limit").getAsBigDecimal();
            if (withdrawnToday.getOrDefault(day, BigDecimal.ZERO).add(amount).compareTo(limit) > 0)
                throw new Refusal(422, "Daily cash withdrawal limit of Rs " + Accounts.money(limit) + " for this Aadhaar number is reached");
        }

        // What the customer's bank answers.
        String bankName = bank.get("bankName").getAsString();
        BankAccount account = bankAccounts.get(aadhaar + ":" + bank.get("bankIIN").getAsString());
        if (account == null) return reply(false, "No account at " + bankName + " is linked to this Aadhaar number", true);
        if (withdrawal) {
            if (account.balance.compareTo(amount) < 0) return reply(false, "Insufficient balance in the customer's account at " + bankName, true);
            account.balance = account.balance.subtract(amount);
            JsonObject row = new JsonObject();
            row.addProperty("date", Accounts.now("dd/MM/yyyy"));
            row.addProperty("txnType", "Dr");
            row.addProperty("amount", Accounts.money(amount));
            row.addProperty("narration", "AEPS CW " + agentId);
            account.statement.add(row);
            withdrawnToday.merge(day, amount, BigDecimal::add);
            money.creditAeps(money.approvedOutletAccount(agentId), amount);
        }

        long n = ++lastTransaction;
        JsonObject d = new JsonObject();
        d.addProperty("service", service);
        d.addProperty("bankrefrenceNo", Accounts.now("yyDDDHH") + String.format("%05d", n));
        d.addProperty("bankName", bankName);
        d.addProperty("stanNo", String.format("%06d", n));
        d.addProperty("transactionAmount", withdrawal ? Accounts.money(amount) : "0");
        d.addProperty("uidNo", "XXXXXXXX" + aadhaar.substring(8));
        d.addProperty("transactionId", "AT" + String.format("%08d", n));
        d.addProperty("transactionNO", clientId);
        d.addProperty("status", "SUCCESS");
        d.addProperty("dateOfTransaction", Accounts.now("dd/MM/yyyy HH:mm:ss"));
        d.addProperty("balance", Accounts.money(account.balance));
        String message;
        if (service.equals("MINI STATEMENT")) {
            JsonArray rows = new JsonArray();
            int last = data.get("statement_rows").getAsInt();
            for (int i = account.statement.size() - 1; i >= 0 && rows.size() < last; i--) rows.add(account.statement.get(i).deepCopy());
            d.add("ministatement", rows);
            message = "Mini statement of " + bankName;
        } else if (withdrawal) {
            message = "Cash withdrawal successful. Balance at " + bankName + " Rs " + Accounts.money(account.balance);
        } else {
            message = "Balance at " + bankName + " Rs " + Accounts.money(account.balance);
        }
        JsonObject o = reply(true, message, false);
        o.add("data", d);
        return o;
    }
}
