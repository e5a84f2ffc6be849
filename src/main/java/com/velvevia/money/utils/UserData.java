/*
 * Static accessors over one private SharedPreferences file. Each DMT value has a setter and a
 * getter keyed by a constant, and logOut wipes the file and the database profile together. Strings
 * are written with apply, so a later read in the same process sees them at once while the disk
 * write finishes in the background.
 */
package com.velvevia.money.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvevia.money.helpers.DBHandler;

/**
 * Session values kept in SharedPreferences: the login flag and the DMT sender values. The user's
 * profile itself is in the database (DBHandler). Getters return "" when nothing is stored.
 */
public class UserData {
    /**
     * Renaming the file or any key below leaves values stored under the old name unreadable.
     */
    private static final String PREF_NAME = "UserData";

    /**
     * Stored as a boolean by setUserLogin, so it must be read with getBoolean; getString on it
     * throws ClassCastException.
     */
    private static final String KEY_USER_LOGIN = "user_login";
    private static final String KEY_DMT_USER_MOBILE = "dmt_user_mobile";
    private static final String KEY_REMITTER_ID = "remitter_id";
    private static final String KEY_REMAINING_LIMIT = "remaining_limit";
    private static final String KEY_DMT_BANKIT_USER_MOBILE = "dmt_bankit_user_mobile";
    private static final String KEY_DMT_BANKIT_WALLET_BALANCE = "dmt_bankit_wallet_balance";
    private static final String KEY_DMT_BANKIT_REMAIN_BALANCE = "dmt_bankit_remain_balance";

    private static SharedPreferences getPref(Context context) {
        // Using the application context makes this the same file whichever Activity or service
        // passes in its context.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A key that was never set, or was removed by logOut, reads as "".
        return getPref(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static void setUserLogin(Context context, boolean isLogin) {
        getPref(context).edit().putBoolean(KEY_USER_LOGIN, isLogin).apply();
    }

    /**
     * Ends the stored session: clears every stored value and the profile in the database.
     */
    public static void logOut(Context context) {
        // commit writes synchronously, so the cleared state is on disk before the profile is
        // deleted. clear also drops the login flag.
        getPref(context).edit().clear().commit();
        new DBHandler(context).deleteProfileData();
    }

    public static void setDmtUserMobile(Context context, String mobile) {
        putString(context, KEY_DMT_USER_MOBILE, mobile);
    }

    public static String getDmtUserMobile(Context context) {
        return getString(context, KEY_DMT_USER_MOBILE);
    }

    public static void setRemitterId(Context context, String remitterId) {
        putString(context, KEY_REMITTER_ID, remitterId);
    }

    /**
     * "" here means no remitter is stored, so test with isEmpty rather than for null.
     */
    public static String getRemitterId(Context context) {
        return getString(context, KEY_REMITTER_ID);
    }

    public static void setRemainingLimit(Context context, String limit) {
        putString(context, KEY_REMAINING_LIMIT, limit);
    }

    public static String getRemainingLimit(Context context) {
        return getString(context, KEY_REMAINING_LIMIT);
    }

    public static void setDMTBankitUserMobile(Context context, String mobile) {
        putString(context, KEY_DMT_BANKIT_USER_MOBILE, mobile);
    }

    public static String getDMTBankitUserMobile(Context context) {
        return getString(context, KEY_DMT_BANKIT_USER_MOBILE);
    }

    public static void setDmtBankitWalletBalance(Context context, String balance) {
        putString(context, KEY_DMT_BANKIT_WALLET_BALANCE, balance);
    }

    public static String getDmtBankitWalletBalance(Context context) {
        return getString(context, KEY_DMT_BANKIT_WALLET_BALANCE);
    }

    public static void setDmtBankitRemainBalance(Context context, String balance) {
        putString(context, KEY_DMT_BANKIT_REMAIN_BALANCE, balance);
    }

    public static String getDmtBankitRemainBalance(Context context) {
        return getString(context, KEY_DMT_BANKIT_REMAIN_BALANCE);
    }
}
