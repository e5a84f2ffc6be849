/*
 * Stand-in backend (see Server): the retailer's recharge and bill endpoints of the real server's API
 * (com.velvevia.money.api.ApiService): circles, operators, plans, the commission quote and the
 * recharge itself (prepaid, postpaid, DTH), the recharge report, a dispute on a recharge, and BBPS
 * bill payment (billers, biller status, bill fetch, bill payment). Operators, circles, plans,
 * billers and the bills due are the reference data of stubs/backend/recharge.json; the operators and
 * billers themselves are not modelled: a recharge or payment succeeds when the wallet covers it.
 * Reply keys are the ones the app's callers read (RechargeActivity, PrepaidPlan, BbpsBillPayActivity,
 * TransactionHistoryFragment, RechargeInfoActivity and their models).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Recharges {

    /** Record kinds: recharges and bill payments (listed by recharge/report.php), and disputes (listed by Money). */
    private static final String RECHARGE = "recharge";
    static final String DISPUTE = "dispute";
    private static final String BILL_FETCH = "bill_fetch";

    /** recharge.json. */
    static final class Data {
        List<Circle> circles;
        List<RechargeOperator> operators;
        List<Plan> plans;
        Map<String, String> bill_categories;
        List<Biller> billers;
        List<Due> bills;
    }

    static final class Circle {
        String id;
        String code;
        String name;
    }

    static final class RechargeOperator {
        String code;
        String name;
        String type;
        BigDecimal commission; // percent of the amount
        BigDecimal min;
        BigDecimal max;
    }

    static final class Plan {
        String id;
        String operator;
        String value;
        String talktime;
        String validity;
        String description;
        @com.google.gson.annotations.SerializedName("short") String shortDescription;
    }

    static final class Biller {
        String code;
        String name;
        String type;
        boolean online;
    }

    static final class Due {
        String biller;
        String consumer_number;
        String customername;
        String billnumber;
        String billdate;
        String duedate;
        String dueamount;
        String billperiod;
    }

    private final Accounts accounts;
    private final Data data;
    /** Bills paid in this server's life, as biller + "/" + consumer number: they are no longer due. */
    private final Set<String> paidBills = new HashSet<>();

    private Recharges(Accounts accounts, Data data) {
        this.accounts = accounts;
        this.data = data;
    }

    static void register(Server server, Path dataFile) throws IOException {
        Recharges h = new Recharges(server.accounts, Server.readJson(dataFile, Data.class));
        server.route("recharge/get_circle.php", r -> h.circles(r, "CIRCLE", "circle_id", c -> c.id));
        server.route("circle_code.php", r -> h.circles(r, "CIRCLE_CODE", "circle_code", c -> c.code));
        server.route("recharge/get_network.php", h::operators);
        server.route("recharge/get_plan.php", h::plans);
        server.route("recharge/get_recharge_commission.php", h::commission);
        server.route("recharge/transaction.php", h::recharge);
        server.route("recharge/report.php", h::report);
        server.route("instapay/raise_dispute.php", r -> raiseDispute(h.accounts, r, RECHARGE));
        server.route("bbps/get_network.php", h::billers);
        server.route("bbps/get_network_status.php", h::billerStatus);
        server.route("bbps/fetch_bill.php", h::fetchBill);
        server.route("bbps/pay_bill.php", h::payBill);
    }

    // ---------------------------------------------------------------- recharge

    /**
     * recharge/get_circle.php (token) -> {ERROR_CODE, MESSAGE, CIRCLE[{circle_id, circle_name}]}, and
     * circle_code.php (token) -> {ERROR_CODE, MESSAGE, CIRCLE_CODE[{circle_code, circle_name}]}: the
     * circles of the plan lookup. listKey and idKey name the list and its id, which id picks from the circle.
     */
    JsonObject circles(Server.Request r, String listKey, String idKey, Function<Circle, String> id) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        JsonArray list = new JsonArray();
        for (Circle c : data.circles) {
            JsonObject o = new JsonObject();
            o.addProperty(idKey, id.apply(c));
            o.addProperty("circle_name", c.name);
            list.add(o);
        }
        JsonObject reply = Server.errorCode(0, list.size() + " circles");
        reply.add(listKey, list);
        return reply;
    }

    /** recharge/get_network.php (token, operator_type PREPAID|POSTPAID|DTH) -> {ERROR_CODE, MESSAGE, NETWORK[{operator_code, operator_name, operator_type}]}. */
    JsonObject operators(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        String type = r.text("operator_type");
        JsonArray list = new JsonArray();
        for (RechargeOperator op : data.operators) {
            if (!op.type.equalsIgnoreCase(type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("operator_code", op.code);
            o.addProperty("operator_name", op.name);
            o.addProperty("operator_type", op.type);
            list.add(o);
        }
        if (list.size() == 0) return Server.errorCode(1, "No operator found for type " + type);
        JsonObject reply = Server.errorCode(0, list.size() + " operators");
        reply.add("NETWORK", list);
        return reply;
    }

    /** recharge/get_plan.php (token, circle_code, operator) -> {ERROR_CODE, MESSAGE, PLANS[...]}. */
    JsonObject plans(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Circle circle = null;
        for (Circle c : data.circles) if (c.code.equals(r.text("circle_code"))) circle = c;
        if (circle == null) return Server.errorCode(1, "Select a valid circle");
        RechargeOperator op = operator(r.text("operator"), "PREPAID");
        if (op == null) return Server.errorCode(1, "Select a valid operator");
        JsonArray list = new JsonArray();
        for (Plan p : data.plans) {
            if (!p.operator.equals(op.code)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("circle", circle.code);
            o.addProperty("operator", op.code);
            o.addProperty("recharge_value", p.value);
            o.addProperty("recharge_talktime", p.talktime);
            o.addProperty("recharge_validity", p.validity);
            o.addProperty("recharge_short_description", p.shortDescription);
            o.addProperty("recharge_description", p.description);
            o.addProperty("last_updated_dt", "2024-06-01 00:00:00");
            list.add(o);
        }
        if (list.size() == 0) return Server.errorCode(1, "No plans found for " + op.name + " in " + circle.name);
        JsonObject reply = Server.errorCode(0, list.size() + " plans");
        reply.add("PLANS", list);
        return reply;
    }

    /** A checked recharge request: its operator, the amount, and the commission and cost of it. */
    private static final class Quote {
        RechargeOperator operator;
        String number;
        BigDecimal amount;
        BigDecimal commission;
        BigDecimal cost;
        String error;
    }

    /** Checks operator_type, operator, circle_code, number and amount, and works out the commission. */
    private Quote quote(Server.Request r) {
        Quote q = new Quote();
        String type = r.text("operator_type");
        q.operator = operator(r.text("operator"), type);
        q.number = r.text("number");
        boolean circleKnown = false;
        for (Circle c : data.circles) if (c.id.equals(r.text("circle_code"))) circleKnown = true;
        if (q.operator == null) q.error = "Select a valid operator";
        else if (!circleKnown) q.error = "Select a valid circle";
        else if (type.equalsIgnoreCase("DTH") ? !q.number.matches("\\d{6,12}") : !Users.isMobile(q.number))
            q.error = type.equalsIgnoreCase("DTH") ? "Enter a valid consumer number" : "Enter a valid 10 digit mobile number";
        if (q.error != null) return q;
        q.amount = amount(r.text("amount"));
        if (q.amount == null || q.amount.compareTo(q.operator.min) < 0 || q.amount.compareTo(q.operator.max) > 0) {
            q.error = "Amount must be between " + Accounts.money(q.operator.min) + " and " + Accounts.money(q.operator.max)
                    + " for " + q.operator.name;
            return q;
        }
        q.commission = q.amount.multiply(q.operator.commission).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        q.cost = q.amount.subtract(q.commission);
        return q;
    }

    /** recharge/get_recharge_commission.php (token, operator_type, number, amount, circle_code, operator) -> {ERROR_CODE, MESSAGE, DEDUCTED_AMT, COMMISSION}. */
    JsonObject commission(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Quote q = quote(r);
        if (q.error != null) return Server.errorCode(1, q.error);
        JsonObject reply = Server.errorCode(0, "Commission for " + q.operator.name);
        reply.addProperty("DEDUCTED_AMT", Accounts.money(q.cost));
        reply.addProperty("COMMISSION", Accounts.money(q.commission));
        return reply;
    }

    /**
     * recharge/transaction.php (same fields as the commission quote) -> {ERROR_CODE, MESSAGE}. Takes the
     * cost (amount less commission) from the wallet and keeps the recharge for the report.
     */
    JsonObject recharge(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Quote q = quote(r);
        if (q.error != null) return Server.errorCode(1, q.error);
        if (!accounts.debit(a, q.cost)) return insufficient(a, q.cost);
        JsonObject record = keep(a, q.operator.type.toUpperCase(), q.operator.name, q.number, q.amount, q.commission, q.cost);
        return Server.errorCode(0, "Recharge of " + Accounts.money(q.amount) + " to " + q.number + " successful. Transaction id "
                + record.get("transaction_id").getAsString());
    }

    /** Keeps a successful recharge or bill payment for recharge/report.php, in the keys of RechargeHistory.DATum. */
    private JsonObject keep(Accounts.Account a, String type, String operatorName, String number, BigDecimal amount,
                            BigDecimal commission, BigDecimal cost) {
        JsonObject record = new JsonObject();
        record.addProperty("amount", Accounts.money(amount));
        record.addProperty("commission", Accounts.money(commission));
        record.addProperty("deducted_amount", Accounts.money(cost));
        record.addProperty("operator", operatorName);
        record.addProperty("mobile", number);
        record.addProperty("rech_type", type);
        record.addProperty("status", "SUCCESS");
        record.addProperty("agent_trid", "OP" + accounts.digits(10));
        accounts.addRecord(RECHARGE, a, record);
        record.addProperty("transaction_id", "RC" + record.get("id").getAsString());
        record.addProperty("date_created", record.get("date").getAsString());
        return record;
    }

    /** recharge/report.php (token, limit, page from 0) -> {ERROR_CODE, MESSAGE, DATA[...]}: that page of the caller's recharges, newest first. */
    JsonObject report(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        int limit = number(r.text("limit"), 10);
        int page = number(r.text("page"), 0);
        if (limit < 1 || page < 0) return Server.errorCode(1, "Invalid page");
        List<JsonObject> all = accounts.records(RECHARGE, a);
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) list.add(all.get(i));
        JsonObject reply = Server.errorCode(0, list.size() == 0 ? "No recharge found" : list.size() + " recharges");
        reply.add("DATA", list);
        return reply;
    }

    /**
     * instapay/raise_dispute.php (agent_id, user_token, name, message, transactionid) -> {status, msg}. Keeps
     * the dispute, "Open" (the app's word), on one of the caller's records of that kind (recharges; Bankit's
     * transfers), in the keys of Dispute.Item, while none is open on it.
     */
    static JsonObject raiseDispute(Accounts accounts, Server.Request r, String kind) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.status(false, Server.TOKEN_EXPIRE);
        String txn = r.text("transactionid");
        if (r.text("message").isEmpty()) return Server.status(false, "Please Enter Comment");
        boolean mine = false;
        for (JsonObject rec : accounts.records(kind, a)) if (rec.get("transaction_id").getAsString().equals(txn)) mine = true;
        if (!mine) return Server.status(false, "No transaction " + txn + " found");
        for (JsonObject d : accounts.records(DISPUTE, a)) {
            if (d.get("transaction_id").getAsString().equals(txn) && d.get("status").getAsString().equals("Open"))
                return Server.status(false, "A dispute is already open on transaction " + txn);
        }
        JsonObject d = new JsonObject();
        d.addProperty("transaction_id", txn);
        d.addProperty("status", "Open");
        d.addProperty("message", r.text("message"));
        d.addProperty("name", r.text("name"));
        accounts.addRecord(DISPUTE, a, d);
        d.addProperty("dispute_id", "DS" + d.get("id").getAsString());
        d.addProperty("dispute_created", d.get("date").getAsString());
        return Server.status(true, "Dispute " + d.get("dispute_id").getAsString() + " raised on transaction " + txn);
    }

    // ---------------------------------------------------------------- BBPS

    /** bbps/get_network.php (token, operator_type = bill category 5|6|10|13|14) -> {ERROR_CODE, MESSAGE, NETWORK[{operator_code, operator_name}]}. */
    JsonObject billers(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        JsonArray list = new JsonArray();
        for (Biller b : data.billers) {
            if (!b.type.equals(r.text("operator_type"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("operator_code", b.code);
            o.addProperty("operator_name", b.name);
            list.add(o);
        }
        if (list.size() == 0) return Server.errorCode(1, "No biller found for this category");
        JsonObject reply = Server.errorCode(0, list.size() + " billers");
        reply.add("NETWORK", list);
        return reply;
    }

    /** bbps/get_network_status.php (token, operator_value, operator_name) -> {ERROR_CODE, MESSAGE}: 0 while the biller takes payments. */
    JsonObject billerStatus(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Biller b = biller(r.text("operator_value"));
        if (b == null) return Server.errorCode(1, "Unknown biller");
        return b.online ? Server.errorCode(0, b.name + " is up") : Server.errorCode(1, b.name + " is down");
    }

    /**
     * bbps/fetch_bill.php (token, consumer_number, operator_value, customer_mobile, operator_name, operator_type)
     * -> {ERROR_CODE, MESSAGE, DATA{customername, billnumber, billdate, duedate, dueamount, billperiod,
     * reference_id}}: the bill due, with a reference that pay_bill.php must bring back.
     */
    JsonObject fetchBill(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Biller b = biller(r.text("operator_value"));
        if (b == null || !b.type.equals(r.text("operator_type"))) return Server.errorCode(1, "Select a valid operator");
        if (!b.online) return Server.errorCode(1, b.name + " is down, try again later");
        if (!Users.isMobile(r.text("customer_mobile"))) return Server.errorCode(1, "Enter a valid 10 digit mobile number");
        String consumer = r.text("consumer_number");
        Due due = null;
        for (Due d : data.bills) if (d.biller.equals(b.code) && d.consumer_number.equals(consumer)) due = d;
        if (due == null) return Server.errorCode(1, "No bill found for consumer number " + consumer + " with " + b.name);
        if (paidBills.contains(b.code + "/" + consumer)) return Server.errorCode(1, "Bill " + due.billnumber + " is already paid");
        JsonObject fetch = new JsonObject();
        fetch.addProperty("biller", b.code);
        fetch.addProperty("consumer_number", consumer);
        fetch.addProperty("dueamount", due.dueamount);
        accounts.addRecord(BILL_FETCH, a, fetch);
        JsonObject bill = new JsonObject();
        bill.addProperty("customername", due.customername);
        bill.addProperty("billnumber", due.billnumber);
        bill.addProperty("billdate", due.billdate);
        bill.addProperty("duedate", due.duedate);
        bill.addProperty("dueamount", due.dueamount);
        bill.addProperty("billperiod", due.billperiod);
        bill.addProperty("reference_id", fetch.get("id").getAsInt());
        bill.add("billdetails", new JsonArray());
        JsonObject reply = Server.errorCode(0, "Bill fetched");
        reply.add("DATA", bill);
        return reply;
    }

    /**
     * bbps/pay_bill.php (the fetch fields + amount, reference_id) -> {ERROR_CODE, MESSAGE}. The reference
     * must be the caller's fetch of that bill and the amount its due amount; takes the amount from the
     * wallet, marks the bill paid and keeps the payment for the report.
     */
    JsonObject payBill(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Biller b = biller(r.text("operator_value"));
        String consumer = r.text("consumer_number");
        JsonObject fetch = null;
        for (JsonObject f : accounts.records(BILL_FETCH, a)) if (f.get("id").getAsString().equals(r.text("reference_id"))) fetch = f;
        if (b == null || fetch == null || !fetch.get("biller").getAsString().equals(b.code)
                || !fetch.get("consumer_number").getAsString().equals(consumer))
            return Server.errorCode(1, "Invalid bill reference, fetch the bill again");
        if (paidBills.contains(b.code + "/" + consumer)) return Server.errorCode(1, "This bill is already paid");
        BigDecimal amount = amount(r.text("amount"));
        if (amount == null || amount.compareTo(new BigDecimal(fetch.get("dueamount").getAsString())) != 0)
            return Server.errorCode(1, "Amount must be the due amount " + fetch.get("dueamount").getAsString());
        if (!accounts.debit(a, amount)) return insufficient(a, amount);
        paidBills.add(b.code + "/" + consumer);
        String category = data.bill_categories.getOrDefault(b.type, "BILL");
        JsonObject record = keep(a, category, b.name, consumer, amount, BigDecimal.ZERO, amount);
        return Server.errorCode(0, "Bill of " + Accounts.money(amount) + " paid to " + b.name + " for " + consumer
                + ". Transaction id " + record.get("transaction_id").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    private RechargeOperator operator(String code, String type) {
        for (RechargeOperator op : data.operators) if (op.code.equals(code) && op.type.equalsIgnoreCase(type)) return op;
        return null;
    }

    private Biller biller(String code) {
        for (Biller b : data.billers) if (b.code.equals(code)) return b;
        return null;
    }

    /** Accounts.amount, but written decimals count here: 10.500 is refused. */
    private static BigDecimal amount(String text) {
        BigDecimal v = Accounts.amount(text);
        return v != null && v.scale() <= 2 ? v : null;
    }

    /** The refusal of a recharge or bill payment that the wallet does not cover. */
    private static JsonObject insufficient(Accounts.Account a, BigDecimal needed) {
        return Server.errorCode(1, "Insufficient wallet balance: " + Accounts.money(a.walletBalance)
                + " available, " + Accounts.money(needed) + " needed");
    }

    private static int number(String text, int otherwise) {
        try {
            return text.isEmpty() ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
