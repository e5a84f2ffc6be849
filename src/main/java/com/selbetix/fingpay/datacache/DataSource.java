package com.selbetix.fingpay.datacache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbetix.fingpay.data.BankDetailsMasterDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the FingPay screens: string settings (shardPreferences) and the cached bank list
 * (banks), both kept in one private preferences file.
 */
public class DataSource {

    private static final String PREFS_NAME = "FINGPAY_DATA";

    public final Preferences shardPreferences;
    public final Banks banks;

    public DataSource(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        shardPreferences = new Preferences(prefs);
        banks = new Banks(prefs);
    }

    /**
     * String settings by key, e.g. SCANNER, IRIS_SCANNER, MERCHANT_DATA, AUTH_CONSTANT_DATA.
     */
    public static class Preferences {

        private final SharedPreferences prefs;

        Preferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** The stored value, or "" when the key was never set. */
        public String getValue(String key) {
            return prefs.getString(key, "");
        }

        public void set(String key, String value) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * The bank list of the last successful load, kept as JSON.
     */
    public static class Banks {

        private static final String KEY_BANKS = "BANKS";

        private final SharedPreferences prefs;
        private final Gson gson = new Gson();

        Banks(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** Replaces the cached list. */
        public void cacheBanks(List<BankDetailsMasterDataModel> list) {
            prefs.edit().putString(KEY_BANKS, gson.toJson(list)).apply();
        }

        /** The cached list as an ArrayList; empty when nothing was cached. */
        public List<BankDetailsMasterDataModel> getAllBankss() {
            String json = prefs.getString(KEY_BANKS, "");
            ArrayList<BankDetailsMasterDataModel> list = null;
            if (json.length() > 0) {
                list = gson.fromJson(json, new TypeToken<ArrayList<BankDetailsMasterDataModel>>() {
                }.getType());
            }
            return list != null ? list : new ArrayList<BankDetailsMasterDataModel>();
        }
    }
}
