/*
 * Stand-in backend (see Server): the Bankit money-transfer endpoints of the real server's API
 * (com.velvevia.money.api.ApiService, bankit/*), which pass on to the Bankit DMT provider, and the
 * master-PIN check before a transfer (instapay/verify_mpin.php); neither can be had here. Reply keys
 * are the ones the callers read (MoneyTransferCheckActivity, MoneyTransferBeneficiaryListBankit,
 * MoneyTransferHistoryBankit, MoneyTransferInfoBankit; models BankListBankit, BeneficiaryListBankit,
 * AddBeneficiaryBankit, DMTHistoryBankit): status (1 done, 2 OTP sent, 0 refused), msg, item, error.
 *
 * Senders (by mobile) and their recipients live in memory for the server's life; a new sender is
 * confirmed with an OTP "sent by SMS" (Money.sendOtp). The banks, the sender's monthly limit and the
 * charges are Money's (money.json). A transfer succeeds when the sender's remaining limit and the
 * retailer's wallet cover it; the wallet pays the amount plus Money's surcharge.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Bankit {

    /** The records of the transfers (Accounts), which disputes are raised on (Recharges.raiseDispute). */
    static final String TRANSFER = "bankit_transfer";

    private static final class Sender {
        String mobile, name;
        boolean verified;
        BigDecimal consumed = BigDecimal.ZERO;
        final List<Recipient> recipients = new ArrayList<>();
    }

    private static final class Recipient {
        String id, name, mobile, account, ifsc, bankName, bankCode;
        boolean verified;
    }

    private final Accounts accounts;
    private final Money money;
    private final Map<String, Sender> senders = new HashMap<>(); // by mobile

    private Bankit(Accounts accounts, Money money) {
        this.accounts = accounts;
        this.money = money;
    }

    static void register(Server server, Money money) {
        Bankit b = new Bankit(server.accounts, money);
        server.route("instapay/verify_mpin.php", b::verifyMpin);
        server.route("bankit/dmt_add_cust.php", b::addSender);
        server.route("bankit/dmt_sender_reg_otp.php", b::senderOtp);
        server.route("bankit/dmt_bank_details.php", b::banks);
        server.route("bankit/dmt_add_recipient.php", b::addRecipient);
        server.route("bankit/dmt_fetchall_recipient.php", b::recipients);
        server.route("bankit/dmt_beneficiary_account_verification.php", b::verifyRecipient);
        server.route("bankit/dmt_delete_recipient.php", b::deleteRecipient);
        server.route("bankit/dmt_remittance_bank.php", b::remit);
        server.route("bankit/dmt_wallet_history.php", b::history);
        server.route("bankit/dmt_raise_dispute.php", r -> Recharges.raiseDispute(b.accounts, r, TRANSFER));
    }

    /** {status 0, msg, error}: a refused request. */
    private static JsonObject refuse(String why) {
        JsonObject o = Server.statusNumber(false, why);
        o.addProperty("error", why);
        return o;
    }

    private BigDecimal remaining(Sender s) {
        return BigDecimal.valueOf(money.monthlyLimit()).subtract(s.consumed);
    }

    /** The sender's balances as MoneyTransferCheckActivity.storeBankitSender reads them: the retailer's wallet and the sender's remaining limit. */
    private JsonObject withBalances(JsonObject reply, Accounts.Account a, Sender s) {
        JsonObject item = new JsonObject();
        item.addProperty("mobileNo", s.mobile);
        item.addProperty("name", s.name);
        item.addProperty("walletbal", Accounts.money(a.walletBalance));
        item.addProperty("remaining_limit", Accounts.money(remaining(s)));
        reply.add("item", item);
        return reply;
    }

    /** The OTP-confirmed sender of the mobile in this field, or null. */
    private Sender sender(Server.Request r, String field) {
        Sender s = senders.get(r.text(field));
        return s != null && s.verified ? s : null;
    }

    private static Recipient recipient(Sender s, String id) {
        for (Recipient x : s.recipients) if (x.id.equals(id)) return x;
        return null;
    }

    /** instapay/verify_mpin.php (user_token, agent_id, mpin) -> {status, msg}. */
    JsonObject verifyMpin(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return refuse(Server.TOKEN_EXPIRE);
        if (!r.text("mpin").equals(a.mpin)) return refuse("Invalid master PIN");
        return Server.statusNumber(true, "Master PIN verified");
    }

    // ---------------------------------------------------------------- senders

    /**
     * bankit/dmt_add_cust.php (user_token, agent_id, mobile, name) -> a registered sender: {status 1,
     * msg, item{mobileNo, name, walletbal, remaining_limit}}; a new one is sent an OTP: {status 2, msg}.
     */
    JsonObject addSender(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return refuse(Server.TOKEN_EXPIRE);
        String mobile = r.text("mobile");
        if (!Users.isMobile(mobile)) return refuse("Enter a valid 10 digit sender mobile number");
        Sender s = sender(r, "mobile");
        if (s != null) return withBalances(Server.statusNumber(true, "Sender " + s.name + " found"), a, s);
        if (r.text("name").isEmpty()) return refuse("Enter the sender's name");
        s = senders.computeIfAbsent(mobile, m -> new Sender());
        s.mobile = mobile;
        s.name = r.text("name");
        money.sendOtp("bankit:" + mobile, mobile, "to register as a Bankit money transfer sender");
        JsonObject o = Server.statusNumber(true, "OTP sent to the sender's mobile " + mobile);
        o.addProperty("status", 2);
        return o;
    }

    /** bankit/dmt_sender_reg_otp.php (user_token, agent_id, mobile, otp) -> {status 1, msg, item} as dmt_add_cust.php. */
    JsonObject senderOtp(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return refuse(Server.TOKEN_EXPIRE);
        Sender s = senders.get(r.text("mobile"));
        if (s == null) return refuse("Sender not found");
        if (!money.useOtp("bankit:" + s.mobile, r.text("otp"))) return refuse("Invalid OTP");
        s.verified = true;
        return withBalances(Server.statusNumber(true, "Sender " + s.name + " registered"), a, s);
    }

    // ---------------------------------------------------------------- recipients

    /** bankit/dmt_bank_details.php (user_token, agent_id) -> {status, msg, item{bankList[{bankCode, bankName, ifsc}]}}. */
    JsonObject banks(Server.Request r) {
        if (accounts.caller(r) == null) return refuse(Server.TOKEN_EXPIRE);
        JsonArray list = new JsonArray();
        for (JsonElement e : money.data.getAsJsonArray("banks")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("bankCode", b.get("bank_sort_name"));
            o.add("bankName", b.get("bank_name"));
            o.add("ifsc", b.get("branch_ifsc"));
            list.add(o);
        }
        JsonObject item = new JsonObject();
        item.add("bankList", list);
        JsonObject o = Server.statusNumber(true, list.size() + " banks");
        o.add("item", item);
        return o;
    }

    /**
     * bankit/dmt_add_recipient.php (user_token, agent_id, mobile = the sender, name, recipient_mobile,
     * account, ifsc, bank_code) -> {status, msg, item{recipientId, recipientName}}: the IFSC must be
     * of the bank picked.
     */
    JsonObject addRecipient(Server.Request r) {
        if (accounts.caller(r) == null) return refuse(Server.TOKEN_EXPIRE);
        Sender s = sender(r, "mobile");
        if (s == null) return refuse("Sender not found");
        String account = r.text("account");
        String ifsc = r.text("ifsc").toUpperCase();
        if (r.text("name").isEmpty()) return refuse("Enter the recipient name");
        if (!Users.isMobile(r.text("recipient_mobile"))) return refuse("Enter a valid 10 digit recipient mobile number");
        if (!Money.isAccountNumber(account)) return refuse("Enter a valid account number (9 to 18 digits)");
        if (!Money.isIfsc(ifsc)) return refuse("Enter a valid IFSC code");
        JsonObject bank = money.bankOfIfsc(ifsc);
        if (bank == null || !bank.get("bank_sort_name").getAsString().equals(r.text("bank_code")))
            return refuse("IFSC " + ifsc + " is not of the bank picked");
        for (Recipient x : s.recipients)
            if (x.account.equals(account) && x.ifsc.equals(ifsc)) return refuse("This account is already a recipient");
        Recipient x = new Recipient();
        x.id = "R" + money.newId();
        x.name = r.text("name");
        x.mobile = r.text("recipient_mobile");
        x.account = account;
        x.ifsc = ifsc;
        x.bankName = bank.get("bank_name").getAsString();
        x.bankCode = r.text("bank_code");
        s.recipients.add(x);
        JsonObject item = new JsonObject();
        item.addProperty("recipientId", x.id);
        item.addProperty("recipientName", x.name);
        JsonObject o = Server.statusNumber(true, "Recipient " + x.name + " added");
        o.add("item", item);
        return o;
    }

    /**
     * bankit/dmt_fetchall_recipient.php (user_token, agent_id, mobile) -> {status, msg, item[{recipientId,
     * ac_status, recipientName, bankName, mobileNo, bankCode, udf1 = account, udf2 = IFSC}]};
     * status 0 when the sender has none.
     */
    JsonObject recipients(Server.Request r) {
        if (accounts.caller(r) == null) return refuse(Server.TOKEN_EXPIRE);
        Sender s = sender(r, "mobile");
        if (s == null) return refuse("Sender not found");
        if (s.recipients.isEmpty()) return refuse("No recipient found");
        JsonArray list = new JsonArray();
        for (Recipient x : s.recipients) {
            JsonObject o = new JsonObject();
            o.addProperty("recipientId", x.id);
            o.addProperty("ac_status", x.verified ? "Verified" : "Not Verified");
            o.addProperty("recipientName", x.name);
            o.addProperty("bankName", x.bankName);
            o.addProperty("mobileNo", x.mobile);
            o.addProperty("bankCode", x.bankCode);
            o.addProperty("udf1", x.account);
            o.addProperty("udf2", x.ifsc);
            list.add(o);
        }
        JsonObject o = Server.statusNumber(true, list.size() + " recipient(s)");
        o.add("item", list);
        return o;
    }

    /**
     * bankit/dmt_beneficiary_account_verification.php (user_token, agent_id, bene_acc, remittermobile,
     * ifsc) -> {status, msg, error}: checks the account with its bank, for Money's verification charge
     * taken from the retailer's wallet.
     */
    JsonObject verifyRecipient(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return refuse(Server.TOKEN_EXPIRE);
        Sender s = sender(r, "remittermobile");
        Recipient x = null;
        if (s != null) for (Recipient y : s.recipients)
            if (y.account.equals(r.text("bene_acc")) && y.ifsc.equalsIgnoreCase(r.text("ifsc"))) x = y;
        if (x == null) return refuse("Recipient not found");
        if (x.verified) return refuse("Account is already verified");
        BigDecimal charge = new BigDecimal(money.dmt.get("verification_charge").getAsString());
        if (!accounts.debit(a, charge)) return refuse("Insufficient wallet balance for the verification charge of Rs " + Accounts.money(charge));
        x.verified = true;
        return Server.statusNumber(true, "Account verified: " + x.name.toUpperCase() + ". Rs " + Accounts.money(charge) + " charged.");
    }

    /** bankit/dmt_delete_recipient.php (user_token, mobile, agent_id, recipient_id) -> {status, msg}. */
    JsonObject deleteRecipient(Server.Request r) {
        if (accounts.caller(r) == null) return refuse(Server.TOKEN_EXPIRE);
        Sender s = sender(r, "mobile");
        Recipient x = s == null ? null : recipient(s, r.text("recipient_id"));
        if (x == null) return refuse("Recipient not found");
        s.recipients.remove(x);
        return Server.statusNumber(true, "Recipient " + x.name + " deleted");
    }

    // ---------------------------------------------------------------- transfers

    /**
     * bankit/dmt_remittance_bank.php (remit_mob, remit_amount, agent_id, sel_type, user_token, mobile,
     * bene_acc, bene_code, ifsc_code, bene_name, current_wallet_remaining_limit) -> {status, msg, error,
     * item (the balances after it)}: takes amount + surcharge from the wallet and the amount from the
     * sender's limit, and keeps the transfer under the name sent.
     */
    JsonObject remit(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return refuse(Server.TOKEN_EXPIRE);
        Sender s = sender(r, "remit_mob");
        Recipient x = s == null ? null : recipient(s, r.text("bene_code"));
        if (x == null || !x.account.equals(r.text("bene_acc")) || !x.ifsc.equalsIgnoreCase(r.text("ifsc_code")))
            return refuse("Recipient not found");
        BigDecimal amount = Accounts.amount(r.text("remit_amount"));
        if (amount == null) return refuse("Enter a valid amount");
        String mode = r.text("sel_type");
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return refuse("Select IMPS or NEFT");
        if (amount.compareTo(remaining(s)) > 0)
            return refuse("Amount exceeds the sender's remaining monthly limit of Rs " + Accounts.money(remaining(s)));
        int surcharge = money.surchargeOf(amount.setScale(0, RoundingMode.CEILING).intValue());
        BigDecimal total = amount.add(BigDecimal.valueOf(surcharge));
        if (!accounts.debit(a, total))
            return refuse("Insufficient wallet balance: Rs " + Accounts.money(total) + " needed, Rs " + Accounts.money(a.walletBalance) + " available");
        s.consumed = s.consumed.add(amount);
        JsonObject t = new JsonObject();
        t.addProperty("mobile", s.mobile);
        t.addProperty("bene_name", r.text("bene_name"));
        t.addProperty("bene_ac", x.account);
        t.addProperty("ifsc_code", x.ifsc);
        t.addProperty("bene_code", x.id);
        t.addProperty("amount", Accounts.money(amount));
        t.addProperty("sur_charge", String.valueOf(surcharge));
        t.addProperty("charged_amount", Accounts.money(total));
        t.addProperty("wallet_balance", Accounts.money(a.walletBalance));
        t.addProperty("trans_mode", mode);
        t.addProperty("status", "Transaction Successful");
        accounts.addRecord(TRANSFER, a, t);
        String id = "BK" + t.get("id").getAsString();
        t.addProperty("topup_trid", id);
        t.addProperty("transaction_id", id);
        t.addProperty("opr_id", accounts.digits(12));
        return withBalances(Server.statusNumber(true, "Rs " + Accounts.money(amount) + " sent to " + r.text("bene_name") + " (A/c " + x.account
                + ") by " + mode + ". Transaction id " + id + ". Wallet balance Rs " + Accounts.money(a.walletBalance)), a, s);
    }

    /** bankit/dmt_wallet_history.php (user_token, agent_id, user_mobile) -> {status, msg, item[transfers]}: the sender's, newest first. */
    JsonObject history(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return refuse(Server.TOKEN_EXPIRE);
        JsonArray list = new JsonArray();
        for (JsonObject t : accounts.records(TRANSFER, a))
            if (t.get("mobile").getAsString().equals(r.text("user_mobile"))) list.add(t.deepCopy());
        if (list.size() == 0) return refuse("No transaction found");
        JsonObject o = Server.statusNumber(true, list.size() + " transaction(s)");
        o.add("item", list);
        return o;
    }
}
