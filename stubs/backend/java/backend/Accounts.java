/*
 * Stand-in backend (see Server): the account store that replaces the real server's database.
 * Accounts are read once from the plain data file stubs/backend/accounts.json; every change
 * (tokens, OTPs, reset codes, new credentials, new retailers, wallet balances, the records of what
 * was done) lives in memory for the server's life and is never written back. Callers hold the Server's lock (handlers run one at a time).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Accounts {

    static final String RETAILER = "RETAILER";
    static final String DISTRIBUTOR = "DISTRIBUTOR";
    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000;

    /** One account as in accounts.json; token and mac_id are set at sign-in. */
    static final class Account {
        String id;
        String userid;
        String password;
        String pin;
        String mpin;
        String type;
        String name;
        String mobile;
        @SerializedName("wallet_balance") BigDecimal walletBalance;
        @SerializedName("parent_id") String parentId;
        /** Extra profile fields (e.g. the add-retailer form: email, shop_name, city, uploaded documents). */
        Map<String, String> details = new LinkedHashMap<>();
        transient String token;
        transient String macId;
    }

    /** An OTP or reset code waiting to be used. */
    private static final class Pending {
        final String value;
        final String type; // reset codes only: "password" or "pin"
        final long expires;

        Pending(String value, String type) {
            this.value = value;
            this.type = type;
            this.expires = System.currentTimeMillis() + OTP_LIFETIME_MS;
        }

        boolean live() {
            return System.currentTimeMillis() < expires;
        }
    }

    private final List<Account> all;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Pending> otps = new HashMap<>();       // by mobile
    private final Map<String, Pending> resetCodes = new HashMap<>(); // by mobile
    private final Map<String, String> sentOtps = new HashMap<>();    // mobile -> last OTP sent
    private final Map<String, String> sms = new HashMap<>();         // SMS outbox: mobile -> last text
    private final Map<String, List<JsonObject>> records = new HashMap<>(); // kind -> records, newest first
    private long lastRecordId;

    private Accounts(List<Account> all) {
        this.all = all;
        for (Account a : all) if (a.details == null) a.details = new LinkedHashMap<>();
    }

    static Accounts load(Path file) throws IOException {
        List<Account> list = Server.readJson(file, new TypeToken<List<Account>>() { }.getType());
        return new Accounts(new ArrayList<>(list));
    }

    Account byUserId(String userId) {
        if (userId == null) return null;
        for (Account a : all) if (a.userid.equalsIgnoreCase(userId)) return a;
        return null;
    }

    Account byId(String id) {
        for (Account a : all) if (a.id.equals(id)) return a;
        return null;
    }

    Account byMobile(String mobile) {
        if (mobile == null) return null;
        for (Account a : all) if (a.mobile.equals(mobile)) return a;
        return null;
    }

    Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : all) if (token.equals(a.token)) return a;
        return null;
    }

    /** Starts a new session: a fresh token replaces any earlier one of this account. */
    String signIn(Account a, String macId) {
        a.token = hex(16);
        a.macId = macId;
        return a.token;
    }

    void endSession(Account a) {
        a.token = null;
    }

    /** Makes a 4-digit OTP for the mobile and "sends" it by SMS. */
    void sendOtp(String mobile) {
        String otp = digits(4);
        otps.put(mobile, new Pending(otp, null));
        sentOtps.put(mobile, otp);
        sendSms(mobile, "Your OTP to reset your access is " + otp + ". It is valid for 10 minutes.");
    }

    /** True (and the OTP is used up) when otp is the live OTP of that mobile. */
    boolean useOtp(String mobile, String otp) {
        Pending p = otps.get(mobile);
        if (p == null || !p.live() || !p.value.equals(otp)) return false;
        otps.remove(mobile);
        return true;
    }

    String newResetCode(String mobile, String type) {
        String code = hex(16);
        resetCodes.put(mobile, new Pending(code, type));
        return code;
    }

    /** True (and the code is used up) when code is the live reset code of that mobile and type. */
    boolean useResetCode(String mobile, String type, String code) {
        Pending p = resetCodes.get(mobile);
        if (p == null || !p.live() || !p.value.equals(code) || !p.type.equals(type)) return false;
        resetCodes.remove(mobile);
        return true;
    }

    /** Stand-in for SMS delivery: the text is kept as the last message to that mobile. */
    void sendSms(String mobile, String text) {
        sms.put(mobile, text);
    }

    String lastSms(String mobile) {
        synchronized (this) {
            return sms.get(mobile);
        }
    }

    String lastOtp(String mobile) {
        synchronized (this) {
            return sentOtps.get(mobile);
        }
    }

    /** A new RETAILER under the distributor (none for a self sign-up); its id is the next free number. */
    Account addRetailer(Account distributor, String userId, String name, String mobile, String password) {
        long max = 0;
        for (Account a : all) max = Math.max(max, Long.parseLong(a.id));
        Account a = new Account();
        a.id = String.valueOf(max + 1);
        a.userid = userId;
        a.name = name;
        a.mobile = mobile;
        a.password = password;
        a.pin = digits(4);
        a.mpin = digits(4);
        a.type = RETAILER;
        a.parentId = distributor == null ? null : distributor.id;
        a.walletBalance = BigDecimal.ZERO;
        all.add(a);
        return a;
    }

    /** The retailers registered under this distributor, in the order they were added. */
    List<Account> retailersOf(Account distributor) {
        List<Account> mine = new ArrayList<>();
        for (Account a : all) if (RETAILER.equals(a.type) && distributor.id.equals(a.parentId)) mine.add(a);
        return mine;
    }

    Map<String, String> snapshot(String userId) {
        synchronized (this) {
            Account a = byUserId(userId);
            if (a == null) return null;
            Map<String, String> m = new LinkedHashMap<>(a.details);
            m.put("id", a.id);
            m.put("userid", a.userid);
            m.put("password", a.password);
            m.put("pin", a.pin);
            m.put("mpin", a.mpin);
            m.put("type", a.type);
            m.put("name", a.name);
            m.put("mobile", a.mobile);
            m.put("wallet_balance", money(a.walletBalance));
            m.put("parent_id", a.parentId);
            m.put("token", a.token);
            m.put("mac_id", a.macId);
            return Collections.unmodifiableMap(m);
        }
    }

    /** The signed-in account of the token a request sends (user_token or token); null if none, or if agent_id names another account. */
    Account caller(Server.Request r) {
        String token = r.get("user_token") != null ? r.get("user_token") : r.get("token");
        Account a = byToken(token);
        String agentId = r.get("agent_id");
        return a != null && (agentId == null || agentId.equals(a.id)) ? a : null;
    }

    /** Takes the amount from the wallet; false, and nothing taken, when the balance is short. */
    boolean debit(Account a, BigDecimal amount) {
        if (a.walletBalance.compareTo(amount) < 0) return false;
        a.walletBalance = a.walletBalance.subtract(amount);
        return true;
    }

    void credit(Account a, BigDecimal amount) {
        a.walletBalance = a.walletBalance.add(amount);
    }

    /**
     * Keeps a record of some kind (a recharge, a transfer, a fund request...) for its owner, with a
     * new "id" and the "date" it was made; the endpoints list them back with records(kind, owner).
     */
    JsonObject addRecord(String kind, Account owner, JsonObject record) {
        record.addProperty("id", String.valueOf(++lastRecordId));
        record.addProperty("date", now());
        record.addProperty("owner_id", owner.id);
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(0, record);
        return record;
    }

    /** The owner's records of that kind, newest first. */
    List<JsonObject> records(String kind, Account owner) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : records.getOrDefault(kind, new ArrayList<>())) {
            if (owner.id.equals(r.get("owner_id").getAsString())) mine.add(r);
        }
        return mine;
    }

    static String money(BigDecimal amount) {
        return (amount == null ? BigDecimal.ZERO : amount).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount with at most 2 decimals, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text);
            return a.signum() > 0 && a.stripTrailingZeros().scale() <= 2 ? a : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** The time now as records keep it (yyyy-MM-dd HH:mm:ss). */
    static String now() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** n random digits (PINs, OTPs, operator references). */
    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
