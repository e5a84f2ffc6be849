package com.selbetix.fingpay.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selbetix.fingpay.R;
import com.selbetix.fingpay.datacache.DataSource;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the FingPay screens: checks, dialogs, toasts, logging, dates and reply parsing.
 */
public class Utils {

    private static final String TAG = "FingPay";
    /** Preference that holds the day (yyyyMMdd) of the last successful bank/payment type load. */
    private static final String KEY_TIME_STAMP = "TIME_STAMP";
    private static final String DAY_PATTERN = "yyyyMMdd";

    private static ProgressDialog progressDialog;

    /** False for null and for the empty string. */
    public static boolean isValidString(String str) {
        return str != null && str.length() > 0;
    }

    /** False for null and for an empty list. */
    public static boolean isValidArrayList(ArrayList<?> list) {
        return list != null && !list.isEmpty();
    }

    /** True when the package is installed on this device. */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when updateTimeStamp was last called today. */
    public static boolean checkIfCalledTodayDate(Context context) {
        String stored = new DataSource(context).shardPreferences.getValue(KEY_TIME_STAMP);
        return getDate(new Date(), DAY_PATTERN).equals(stored);
    }

    /** Records today as the day of the last successful load. */
    public static void updateTimeStamp(Context context) {
        new DataSource(context).shardPreferences.set(KEY_TIME_STAMP, getDate(new Date(), DAY_PATTERN));
    }

    /**
     * Shows a non-cancelable "please wait" dialog and keeps it until dismissProgressDialog.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.fingpay_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /** Dismisses the dialog of getProgressDialog, if one is showing. */
    public static void dismissProgressDialog() {
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                logE(e.toString());
            }
        }
    }

    /** An alert with the message and one OK button. */
    public static void showSimpleAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.alert_dialog_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void logD(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logE(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Hides the soft keyboard that the view's window shows. */
    public static void dissmissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** The amount with two decimals and thousands separators, after the rupee sign. */
    public static String getFormattedPrice(double price) {
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return "\u20B9 " + format.format(price);
    }

    /** Aadhaar pay amount within the limits of R.integer.fingpay_aeps_min/max_amount. */
    public static boolean isAEPSAmountValid(Context context, String amount) {
        return isAmountInRange(amount, context.getResources().getInteger(R.integer.fingpay_aeps_min_amount),
                context.getResources().getInteger(R.integer.fingpay_aeps_max_amount));
    }

    /** Cash withdrawal amount within the limits of R.integer.fingpay_cw_min/max_amount. */
    public static boolean isCwAmountValid(Context context, String amount) {
        return isAmountInRange(amount, context.getResources().getInteger(R.integer.fingpay_cw_min_amount),
                context.getResources().getInteger(R.integer.fingpay_cw_max_amount));
    }

    /** Cash deposit amount within the limits of R.integer.fingpay_cd_min/max_amount. */
    public static boolean isCdAmountValid(Context context, String amount) {
        return isAmountInRange(amount, context.getResources().getInteger(R.integer.fingpay_cd_min_amount),
                context.getResources().getInteger(R.integer.fingpay_cd_max_amount));
    }

    /** A number with at most two decimals between min and max, both included. */
    private static boolean isAmountInRange(String amount, int min, int max) {
        if (!isValidString(amount)) {
            return false;
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            return value.scale() <= 2
                    && value.compareTo(BigDecimal.valueOf(min)) >= 0
                    && value.compareTo(BigDecimal.valueOf(max)) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reads the reply body as JSON into an object of the class; null when there is no body or it
     * does not parse.
     */
    public static Object parseResponse(HttpResponse response, Class<?> cls) {
        try {
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }
            String body = EntityUtils.toString(entity, "UTF-8");
            logD(body);
            return new Gson().fromJson(body, cls);
        } catch (Exception e) {
            logE(e.toString());
            return null;
        }
    }
}
