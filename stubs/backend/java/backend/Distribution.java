/*
 * Stand-in backend (see Server): the distributor endpoints of the real server's API
 * (com.velvevia.money.api.ApiService): the list of a distributor's retailers, the credit or debit
 * of a retailer's wallet from the distributor's, and the passbook of money received into a wallet
 * (for retailers and distributors alike). Reply keys are the ones the app's callers read
 * (fragments.distributer.CreditDebitFragment, models.Retailer, fragments.retailers.ReceivedMoneyFragment,
 * models.RecevidBankit).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

final class Distribution {

    /** Records of money received into a wallet, kept for the wallet's owner (the passbook). */
    private static final String RECEIVED = "received_money";

    private final Accounts accounts;

    private Distribution(Accounts accounts) {
        this.accounts = accounts;
    }

    static void register(Server server) {
        Distribution d = new Distribution(server.accounts);
        server.route("get_retailer.php", d::retailers);
        server.route("credit.php", d::credit);
        server.route("mlap/receive_money_history.php", d::receivedMoney);
    }

    /** The signed-in distributor of the request, or null; error[0] then says why. */
    private Accounts.Account distributor(Server.Request r, String[] error) {
        Accounts.Account d = accounts.caller(r);
        if (d == null) error[0] = Server.SESSION_EXPIRED;
        else if (!Accounts.DISTRIBUTOR.equals(d.type)) error[0] = "Only a distributor can do this";
        return error[0] == null ? d : null;
    }

    /**
     * get_retailer.php (user_token, agent_id) -> {status, msg, item: [{userid, username, mobile}]}:
     * the retailers registered under the distributor; userid is the account id that credit.php takes.
     */
    JsonObject retailers(Server.Request r) {
        String[] error = new String[1];
        Accounts.Account d = distributor(r, error);
        if (d == null) return Server.statusNumber(false, error[0]);
        JsonArray items = new JsonArray();
        for (Accounts.Account a : accounts.retailersOf(d)) {
            JsonObject item = new JsonObject();
            item.addProperty("userid", a.id);
            item.addProperty("username", a.name);
            item.addProperty("mobile", a.mobile);
            items.add(item);
        }
        JsonObject o = Server.statusNumber(true, items.size() + " retailer(s)");
        o.add("item", items);
        return o;
    }

    /**
     * credit.php (user_token, agent_id, userid, comments, amount, type credit|debit) -> {status, msg}.
     * A credit moves the amount from the distributor's wallet to the retailer's, a debit from the
     * retailer's back to the distributor's; the wallet that receives it gets a passbook record.
     */
    JsonObject credit(Server.Request r) {
        String[] error = new String[1];
        Accounts.Account d = distributor(r, error);
        if (d == null) return Server.statusNumber(false, error[0]);
        Accounts.Account retailer = null;
        for (Accounts.Account a : accounts.retailersOf(d)) if (a.id.equals(r.text("userid"))) retailer = a;
        if (retailer == null) return Server.statusNumber(false, "Retailer not found");
        String type = r.text("type");
        if (!type.equals("credit") && !type.equals("debit")) return Server.statusNumber(false, "Invalid type");
        BigDecimal amount = Accounts.amount(r.text("amount"));
        if (amount == null) return Server.statusNumber(false, "Enter a valid amount");
        if (r.text("comments").isEmpty()) return Server.statusNumber(false, "Please Enter Comment");
        boolean credit = type.equals("credit");
        Accounts.Account from = credit ? d : retailer;
        Accounts.Account to = credit ? retailer : d;
        if (!accounts.debit(from, amount))
            return Server.statusNumber(false, credit ? "Insufficient balance in your wallet" : "Insufficient balance in the retailer's wallet");
        accounts.credit(to, amount);
        JsonObject record = recordReceived(to, from, amount, type);
        record.addProperty("comments", r.text("comments"));
        return Server.statusNumber(true, "Rs " + Accounts.money(amount) + (credit ? " credited to " : " debited from ") + retailer.name
                + ". Transaction id " + record.get("transaction_id").getAsString()
                + ". Your balance: Rs " + Accounts.money(d.walletBalance));
    }

    /**
     * Keeps the passbook record of money received into to's wallet from sender (type says how:
     * "credit", "debit", ...), with the keys of RecevidBankit.ReceivedList.
     */
    private JsonObject recordReceived(Accounts.Account to, Accounts.Account sender, BigDecimal amount, String type) {
        JsonObject record = new JsonObject();
        record.addProperty("sender_name", sender.name);
        record.addProperty("sender_mobile", sender.mobile);
        record.addProperty("amount", Accounts.money(amount));
        record.addProperty("received_status", "SUCCESS");
        record.addProperty("type", type);
        accounts.addRecord(RECEIVED, to, record);
        record.addProperty("received_date", record.get("date").getAsString());
        record.addProperty("transaction_id", "WT" + record.get("id").getAsString());
        return record;
    }

    /**
     * mlap/receive_money_history.php (user_token, agent_id, usertype, type) -> {status, msg, balance,
     * received_list: [{id, sender_mobile, sender_name, received_status, amount, received_date,
     * transaction_id, type}]}: the money received into the caller's wallet, newest first, whatever
     * the caller's type (retailer or distributor).
     */
    JsonObject receivedMoney(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) {
            JsonObject o = Server.statusNumber(false, Server.SESSION_EXPIRED);
            o.addProperty("error", Server.SESSION_EXPIRED);
            return o;
        }
        JsonArray list = new JsonArray();
        for (JsonObject record : accounts.records(RECEIVED, a)) list.add(record);
        JsonObject o = Server.statusNumber(true, list.size() + " record(s)");
        o.addProperty("balance", Accounts.money(a.walletBalance));
        o.add("received_list", list);
        return o;
    }
}
