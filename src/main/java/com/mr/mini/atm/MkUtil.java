package com.mr.mini.atm;

import com.google.gson.JsonObject;
import com.prodevsblog.myutils.small.Convert;

/**
 * Input checks and JSON conversion of the Mini ATM screen.
 */
public class MkUtil {

    /**
     * True for one or more digits 0-9 and nothing else.
     */
    public static boolean isOnlyNumber(String value) {
        return value != null && value.matches("[0-9]+");
    }

    /**
     * True for a non-negative amount with at most two decimals, such as "0", "100" or "99.50". An
     * inquiry is checked with "0", so zero is valid here.
     */
    public static boolean isValidAmount(String amount) {
        return amount != null && amount.matches("[0-9]+(\\.[0-9]{1,2})?");
    }

    /**
     * The JSON object in the text, or an empty object when the text is empty or not a JSON object,
     * so callers can always add fields to the result.
     */
    public static JsonObject toJsonObject(String json) {
        JsonObject object = Convert.toJsonObject(json);
        return object != null ? object : new JsonObject();
    }
}
