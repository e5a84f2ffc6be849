/*
 * Stand-in backend (see Server): the account endpoints of the real server's API
 * (com.velvevia.money.api.ApiService): sign-in with password then PIN, the session check, the
 * forgotten password/PIN reset by OTP, the change of password/PIN/master PIN, and a distributor's
 * adding of a retailer or a retailer's own sign-up. Reply keys are the ones the app's callers read
 * (LoginActivity, ForgetPassword, ForgotPin, ChangeAccessActivity, helpers.SessionService,
 * activity.distributer.AddRetailerActivity).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

final class Users {

    private final Accounts accounts;

    private Users(Accounts accounts) {
        this.accounts = accounts;
    }

    static void register(Server server) {
        Users u = new Users(server.accounts);
        server.route("users/login.php", u::login);
        server.route("users/verify_pin.php", u::verifyPin);
        server.route("users/check_token.php", u::checkToken);
        server.route("users/login_forgot.php", u::loginForgot);
        server.route("verify_reset_otp.php", u::verifyResetOtp);
        server.route("users/reset_access.php", u::resetAccess);
        server.route("change_login_access.php", u::changeLoginAccess);
        server.route("add_retailer.php", u::addRetailer);
    }

    /** The account whose user id and password match, or null. */
    private Accounts.Account credentials(Server.Request r) {
        Accounts.Account a = accounts.byUserId(r.get("userid"));
        return a != null && a.password.equals(r.text("password")) ? a : null;
    }

    static boolean isPin(String s) {
        return s != null && s.matches("\\d{4}");
    }

    static boolean isPassword(String s) {
        return s != null && s.length() >= 6;
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("\\d{10}");
    }

    /** users/login.php (userid, password, domain, login) -> {ERROR_CODE, MESSAGE}. */
    JsonObject login(Server.Request r) {
        if (r.text("userid").isEmpty() || r.text("password").isEmpty())
            return Server.errorCode(1, "Enter user id and password");
        if (credentials(r) == null) return Server.errorCode(1, "Invalid user id or password");
        return Server.errorCode(0, "Enter your PIN to continue");
    }

    /** users/verify_pin.php (userid, password, pin, domain, login, mac_id) -> profile and a new TOKEN. */
    JsonObject verifyPin(Server.Request r) {
        Accounts.Account a = credentials(r);
        if (a == null) return Server.errorCode(1, "Invalid user id or password");
        if (!a.pin.equals(r.text("pin"))) return Server.errorCode(1, "Invalid PIN");
        String token = accounts.signIn(a, r.get("mac_id"));
        JsonObject o = Server.errorCode(0, "Welcome " + a.name);
        o.addProperty("USER_NAME", a.name);
        o.addProperty("TOKEN", token);
        o.addProperty("USER_TYPE", a.type);
        o.addProperty("USER_ID", a.id);
        o.addProperty("MOBILE", a.mobile);
        o.addProperty("WALLET_BALANCE", Accounts.money(a.walletBalance));
        return o;
    }

    /** users/check_token.php (token) -> {ERROR_CODE, MESSAGE}. */
    JsonObject checkToken(Server.Request r) {
        return accounts.caller(r) != null ? Server.errorCode(0, "Session active") : Server.errorCode(1, Server.SESSION_EXPIRED);
    }

    /** users/login_forgot.php (domain, mobile, login): sends a 4-digit OTP to the account's mobile. */
    JsonObject loginForgot(Server.Request r) {
        String mobile = r.text("mobile");
        if (!isMobile(mobile)) return Server.errorCode(1, "Enter a valid 10 digit mobile number");
        if (accounts.byMobile(mobile) == null) return Server.errorCode(1, "Mobile number is not registered");
        accounts.sendOtp(mobile);
        return Server.errorCode(0, "OTP sent to your registered mobile number");
    }

    /** verify_reset_otp.php (mobile, otp, reset_type password|pin) -> {status, msg, reset_code}. */
    JsonObject verifyResetOtp(Server.Request r) {
        String mobile = r.text("mobile");
        String type = r.text("reset_type");
        if (!type.equals("password") && !type.equals("pin")) return Server.status(false, "Invalid reset type");
        if (accounts.byMobile(mobile) == null || !accounts.useOtp(mobile, r.text("otp")))
            return Server.status(false, "Invalid or expired OTP");
        JsonObject o = Server.status(true, "OTP verified");
        o.addProperty("reset_code", accounts.newResetCode(mobile, type));
        return o;
    }

    /** users/reset_access.php (reset_code, mobile, reset_type, password, confirm_password) -> {ERROR_CODE, MESSAGE}. */
    JsonObject resetAccess(Server.Request r) {
        String mobile = r.text("mobile");
        String type = r.text("reset_type");
        String value = r.text("password");
        boolean password = type.equals("password");
        if (!password && !type.equals("pin")) return Server.errorCode(1, "Invalid reset type");
        if (password ? !isPassword(value) : !isPin(value))
            return Server.errorCode(1, password ? "Password must have at least 6 characters" : "PIN must be 4 digits");
        if (!value.equals(r.text("confirm_password")))
            return Server.errorCode(1, password ? "Password Should Be Same" : "Pin Should Be Same");
        Accounts.Account a = accounts.byMobile(mobile);
        if (a == null || !accounts.useResetCode(mobile, type, r.text("reset_code")))
            return Server.errorCode(1, "Invalid or expired reset code");
        set(a, type, value);
        return Server.errorCode(0, password ? "Password reset successfully" : "PIN reset successfully");
    }

    /** change_login_access.php (user_token, agent_id, action, old_credential, credential, confirm_credential) -> {status, msg}. */
    JsonObject changeLoginAccess(Server.Request r) {
        Accounts.Account a = accounts.caller(r);
        if (a == null) return Server.status(false, Server.SESSION_EXPIRED);
        String action = r.text("action");
        String label = action.equals("password") ? "Password" : action.equals("pin") ? "PIN" : action.equals("mpin") ? "Master PIN" : null;
        if (label == null) return Server.status(false, "Invalid action");
        String current = action.equals("password") ? a.password : action.equals("pin") ? a.pin : a.mpin;
        String value = r.text("credential");
        if (!current.equals(r.text("old_credential"))) return Server.status(false, "Old " + label + " is wrong");
        if (!value.equals(r.text("confirm_credential"))) return Server.status(false, label + " Should Be Same");
        if (action.equals("password") ? !isPassword(value) : !isPin(value))
            return Server.status(false, action.equals("password") ? "Password must have at least 6 characters" : label + " must be 4 digits");
        set(a, action, value);
        return Server.status(true, label + " changed successfully");
    }

    /** Stores a new credential. A new password or PIN (the sign-in credentials) ends the session. */
    private void set(Accounts.Account a, String what, String value) {
        switch (what) {
            case "password": a.password = value; accounts.endSession(a); break;
            case "pin": a.pin = value; accounts.endSession(a); break;
            case "mpin": a.mpin = value; break;
            default: throw new IllegalArgumentException(what);
        }
    }

    private static final String[] RETAILER_FIELDS = {"name", "mobile_number", "email", "password", "shop_name",
            "address", "pin_code", "city", "aadhaar_number", "service"};

    /**
     * add_retailer.php, multipart: user_token, agent_id, name, mobile_number, email, password, shop_name, address,
     * pin_code, city, aadhaar_number, [pan_number], [gst_number], service; files [aadhaar_image], [pan_image],
     * [gst_image] -> {status: 1|0, msg}. The new retailer signs in with its mobile number as user id and the
     * password from the form; its PIN and master PIN are made here and sent to it by SMS. Without user_token
     * and agent_id it is a self sign-up (SignUpActivity): the retailer gets no parent distributor.
     */
    JsonObject addRetailer(Server.Request r) {
        boolean self = r.get("user_token") == null && r.get("agent_id") == null;
        Accounts.Account d = self ? null : accounts.caller(r);
        String error = null;
        if (!self && d == null) error = Server.SESSION_EXPIRED;
        else if (!self && !Accounts.DISTRIBUTOR.equals(d.type)) error = "Only a distributor can add retailers";
        for (String f : RETAILER_FIELDS) if (error == null && r.text(f).isEmpty()) error = "Missing " + f;
        String mobile = r.text("mobile_number");
        if (error == null && !isMobile(mobile)) error = "Enter a valid 10 digit mobile number";
        if (error == null && (accounts.byMobile(mobile) != null || accounts.byUserId(mobile) != null))
            error = "Mobile number is already registered";
        if (error == null && !isPassword(r.text("password"))) error = "Password must have at least 6 characters";
        if (error != null) return Server.statusNumber(false, error);
        Accounts.Account a = accounts.addRetailer(d, mobile, r.text("name"), mobile, r.text("password"));
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (!k.equals("user_token") && !k.equals("agent_id") && !k.equals("password")
                    && !k.equals("name") && !k.equals("mobile_number")) a.details.put(k, e.getValue().trim());
        }
        for (Map.Entry<String, Server.Upload> e : r.files.entrySet())
            a.details.put(e.getKey(), e.getValue().describe());
        accounts.sendSms(mobile, "Welcome " + a.name + ". Your user id is " + a.userid + ", PIN " + a.pin
                + " and master PIN " + a.mpin + ".");
        return Server.statusNumber(true, (self ? "Account " + a.name + " created" : "Retailer " + a.name + " added") + ". User id "
                + a.userid + "; the PIN and master PIN are sent by SMS to " + mobile);
    }
}
