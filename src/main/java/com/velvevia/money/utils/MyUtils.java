/*
 * Stateless static helpers called from across the app. Connectivity checks delegate to the AEPS
 * library's ConnectivityCheckUtility. The input checks are regular-expression or length tests
 * whose sizes come from AppConfig. The rest format text, dates and sizes, or read device details.
 * Every validator returns false for null rather than throwing.
 */
package com.velvevia.money.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;

import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: network state, input checks against AppConfig's lengths, and small formatting.
 */
public class MyUtils {
    private static final String TAG = "MyUtils";

    public static boolean isConnected(Context context) {
        return new ConnectivityCheckUtility(context).isInternetAvailable();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * A 10 digit mobile number.
     */
    public static boolean isValidNumber(String number) {
        return number != null && number.matches("\\d{10}");
    }

    public static boolean isValidOtp(String otp) {
        // The pattern is built from AppConfig.OTP_LENGTH. With a length of 6 it becomes \d{6}, so
        // "12345" and "12345a" both fail.
        return otp != null && otp.matches("\\d{" + AppConfig.OTP_LENGTH + "}");
    }

    public static boolean isValidPin(String pin) {
        return pin != null && pin.matches("\\d{" + AppConfig.PIN_LENGTH + "}");
    }

    /**
     * At least AppConfig.PASSWORD_LENGTH characters.
     */
    public static boolean isValidPassword(String password) {
        // Only length counts, and spaces are characters, so six spaces pass a length of six.
        return password != null && password.length() >= AppConfig.PASSWORD_LENGTH;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * MAC address of the wlan0 interface; "02:00:00:00:00:00" (what Android reports to apps)
     * when it cannot be read. Never null.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // A null or empty address ends the search and falls through to the fallback
                // string.
                if (macBytes == null || macBytes.length == 0) break;
                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    if (res.length() > 0) res.append(":");
                    // %02X on a byte prints its unsigned value, so -1 gives FF and 10 gives 0A;
                    // the bytes are joined with colons.
                    res.append(String.format("%02X", b));
                }
                return res.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMacAddress: " + e.getMessage());
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Epoch milliseconds as "dd MMM yyyy, hh:mm a".
     */
    public static String getDate(long millis) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // default locale sets the month and AM/PM text.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
        return format.format(new Date(millis));
    }

    /**
     * The number in value with the given count of decimals; value itself when it is not a number.
     */
    public static String formatStringDouble(String value, int decimals) {
        try {
            double d = Double.parseDouble(value.trim());
            // Locale.US keeps the decimal point a dot, so "7.5" with 2 decimals gives "7.50". A
            // null value throws inside the try, so null is returned as given.
            return String.format(Locale.US, "%." + decimals + "f", d);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Each word with its first letter upper case; "" for null.
     */
    public static String getFirstUpper(String text) {
        if (text == null)
            return "";
        StringBuilder out = new StringBuilder();
        boolean start = true;
        for (char c : text.toCharArray()) {
            out.append(start ? Character.toUpperCase(c) : c);
            // A letter is raised only at the start or right after whitespace, so "hello  world"
            // becomes "Hello  World" and the rest of each word keeps its case.
            start = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public static int dpToPx(Context context, int dp) {
        // At a density of 2, 10 dp gives 20 px, and Math.round settles fractional results.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean hasGPSDevice(Context context) {
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No location service means no GPS.
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Logs the action and every extra of the intent.
     */
    public static void dumpIntent(Intent intent) {
        Log.d(TAG, "Intent action: " + intent.getAction());
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        // Each value is logged through its toString. An intent with no extras logs only its
        // action.
        for (String key : bundle.keySet()) {
            Log.d(TAG, "Extra " + key + " = " + bundle.get(key));
        }
    }
}
