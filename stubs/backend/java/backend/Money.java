/*
 * Stand-in backend (see Server): the retailer's money endpoints of the real server's API
 * (com.velvevia.money.api.ApiService): domestic money transfer (senders, beneficiaries, surcharge,
 * transfer, report, status), the Indo-Nepal transfer, the fund request to the company's bank accounts and its history, the
 * account profile and its update, AEPS onboarding (outlet registration and KYC) and the AEPS
 * settlement of the AEPS balance to the retailer's bank account. Reply keys are the ones the app's
 * callers and models read (MoneyTransferCheckActivity, MoneyTransferBeneficiaryListFragment,
 * MoneyTransferHistoryFragment, MoneyTransferInfoActivity, FundRequestFragment, FundRequestStatus,
 * AccountFragment, ProfileUpdateActivity, MyAepsActivity, RetailerHomeFragment.validateAEPS,
 * AepsWithdrawalAddAccountFragment, AepsWithdrawHistoryFragment, NepalTransferRemitterDetails; models DmtLoginInsta, DmtRegInsta,
 * DMTRegister, VerifyInsta, SurchargeInsta, RemitInsta, MoneyHistory, Bank, AccountList,
 * RechargeHistory, Profile, Records, AepsAddAccount, AepsHistory).
 *
 * Reference data (the banks, the company's accounts, the DMT limits and charges, the AEPS balances
 * the AEPS provider has settled to each outlet) is read from stubs/backend/money.json. Senders,
 * beneficiaries, outlets and settlement accounts live in memory for the server's life. Banks and
 * NPCI are not modelled: a transfer succeeds when the sender's limit and the retailer's wallet cover
 * it. OTPs are "sent by SMS" through Accounts.sendSms (Server.lastSms reads them).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Money {

    private static final String DMT = "dmt";
    private static final String DMT_VERIFICATION = "dmt_verification";
    private static final String NEPAL_TRANSFER = "nepal_transfer";
    private static final String FUND_REQUEST = "fund_request";
    private static final String AEPS_SETTLEMENT = "aeps_settlement";

    /** A DMT sender, known by mobile number to every retailer. */
    private static final class Remitter {
        String id, mobile, name, surname, pincode;
        boolean verified;
        int consumed;
        final List<Beneficiary> beneficiaries = new ArrayList<>();
    }

    private static final class Beneficiary {
        String id, name, mobile, account, ifsc, bank, verifiedName, verifiedDate;
        boolean active, verified;
    }

    /** An AEPS outlet: the registration and the KYC fields, by the MyAepsActivity part names. */
    private static final class Outlet {
        String outletId, status;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    private final Accounts accounts;
    final JsonObject data;
    final JsonObject dmt;
    private final Map<String, Remitter> remitters = new LinkedHashMap<>(); // by mobile
    private final Map<String, String> otps = new HashMap<>();            // purpose:id -> OTP
    private final Map<String, Outlet> outlets = new HashMap<>();         // by account id
    private final Map<String, JsonObject> settlementAccounts = new HashMap<>(); // by account id
    private final Map<String, BigDecimal> aepsBalances = new HashMap<>(); // by account id
    private long lastId;

    private Money(Accounts accounts, JsonObject data) {
        this.accounts = accounts;
        this.data = data;
        this.dmt = data.getAsJsonObject("dmt");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("aeps_balances").entrySet())
            aepsBalances.put(e.getKey(), new BigDecimal(e.getValue().getAsString()));
    }

    static Money register(Server server, Path dataFile) throws IOException {
        Money m = new Money(server.accounts, Server.readJson(dataFile, JsonObject.class));
        server.route("dmt/remitter_details.php", m::remitterDetails);
        server.route("dmt/remitter_registration.php", m::remitterRegistration);
        server.route("dmt/remitter_registration_validate.php", m::remitterValidate);
        server.route("dmt/bank_details.php", m::banks);
        server.route("dmt/beneficiary_register.php", m::beneficiaryRegister);
        server.route("dmt/beneficiary_register_validate.php", m::beneficiaryValidate);
        server.route("dmt/beneficiary_account_verification.php", m::beneficiaryVerify);
        server.route("dmt/beneficiary_remove.php", m::beneficiaryRemove);
        server.route("dmt/beneficiary_remove_validate.php", m::beneficiaryRemoveValidate);
        server.route("dmt/get_surcharge.php", m::surcharge);
        server.route("dmt/transfer.php", m::transfer);
        server.route("dmt/report.php", m::report);
        server.route("dmt/get_status.php", m::status);
        server.route("nepal/money_transfer.php", m::nepalTransfer);
        server.route("wl-bank-list.php", m::companyAccounts);
        server.route("users/add-fund-request.php", m::addFundRequest);
        server.route("users/fund-request-history.php", m::fundRequestHistory);
        server.route("user-details.php", m::userDetails);
        server.route("agent_profile.php", m::userDetails);
        server.route("update_profile.php", m::updateProfile);
        server.route("aeps/aeps2-outlet-details.php", m::outletDetails);
        server.route("aeps/aeps2-registration.php", m::outletRegistration);
        server.route("aeps/aeps2-kyc-update.php", m::kycUpdate);
        server.route("users/bank-details.php", m::settlementAccount);
        server.route("aeps/aeps-settlement-history.php", m::settlementHistory);
        server.route("aeps/aeps-payout.php", m::payout);
        server.route("App/GetFingpayDetail", m::fingpayDetail);
        server.route("view_dispute.php", m::disputes);
        return m;
    }

    // ---------------------------------------------------------------- small helpers

    static boolean isIfsc(String s) {
        return s != null && s.matches("[A-Z]{4}0[A-Z0-9]{6}");
    }

    static boolean isAccountNumber(String s) {
        return s != null && s.matches("\\d{9,18}");
    }

    private static boolean isPan(String s) {
        return s != null && s.matches("[A-Z]{5}\\d{4}[A-Z]");
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /** A 6-digit OTP for this purpose, "sent by SMS" to the mobile. */
    void sendOtp(String purpose, String mobile, String text) {
        String otp = accounts.digits(6);
        otps.put(purpose, otp);
        accounts.sendSms(mobile, "Your OTP " + text + " is " + otp + ".");
    }

    /** True (and the OTP is used up) when otp is the one sent for this purpose. */
    boolean useOtp(String purpose, String otp) {
        String sent = otps.get(purpose);
        if (sent == null || !sent.equals(otp)) return false;
        otps.remove(purpose);
        return true;
    }

    JsonObject bankOfIfsc(String ifsc) {
        for (JsonElement e : data.getAsJsonArray("banks")) {
            JsonObject b = e.getAsJsonObject();
            if (ifsc.startsWith(b.get("ifsc_alias").getAsString())) return b;
        }
        return null;
    }

    private boolean isBank(String name) {
        for (JsonElement e : data.getAsJsonArray("banks"))
            if (e.getAsJsonObject().get("bank_name").getAsString().equals(name)) return true;
        return false;
    }

    int monthlyLimit() {
        return dmt.get("monthly_limit").getAsInt();
    }

    private Remitter remitterById(String id) {
        for (Remitter r : remitters.values()) if (r.id.equals(id)) return r;
        return null;
    }

    private static Beneficiary beneficiary(Remitter rem, String id) {
        if (rem == null) return null;
        for (Beneficiary b : rem.beneficiaries) if (b.active && b.id.equals(id)) return b;
        return null;
    }

    // ---------------------------------------------------------------- DMT senders

    private JsonObject remitterJson(Remitter rem) {
        JsonObject o = new JsonObject();
        o.addProperty("id", rem.id);
        o.addProperty("name", rem.name + " " + rem.surname);
        o.addProperty("mobile", rem.mobile);
        o.addProperty("pincode", rem.pincode);
        o.addProperty("address", "");
        o.addProperty("city", "");
        o.addProperty("state", "");
        o.addProperty("kycstatus", "0");
        o.addProperty("kycdocs", "");
        o.addProperty("is_verified", rem.verified ? 1 : 0);
        o.addProperty("consumedlimit", rem.consumed);
        o.addProperty("remaininglimit", monthlyLimit() - rem.consumed);
        o.addProperty("perm_txn_limit", dmt.get("max_amount").getAsInt());
        return o;
    }

    private static JsonObject beneficiaryJson(Beneficiary b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("mobile", b.mobile);
        o.addProperty("account", b.account);
        o.addProperty("bank", b.bank);
        o.addProperty("ifsc", b.ifsc);
        o.addProperty("imps", b.verified ? "1" : "0");
        o.addProperty("status", "1");
        o.addProperty("last_success_name", b.verified ? b.verifiedName : "");
        o.addProperty("last_success_date", b.verified ? b.verifiedDate : "");
        o.addProperty("last_success_imps", b.verified ? b.verifiedDate : "");
        return o;
    }

    /**
     * dmt/remitter_details.php (token, mobile) -> {ERROR_CODE, MESSAGE, REMITTER_DETAILS{id, name,
     * mobile, is_verified, consumedlimit, remaininglimit, ...}, BENEFICIARY[{id, name, mobile, account,
     * bank, ifsc, imps, status, ...}]}: a registered, OTP-verified sender and its beneficiaries.
     */
    JsonObject remitterDetails(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        String mobile = r.text("mobile");
        if (!Users.isMobile(mobile)) return Server.errorCode(1, "Enter a valid 10 digit sender mobile number");
        Remitter rem = remitters.get(mobile);
        if (rem == null || !rem.verified) return Server.errorCode(1, "Sender " + mobile + " is not registered. Please register the sender.");
        JsonObject o = Server.errorCode(0, "Sender found");
        o.add("REMITTER_DETAILS", remitterJson(rem));
        JsonArray list = new JsonArray();
        for (Beneficiary b : rem.beneficiaries) if (b.active) list.add(beneficiaryJson(b));
        o.add("BENEFICIARY", list);
        return o;
    }

    /**
     * dmt/remitter_registration.php (token, mobile, name, surname, pincode) -> {ERROR_CODE, MESSAGE,
     * REMITTER_DETAILS{id, is_verified}}: registers the sender and sends it an OTP; a sender already
     * verified is reported with is_verified 1.
     */
    JsonObject remitterRegistration(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        String mobile = r.text("mobile");
        if (!Users.isMobile(mobile)) return Server.errorCode(1, "Enter a valid 10 digit sender mobile number");
        if (r.text("name").isEmpty() || r.text("surname").isEmpty()) return Server.errorCode(1, "Enter the sender's first and last name");
        if (!r.text("pincode").matches("\\d{6}")) return Server.errorCode(1, "Enter a valid 6 digit pincode");
        Remitter rem = remitters.get(mobile);
        if (rem != null && rem.verified) {
            JsonObject o = Server.errorCode(0, "Sender is already registered");
            o.add("REMITTER_DETAILS", remitterJson(rem));
            return o;
        }
        if (rem == null) {
            rem = new Remitter();
            rem.id = newId();
            rem.mobile = mobile;
            remitters.put(mobile, rem);
        }
        rem.name = r.text("name");
        rem.surname = r.text("surname");
        rem.pincode = r.text("pincode");
        sendOtp("sender:" + rem.id, mobile, "to register as a money transfer sender");
        JsonObject o = Server.errorCode(0, "OTP sent to the sender's mobile " + mobile);
        o.add("REMITTER_DETAILS", remitterJson(rem));
        return o;
    }

    /** dmt/remitter_registration_validate.php (token, mobile, remitterid, otp) -> {ERROR_CODE, MESSAGE, REMITTER_DETAILS}. */
    JsonObject remitterValidate(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitterById(r.text("remitterid"));
        if (rem == null || !rem.mobile.equals(r.text("mobile"))) return Server.errorCode(1, "Sender not found");
        if (!useOtp("sender:" + rem.id, r.text("otp"))) return Server.errorCode(1, "Invalid OTP");
        rem.verified = true;
        JsonObject o = Server.errorCode(0, "Sender verified");
        o.add("REMITTER_DETAILS", remitterJson(rem));
        return o;
    }

    /** dmt/bank_details.php (token) -> {ERROR_CODE, MESSAGE, DATA[{id, bank_name, ifsc_alias, ...}]}. */
    JsonObject banks(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        JsonObject o = Server.errorCode(0, "Bank list");
        o.add("DATA", data.getAsJsonArray("banks").deepCopy());
        return o;
    }

    // ---------------------------------------------------------------- DMT beneficiaries

    /**
     * dmt/beneficiary_register.php (token, remitterid, name, mobile, account, ifsc) -> {ERROR_CODE,
     * MESSAGE, DATA{beneficiaryid, remitterid}}: the bank comes from the IFSC; the beneficiary is
     * added once the sender confirms it with the OTP sent to the sender's mobile.
     */
    JsonObject beneficiaryRegister(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitterById(r.text("remitterid"));
        if (rem == null || !rem.verified) return Server.errorCode(1, "Sender not found");
        String account = r.text("account");
        String ifsc = r.text("ifsc").toUpperCase();
        if (r.text("name").isEmpty()) return Server.errorCode(1, "Enter the beneficiary name");
        if (!Users.isMobile(r.text("mobile"))) return Server.errorCode(1, "Enter a valid 10 digit beneficiary mobile number");
        if (!isAccountNumber(account)) return Server.errorCode(1, "Enter a valid account number (9 to 18 digits)");
        if (!isIfsc(ifsc)) return Server.errorCode(1, "Enter a valid IFSC code");
        JsonObject bank = bankOfIfsc(ifsc);
        if (bank == null) return Server.errorCode(1, "The bank of IFSC " + ifsc + " is not supported");
        for (Beneficiary b : rem.beneficiaries)
            if (b.active && b.account.equals(account) && b.ifsc.equals(ifsc)) return Server.errorCode(1, "This account is already a beneficiary");
        Beneficiary b = new Beneficiary();
        b.id = newId();
        b.name = r.text("name");
        b.mobile = r.text("mobile");
        b.account = account;
        b.ifsc = ifsc;
        b.bank = bank.get("bank_name").getAsString();
        rem.beneficiaries.add(b);
        sendOtp("beneficiary:" + b.id, rem.mobile, "to add beneficiary " + b.name);
        JsonObject o = Server.errorCode(0, "OTP sent to the sender's mobile " + rem.mobile);
        JsonObject d = new JsonObject();
        d.addProperty("beneficiaryid", b.id);
        d.addProperty("remitterid", rem.id);
        o.add("DATA", d);
        return o;
    }

    /** dmt/beneficiary_register_validate.php (token, remitterid, beneficiaryid, otp) -> {ERROR_CODE, MESSAGE}. */
    JsonObject beneficiaryValidate(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitterById(r.text("remitterid"));
        Beneficiary found = null;
        if (rem != null) for (Beneficiary b : rem.beneficiaries) if (b.id.equals(r.text("beneficiaryid"))) found = b;
        if (found == null) return Server.errorCode(1, "Beneficiary not found");
        if (!useOtp("beneficiary:" + found.id, r.text("otp"))) return Server.errorCode(1, "Invalid OTP");
        found.active = true;
        return Server.errorCode(0, "Beneficiary " + found.name + " added");
    }

    /**
     * dmt/beneficiary_account_verification.php (token, remitterid, account, mobile, ifsc) -> {ERROR_CODE,
     * MESSAGE, DATA{benename, verification_status, charged_amt, ...}}: checks the account with its
     * bank, for the verification charge taken from the retailer's wallet.
     */
    JsonObject beneficiaryVerify(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitterById(r.text("remitterid"));
        Beneficiary b = null;
        if (rem != null) for (Beneficiary x : rem.beneficiaries)
            if (x.active && x.account.equals(r.text("account")) && x.ifsc.equalsIgnoreCase(r.text("ifsc"))) b = x;
        if (b == null) return Server.errorCode(1, "Beneficiary not found");
        if (b.verified) return Server.errorCode(1, "Account is already verified");
        BigDecimal charge = new BigDecimal(dmt.get("verification_charge").getAsString());
        if (!accounts.debit(a, charge)) return Server.errorCode(1, "Insufficient wallet balance for the verification charge of Rs " + Accounts.money(charge));
        b.verified = true;
        b.verifiedName = b.name.toUpperCase();
        b.verifiedDate = Accounts.now();
        JsonObject record = new JsonObject();
        record.addProperty("beneficiary_id", b.id);
        record.addProperty("account", b.account);
        record.addProperty("charged_amt", Accounts.money(charge));
        accounts.addRecord(DMT_VERIFICATION, a, record);
        JsonObject o = Server.errorCode(0, "Account verified: " + b.verifiedName + ". Rs " + Accounts.money(charge) + " charged.");
        JsonObject d = new JsonObject();
        d.addProperty("benename", b.verifiedName);
        d.addProperty("verification_status", "VERIFIED");
        d.addProperty("bankrefno", record.get("id").getAsString());
        d.addProperty("charged_amt", Accounts.money(charge));
        d.addProperty("ipay_id", "V" + record.get("id").getAsString());
        d.addProperty("locked_amt", 0);
        d.addProperty("remarks", "Account holder name at the bank: " + b.verifiedName);
        o.add("DATA", d);
        return o;
    }

    /** dmt/beneficiary_remove.php (token, remitterid, beneficiaryid) -> {ERROR_CODE, MESSAGE}: sends the sender an OTP. */
    JsonObject beneficiaryRemove(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitterById(r.text("remitterid"));
        Beneficiary b = beneficiary(rem, r.text("beneficiaryid"));
        if (b == null) return Server.errorCode(1, "Beneficiary not found");
        sendOtp("remove:" + b.id, rem.mobile, "to delete beneficiary " + b.name);
        return Server.errorCode(0, "OTP sent to the sender's mobile " + rem.mobile);
    }

    /** dmt/beneficiary_remove_validate.php (beneficiaryid, otp, token, remitterid) -> {ERROR_CODE, MESSAGE}. */
    JsonObject beneficiaryRemoveValidate(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitterById(r.text("remitterid"));
        Beneficiary b = beneficiary(rem, r.text("beneficiaryid"));
        if (b == null) return Server.errorCode(1, "Beneficiary not found");
        if (!useOtp("remove:" + b.id, r.text("otp"))) return Server.errorCode(1, "Invalid OTP");
        rem.beneficiaries.remove(b);
        return Server.errorCode(0, "Beneficiary " + b.name + " deleted");
    }

    // ---------------------------------------------------------------- DMT transfers

    /** A whole-rupee amount within the per-transfer bounds, or an error message in error[0]. */
    private Integer transferAmount(String text, String[] error) {
        int min = dmt.get("min_amount").getAsInt();
        int max = dmt.get("max_amount").getAsInt();
        if (text == null || !text.matches("\\d{1,7}")) {
            error[0] = "Enter the amount in whole rupees";
            return null;
        }
        int amount = Integer.parseInt(text);
        if (amount < min || amount > max) {
            error[0] = "Amount must be between Rs " + min + " and Rs " + max;
            return null;
        }
        return amount;
    }

    int surchargeOf(int amount) {
        BigDecimal percent = new BigDecimal(dmt.get("surcharge_percent").getAsString());
        int fee = BigDecimal.valueOf(amount).multiply(percent).divide(BigDecimal.valueOf(100), 0, RoundingMode.CEILING).intValue();
        return Math.max(fee, dmt.get("min_surcharge").getAsInt());
    }

    private static JsonObject transStruct(int amount, int surcharge, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("remit_amount", String.valueOf(amount));
        row.addProperty("surcharge", String.valueOf(surcharge));
        row.addProperty("deducted_amt", amount + surcharge);
        if (status != null) row.addProperty("status", status);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject s = new JsonObject();
        s.add("retailer_struct", rows);
        return s;
    }

    /**
     * dmt/get_surcharge.php (token, beneficiaryid, amount, remittermobile, current_wallet_remaining_limit)
     * -> {ERROR_CODE, MESSAGE, AMOUNT, SURCHARGE, DEDUCTED_AMT, TRANS_STRUCT}: the quote of a transfer.
     */
    JsonObject surcharge(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitters.get(r.text("remittermobile"));
        if (beneficiary(rem, r.text("beneficiaryid")) == null) return Server.errorCode(1, "Beneficiary not found");
        String[] error = new String[1];
        Integer amount = transferAmount(r.text("amount"), error);
        if (amount == null) return Server.errorCode(1, error[0]);
        int surcharge = surchargeOf(amount);
        JsonObject o = Server.errorCode(0, "Surcharge for Rs " + amount);
        o.addProperty("AMOUNT", String.valueOf(amount));
        o.addProperty("SURCHARGE", surcharge);
        o.addProperty("DEDUCTED_AMT", amount + surcharge);
        o.add("TRANS_STRUCT", transStruct(amount, surcharge, null));
        return o;
    }

    /**
     * dmt/transfer.php (remittermobile, amount, token, beneficiaryid, bene_account, bene_ifsc, bene_name,
     * current_wallet_remaining_limit) -> {ERROR_CODE, MESSAGE, TRANS_STRUCT}: takes amount + surcharge
     * from the wallet, counts the amount against the sender's monthly limit and keeps the transfer.
     */
    JsonObject transfer(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Remitter rem = remitters.get(r.text("remittermobile"));
        Beneficiary b = beneficiary(rem, r.text("beneficiaryid"));
        if (b == null) return Server.errorCode(1, "Beneficiary not found");
        String[] error = new String[1];
        Integer amount = transferAmount(r.text("amount"), error);
        if (amount == null) return Server.errorCode(1, error[0]);
        int remaining = monthlyLimit() - rem.consumed;
        if (amount > remaining) return Server.errorCode(1, "Amount exceeds the sender's remaining monthly limit of Rs " + remaining);
        int surcharge = surchargeOf(amount);
        BigDecimal total = BigDecimal.valueOf(amount + surcharge);
        if (!accounts.debit(a, total))
            return Server.errorCode(1, "Insufficient wallet balance: Rs " + Accounts.money(total) + " needed, Rs "
                    + Accounts.money(a.walletBalance) + " available");
        rem.consumed += amount;
        JsonObject record = new JsonObject();
        record.addProperty("mobile", rem.mobile);
        record.addProperty("amount", String.valueOf(amount));
        record.addProperty("surcharge", String.valueOf(surcharge));
        record.addProperty("deducted_amount", String.valueOf(amount + surcharge));
        record.addProperty("bene_code", b.id);
        record.addProperty("bene_name", b.name);
        record.addProperty("bene_ac", b.account);
        record.addProperty("ifsc_code", b.ifsc);
        record.addProperty("status", "Transaction Successful");
        accounts.addRecord(DMT, a, record);
        String id = record.get("id").getAsString();
        record.addProperty("transaction_id", "DMT" + id);
        record.addProperty("agent_trid", "AG" + a.id + id);
        record.addProperty("txn_group_id", "G" + id);
        record.addProperty("ref_no", String.format("%012d", Long.parseLong(id) * 7919 + 100000000000L));
        record.addProperty("date_created", record.get("date").getAsString());
        JsonObject o = Server.errorCode(0, "Rs " + amount + " sent to " + b.name + " (A/c " + b.account + "). Transaction id DMT" + id
                + ". Wallet balance Rs " + Accounts.money(a.walletBalance));
        o.add("TRANS_STRUCT", transStruct(amount, surcharge, "SUCCESS"));
        return o;
    }

    /** dmt/report.php (token, page, mobile, limit) -> {ERROR_CODE, MESSAGE, DATA[transfers]}: the caller's transfers for that sender, newest first. */
    JsonObject report(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : accounts.records(DMT, a))
            if (r.text("mobile").isEmpty() || r.text("mobile").equals(t.get("mobile").getAsString())) mine.add(t);
        return page(mine, r, "No transaction found", "No More Transaction");
    }

    /** One page of rows as {ERROR_CODE 0, MESSAGE, DATA}; an empty page is ERROR_CODE 1 with none or more. */
    private static JsonObject page(List<JsonObject> rows, Server.Request r, String none, String noMore) {
        int page = r.text("page").matches("\\d+") ? Integer.parseInt(r.text("page")) : 0;
        int limit = r.text("limit").matches("\\d+") ? Math.max(1, Integer.parseInt(r.text("limit"))) : 10;
        int from = Math.min(rows.size(), page * limit);
        List<JsonObject> slice = rows.subList(from, Math.min(rows.size(), from + limit));
        if (slice.isEmpty()) return Server.errorCode(1, page == 0 ? none : noMore);
        JsonObject o = Server.errorCode(0, slice.size() + " record(s)");
        JsonArray list = new JsonArray();
        for (JsonObject row : slice) list.add(row.deepCopy());
        o.add("DATA", list);
        return o;
    }

    /** dmt/get_status.php (token, agent_tranid) -> {ERROR_CODE, MESSAGE}: the status of the caller's transfer. */
    JsonObject status(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        for (JsonObject t : accounts.records(DMT, a)) {
            if (t.get("agent_trid").getAsString().equals(r.text("agent_tranid")))
                return Server.errorCode(0, "Transaction " + t.get("transaction_id").getAsString() + ": "
                        + t.get("status").getAsString() + ", bank reference " + t.get("ref_no").getAsString());
        }
        return Server.errorCode(1, "Transaction not found");
    }

    private static final String[] NEPAL_REQUIRED = {"remitter_name", "remitter_dob", "remitter_address", "remitter_id_number", "receiver_name"};

    /**
     * nepal/money_transfer.php (agent_id, user_token, remitter_mobile, remitter_name, remitter_dob,
     * remitter_address, remitter_id_number, receiver_name, amount) -> {status, msg}: an Indo-Nepal
     * transfer; takes the amount and the transfer's surcharge from the wallet and keeps the transfer.
     */
    JsonObject nepalTransfer(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.status(false, Server.TOKEN_EXPIRE);
        if (!Users.isMobile(r.text("remitter_mobile"))) return Server.status(false, "Enter a valid 10 digit remitter mobile number");
        for (String f : NEPAL_REQUIRED) if (r.text(f).isEmpty()) return Server.status(false, "Enter " + f.replace('_', ' '));
        String[] error = new String[1];
        Integer amount = transferAmount(r.text("amount"), error);
        if (amount == null) return Server.status(false, error[0]);
        int surcharge = surchargeOf(amount);
        BigDecimal total = BigDecimal.valueOf(amount + surcharge);
        if (!accounts.debit(a, total))
            return Server.status(false, "Insufficient wallet balance: Rs " + Accounts.money(total) + " needed, Rs "
                    + Accounts.money(a.walletBalance) + " available");
        JsonObject record = new JsonObject();
        for (String f : NEPAL_REQUIRED) record.addProperty(f, r.text(f));
        record.addProperty("remitter_mobile", r.text("remitter_mobile"));
        record.addProperty("amount", String.valueOf(amount));
        record.addProperty("surcharge", String.valueOf(surcharge));
        accounts.addRecord(NEPAL_TRANSFER, a, record);
        return Server.status(true, "Rs " + amount + " sent to " + r.text("receiver_name") + " in Nepal, charge Rs " + surcharge
                + ". Transaction id NPL" + record.get("id").getAsString() + ". Wallet balance Rs " + Accounts.money(a.walletBalance));
    }

    // ---------------------------------------------------------------- fund request

    /** wl-bank-list.php (token) -> {ERROR_CODE, MESSAGE, DATA[{id, account_number, ifsc, bank_name, branch}]}: the company's accounts. */
    JsonObject companyAccounts(Server.Request r) {
        if (accounts.caller(r) == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        JsonObject o = Server.errorCode(0, "Company bank accounts");
        o.add("DATA", data.getAsJsonArray("company_accounts").deepCopy());
        return o;
    }

    private JsonObject companyAccount(String text) {
        for (JsonElement e : data.getAsJsonArray("company_accounts")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("account_number").getAsString().equals(text)) return c;
        }
        return null;
    }

    /**
     * users/add-fund-request.php, multipart: token, payment_bank (a company account number), date,
     * payment_type, mobile, amount, bank_trn_id, [message]; file receipt -> {ERROR_CODE, MESSAGE}:
     * keeps the request as PENDING until the company finds the payment and approves it.
     */
    JsonObject addFundRequest(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        JsonObject bank = companyAccount(r.text("payment_bank"));
        if (bank == null) return Server.errorCode(1, "Select one of the company's bank accounts");
        if (r.text("payment_type").isEmpty()) return Server.errorCode(1, "Select the payment mode");
        if (r.text("date").isEmpty()) return Server.errorCode(1, "Enter the payment date");
        if (!Users.isMobile(r.text("mobile"))) return Server.errorCode(1, "Enter a valid 10 digit mobile number");
        BigDecimal amount = Accounts.amount(r.text("amount"));
        if (amount == null) return Server.errorCode(1, "Enter a valid amount");
        String trn = r.text("bank_trn_id");
        if (trn.isEmpty()) return Server.errorCode(1, "Enter the bank transaction id");
        for (JsonObject f : accounts.records(FUND_REQUEST, a))
            if (f.get("bank_trn_id").getAsString().equalsIgnoreCase(trn)) return Server.errorCode(1, "A fund request with transaction id " + trn + " already exists");
        Server.Upload receipt = r.files.get("receipt");
        if (receipt == null || receipt.bytes.length == 0) return Server.errorCode(1, "Upload the payment receipt");
        JsonObject record = new JsonObject();
        record.addProperty("amount", Accounts.money(amount));
        record.addProperty("payment_bank", bank.get("bank_name").getAsString());
        record.addProperty("account_number", bank.get("account_number").getAsString());
        record.addProperty("payment_type", r.text("payment_type"));
        record.addProperty("payment_date", r.text("date"));
        record.addProperty("mobile", r.text("mobile"));
        record.addProperty("bank_trn_id", trn);
        record.addProperty("message", r.text("message"));
        record.addProperty("receipt", receipt.describe());
        record.addProperty("status", "PENDING");
        accounts.addRecord(FUND_REQUEST, a, record);
        return Server.errorCode(0, "Fund request FR" + record.get("id").getAsString() + " of Rs " + Accounts.money(amount)
                + " submitted. It is credited to your wallet once approved.");
    }

    /**
     * users/fund-request-history.php (token, limit, page) -> {ERROR_CODE, MESSAGE, DATA[{amount, operator
     * (the bank paid into), rech_type (payment mode), mobile, agent_trid (bank transaction id),
     * transaction_id, deducted_amount, commission, status, date_created}]}: the rows of RechargeHistory
     * that AdapterFundRequest shows. A page past the last request is an empty DATA.
     */
    JsonObject fundRequestHistory(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : accounts.records(FUND_REQUEST, a)) {
            JsonObject row = new JsonObject();
            row.addProperty("amount", f.get("amount").getAsString());
            row.addProperty("operator", f.get("payment_bank").getAsString());
            row.addProperty("rech_type", f.get("payment_type").getAsString());
            row.addProperty("mobile", f.get("mobile").getAsString());
            row.addProperty("agent_trid", f.get("bank_trn_id").getAsString());
            row.addProperty("transaction_id", "FR" + f.get("id").getAsString());
            row.addProperty("deducted_amount", f.get("amount").getAsString());
            row.addProperty("commission", "0.00");
            row.addProperty("status", f.get("status").getAsString());
            row.addProperty("date_created", f.get("date").getAsString());
            rows.add(row);
        }
        JsonObject o = page(rows, r, "No fund requests yet", "No more fund requests");
        if (!o.has("DATA")) {
            o = Server.errorCode(0, o.get("MESSAGE").getAsString());
            o.add("DATA", new JsonArray());
        }
        return o;
    }

    // ---------------------------------------------------------------- account

    private BigDecimal aepsBalance(Accounts.Account a) {
        return aepsBalances.getOrDefault(a.id, BigDecimal.ZERO);
    }

    /**
     * user-details.php (token) and agent_profile.php (user_token, agent_id) -> {ERROR_CODE, MESSAGE,
     * DATA{name, user, mobile, email, address, city, pin, state, cname, wallet_balance, aeps_balance,
     * creator_id, ...}}.
     */
    JsonObject userDetails(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        JsonObject d = new JsonObject();
        d.addProperty("name", a.name);
        d.addProperty("user", a.userid);
        d.addProperty("mobile", a.mobile);
        d.addProperty("email", a.details.getOrDefault("email", ""));
        d.addProperty("address", a.details.getOrDefault("address", ""));
        d.addProperty("city", a.details.getOrDefault("city", ""));
        d.addProperty("pin", a.details.getOrDefault("pin_code", ""));
        d.addProperty("state", a.details.getOrDefault("state", ""));
        d.addProperty("cname", a.details.getOrDefault("shop_name", ""));
        d.addProperty("aadhar_no", a.details.getOrDefault("aadhaar_number", ""));
        d.addProperty("pan_no", a.details.getOrDefault("pan_number", ""));
        d.addProperty("aadhar_file", a.details.getOrDefault("aadhaar_image", ""));
        d.addProperty("pan_file", a.details.getOrDefault("pan_image", ""));
        d.addProperty("creator_id", a.parentId == null ? "" : a.parentId);
        d.addProperty("package_id", "");
        d.addProperty("wallet_balance", Accounts.money(a.walletBalance));
        d.addProperty("aeps_balance", Accounts.money(aepsBalance(a)));
        JsonObject o = Server.errorCode(0, "Profile");
        o.add("DATA", d);
        return o;
    }

    /**
     * update_profile.php (agent_id, user_token, name, user, mobile, email, cname, address, pin, city)
     * -> {status, msg}: the user id and mobile are the account's own and cannot change here.
     */
    JsonObject updateProfile(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.status(false, Server.TOKEN_EXPIRE);
        if (!a.userid.equals(r.text("user")) || !a.mobile.equals(r.text("mobile")))
            return Server.status(false, "User id and mobile number cannot be changed");
        if (r.text("name").isEmpty()) return Server.status(false, "Enter your name");
        String email = r.text("email");
        if (!email.isEmpty() && !isEmail(email)) return Server.status(false, "Enter a valid email");
        if (r.text("cname").isEmpty() || r.text("address").isEmpty() || r.text("city").isEmpty())
            return Server.status(false, "Enter company, address and city");
        if (!r.text("pin").matches("\\d{6}")) return Server.status(false, "Enter a valid 6 digit pin code");
        a.name = r.text("name");
        a.details.put("email", email);
        a.details.put("shop_name", r.text("cname"));
        a.details.put("address", r.text("address"));
        a.details.put("city", r.text("city"));
        a.details.put("pin_code", r.text("pin"));
        return Server.status(true, "Profile updated successfully");
    }

    // ---------------------------------------------------------------- AEPS onboarding

    private static final String[] OUTLET_FIELDS = {"mobile", "first_name", "middle_name", "last_name", "email", "pan_no",
            "aadhaar", "aadhaarimg", "address", "city", "district", "state", "dob", "pincode", "company", "shop_name"};

    /**
     * aeps/aeps2-outlet-details.php (token) -> {ERROR_CODE, MESSAGE, DATA{outletid, outlet_status
     * (PENDING until the KYC is complete, then APPROVE), mobile, first_name, ... company}}.
     */
    JsonObject outletDetails(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Outlet outlet = outlets.get(a.id);
        if (outlet == null) return Server.errorCode(1, "AEPS outlet is not registered");
        JsonObject d = new JsonObject();
        d.addProperty("outletid", outlet.outletId);
        d.addProperty("outlet_status", outlet.status);
        for (String f : OUTLET_FIELDS) d.addProperty(f, outlet.fields.getOrDefault(f, ""));
        // The uploaded Aadhaar image is kept by name only; there is no address to show it from.
        d.addProperty("aadhaarimg", "");
        JsonObject o = Server.errorCode(0, "Outlet " + outlet.status);
        o.add("DATA", d);
        return o;
    }

    /** aeps/aeps2-registration.php (token, mobile, pan_no, email, first_name, middle_name, last_name) -> {ERROR_CODE, MESSAGE}. */
    JsonObject outletRegistration(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        if (outlets.containsKey(a.id)) return Server.errorCode(1, "AEPS outlet is already registered");
        if (!Users.isMobile(r.text("mobile"))) return Server.errorCode(1, "Enter a valid 10 digit mobile number");
        if (r.text("first_name").isEmpty() || r.text("last_name").isEmpty()) return Server.errorCode(1, "Enter first and last name");
        if (!isPan(r.text("pan_no").toUpperCase())) return Server.errorCode(1, "Enter a valid PAN (e.g. ABCDE1234F)");
        if (!isEmail(r.text("email"))) return Server.errorCode(1, "Enter a valid email");
        Outlet outlet = new Outlet();
        outlet.outletId = String.valueOf(50000 + Long.parseLong(newId()));
        outlet.status = "PENDING";
        for (String f : new String[]{"mobile", "email", "first_name", "middle_name", "last_name"}) outlet.fields.put(f, r.text(f));
        outlet.fields.put("pan_no", r.text("pan_no").toUpperCase());
        outlets.put(a.id, outlet);
        return Server.errorCode(0, "Outlet " + outlet.outletId + " registered. Complete the KYC to start AEPS.");
    }

    private static final String[] KYC_REQUIRED = {"company", "shop_name", "dob", "address", "city", "district", "state"};

    /**
     * aeps/aeps2-kyc-update.php, multipart: token, mobile, pan_no, outlet_id, email, first_name,
     * middle_name, last_name, company, dob, address, pincode, district, state, city, shop_name,
     * aadhaar_no; file [aadhaar_img] -> {ERROR_CODE, MESSAGE}: a complete KYC approves the outlet.
     */
    JsonObject kycUpdate(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        Outlet outlet = outlets.get(a.id);
        if (outlet == null || !outlet.outletId.equals(r.text("outlet_id"))) return Server.errorCode(1, "AEPS outlet is not registered");
        if (!isPan(r.text("pan_no").toUpperCase())) return Server.errorCode(1, "Enter a valid PAN (e.g. ABCDE1234F)");
        if (!r.text("aadhaar_no").matches("\\d{12}")) return Server.errorCode(1, "Enter a valid 12 digit Aadhaar number");
        if (!r.text("pincode").matches("\\d{6}")) return Server.errorCode(1, "Enter a valid 6 digit pincode");
        for (String f : KYC_REQUIRED) if (r.text(f).isEmpty()) return Server.errorCode(1, "Enter " + f.replace('_', ' '));
        Server.Upload image = r.files.get("aadhaar_img");
        if ((image == null || image.bytes.length == 0) && outlet.fields.getOrDefault("aadhaarimg", "").isEmpty())
            return Server.errorCode(1, "Upload the Aadhaar card image");
        for (String f : new String[]{"mobile", "email", "first_name", "middle_name", "last_name", "company", "dob",
                "address", "pincode", "district", "state", "city", "shop_name"}) {
            if (!r.text(f).isEmpty()) outlet.fields.put(f, r.text(f));
        }
        outlet.fields.put("pan_no", r.text("pan_no").toUpperCase());
        outlet.fields.put("aadhaar", r.text("aadhaar_no"));
        if (image != null && image.bytes.length > 0) outlet.fields.put("aadhaarimg", image.describe());
        outlet.status = "APPROVE";
        return Server.errorCode(0, "KYC updated. AEPS is active for outlet " + outlet.outletId);
    }

    /** The account id of the approved (APPROVE) outlet with this outlet id, or null: the AEPS gateway's agents (AepsGateway). */
    String approvedOutletAccount(String outletId) {
        for (Map.Entry<String, Outlet> e : outlets.entrySet())
            if (e.getValue().outletId.equals(outletId) && "APPROVE".equals(e.getValue().status)) return e.getKey();
        return null;
    }

    /** Cash the account's outlet paid out on an AEPS withdrawal (AepsGateway): owed to it, added to its unsettled AEPS balance. */
    void creditAeps(String accountId, BigDecimal amount) {
        aepsBalances.merge(accountId, amount, BigDecimal::add);
    }

    // ---------------------------------------------------------------- AEPS settlement

    /**
     * users/bank-details.php (token) -> {ERROR_CODE, MESSAGE, DATA{account_name, account_number,
     * bank_name, ifsc, branch}}: the settlement account; with account_number (and bank_name,
     * account_name, ifsc, branch) it adds that account first.
     */
    JsonObject settlementAccount(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        if (r.get("account_number") != null) {
            if (settlementAccounts.containsKey(a.id)) return Server.errorCode(1, "A settlement account is already added");
            if (!isBank(r.text("bank_name"))) return Server.errorCode(1, "Select the bank");
            if (!isAccountNumber(r.text("account_number"))) return Server.errorCode(1, "Enter a valid account number (9 to 18 digits)");
            if (!isIfsc(r.text("ifsc").toUpperCase())) return Server.errorCode(1, "Enter a valid IFSC code");
            if (r.text("account_name").isEmpty() || r.text("branch").isEmpty()) return Server.errorCode(1, "Enter account holder name and branch");
            JsonObject d = new JsonObject();
            d.addProperty("account_name", r.text("account_name"));
            d.addProperty("account_number", r.text("account_number"));
            d.addProperty("bank_name", r.text("bank_name"));
            d.addProperty("ifsc", r.text("ifsc").toUpperCase());
            d.addProperty("branch", r.text("branch"));
            settlementAccounts.put(a.id, d);
            JsonObject o = Server.errorCode(0, "Settlement account added");
            o.add("DATA", d.deepCopy());
            return o;
        }
        JsonObject d = settlementAccounts.get(a.id);
        if (d == null) return Server.errorCode(1, "No settlement account added yet");
        JsonObject o = Server.errorCode(0, "Settlement account");
        o.add("DATA", d.deepCopy());
        return o;
    }

    /**
     * aeps/aeps-settlement-history.php (token) -> {ERROR_CODE, MESSAGE, TOTAL_ROW, DATA[{id, group_id,
     * transaction_id, account_number, ifsc, bank_name, account_name, amount, withdrawl_type, status,
     * payment_date, settlement_date}]}: the settlements of the AEPS balance, newest first. The part
     * of the balance that no settlement holds yet becomes a Pending settlement to the settlement
     * account, which aeps-payout.php then pays.
     */
    JsonObject settlementHistory(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        JsonObject bank = settlementAccounts.get(a.id);
        BigDecimal unsettled = aepsBalance(a);
        for (JsonObject s : accounts.records(AEPS_SETTLEMENT, a))
            if (s.get("status").getAsString().equals("Pending")) unsettled = unsettled.subtract(new BigDecimal(s.get("amount").getAsString()));
        if (bank != null && unsettled.signum() > 0) {
            JsonObject s = new JsonObject();
            s.addProperty("amount", Accounts.money(unsettled));
            for (String k : new String[]{"account_number", "ifsc", "bank_name", "account_name"}) s.add(k, bank.get(k));
            s.addProperty("withdrawl_type", "");
            s.addProperty("status", "Pending");
            s.addProperty("settlement_date", "");
            accounts.addRecord(AEPS_SETTLEMENT, a, s);
            s.addProperty("group_id", "SG" + s.get("id").getAsString());
            s.addProperty("transaction_id", "ST" + s.get("id").getAsString());
            s.addProperty("payment_date", s.get("date").getAsString());
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : accounts.records(AEPS_SETTLEMENT, a)) list.add(s.deepCopy());
        JsonObject o = Server.errorCode(0, bank == null ? "Add a settlement account to settle the AEPS balance" : list.size() + " settlement(s)");
        o.addProperty("TOTAL_ROW", list.size());
        o.add("DATA", list);
        return o;
    }

    /** aeps/aeps-payout.php (token, id, gid, mode IMPS|NEFT) -> {ERROR_CODE, MESSAGE}: pays a Pending settlement to the bank account. */
    JsonObject payout(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.errorCode(1, Server.TOKEN_EXPIRE);
        String mode = r.text("mode");
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return Server.errorCode(1, "Select IMPS or NEFT");
        JsonObject s = null;
        for (JsonObject x : accounts.records(AEPS_SETTLEMENT, a))
            if (x.get("id").getAsString().equals(r.text("id")) && x.get("group_id").getAsString().equals(r.text("gid"))) s = x;
        if (s == null) return Server.errorCode(1, "Settlement not found");
        if (!s.get("status").getAsString().equals("Pending")) return Server.errorCode(1, "Settlement " + s.get("transaction_id").getAsString() + " is already paid");
        BigDecimal amount = new BigDecimal(s.get("amount").getAsString());
        if (aepsBalance(a).compareTo(amount) < 0) return Server.errorCode(1, "Insufficient AEPS balance");
        aepsBalances.put(a.id, aepsBalance(a).subtract(amount));
        s.addProperty("status", "Success");
        s.addProperty("withdrawl_type", mode);
        s.addProperty("settlement_date", Accounts.now());
        return Server.errorCode(0, "Rs " + Accounts.money(amount) + " sent by " + mode + " to A/c " + s.get("account_number").getAsString()
                + " (" + s.get("bank_name").getAsString() + ")");
    }

    // ---------------------------------------------------------------- disputes

    /**
     * App/GetFingpayDetail, the calling app's backend of the AEPS2 screens (UtilMethods.GetFing_Detail):
     * UserID (an account id), MerchantID (that account's FingPay merchant id), TransactionType,
     * Provider, RequestID, Amount, Status, Remark -> {TRANSACTION_ID, MESSAGE}: a new transaction id
     * for each request, kept with it. An unknown user or merchant gets only a MESSAGE.
     */
    JsonObject fingpayDetail(Server.Request r) {
        Accounts.Account a = accounts.byId(r.text("UserID"));
        JsonObject o = new JsonObject();
        if (a == null || !r.text("MerchantID").equals(a.details.get("fingpay_merchant_id"))) {
            o.addProperty("MESSAGE", "Unknown user id or merchant id");
            return o;
        }
        JsonObject record = new JsonObject();
        for (String f : new String[]{"MerchantID", "TransactionType", "Provider", "RequestID", "Amount", "Status", "Remark"})
            record.addProperty(f, r.text(f));
        record.addProperty("TRANSACTION_ID", "FPT" + newId());
        accounts.addRecord("fingpay_detail", a, record);
        o.add("TRANSACTION_ID", record.get("TRANSACTION_ID"));
        o.addProperty("MESSAGE", "Transaction id issued");
        return o;
    }

    /**
     * view_dispute.php (user_token, agent_id) -> {status, msg, item[{transaction_id, status, message,
     * dispute_id, dispute_created}]}: the disputes the caller raised (kept by Recharges), newest first.
     */
    JsonObject disputes(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.status(false, Server.TOKEN_EXPIRE);
        JsonArray list = new JsonArray();
        for (JsonObject d : accounts.records(Recharges.DISPUTE, a)) list.add(d.deepCopy());
        JsonObject o = Server.status(true, list.size() + " dispute(s)");
        o.add("item", list);
        return o;
    }
}
