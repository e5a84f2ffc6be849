/*
 * One OkHttpClient lives in the enum constant, so every GetFing_Detail call reuses it.
 * GetFing_Detail posts a form to the host backend and returns at once. OkHttp calls back on a
 * worker thread, and each outcome is moved to the UI thread with runOnUiThread. There the loader
 * is dismissed, and then either a FragmentActivityMessage goes out on GlobalBus or dialogOk shows
 * an alert. Only a subscriber registered on GlobalBus receives the success message.
 */
package aeps.roundpay.solutions.com.mylibrary.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import aeps.roundpay.solutions.com.mylibrary.API.RechargeResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers of the AEPS2 screens: alerts, the network check and the host backend request that
 * issues a transaction id before a FingPay transaction.
 */
public enum UtilMethods {
    INSTANCE;

    /**
     * Built once; a connect, or a single read, that stalls for 60 s fails into onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * A one-button alert. kind 0 shows the warning icon, any other kind the information icon.
     */
    public void dialogOk(Activity context, String title, String message, int kind) {
        // A dialog cannot be attached to an activity that is finishing, so the alert is dropped
        // then.
        if (context.isFinishing()) {
            return;
        }
        // With setCancelable(false), back presses and outside taps are ignored; OK has no
        // listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setIcon(kind == 0 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    public boolean isNetworkAvialable(Context context) {
        return new ConnectivityCheckUtility(context).isInternetAvailable();
    }

    /**
     * Registers a pending FingPay transaction with the host backend. A reply carrying a
     * TRANSACTION_ID is posted on the main thread as FragmentActivityMessage(reply,
     * "bc_fingpay_detail"); any other outcome is shown in an alert. The loader is dismissed either
     * way.
     */
    public void GetFing_Detail(final Activity context, String transType, String provider, String userMerchantId,
                               String userId, String requestId, String amount, String status, String remark,
                               final CustomLoader loader) {
        // Every field is sent, even when blank, because nullToEmpty turns null into "" before add
        // receives it.
        FormBody body = new FormBody.Builder()
                .add("UserID", nullToEmpty(userId))
                .add("MerchantID", nullToEmpty(userMerchantId))
                .add("TransactionType", nullToEmpty(transType))
                .add("Provider", nullToEmpty(provider))
                .add("RequestID", nullToEmpty(requestId))
                .add("Amount", nullToEmpty(amount))
                .add("Status", nullToEmpty(status))
                .add("Remark", nullToEmpty(remark))
                .build();
        // hostUrl() is read on each call, so a changed aeps2.url property applies to the next
        // request; fingDetailPath is appended as is, so the base URL must end with "/".
        Request request = new Request.Builder()
                .url(ApplicationConstant.INSTANCE.hostUrl() + ApplicationConstant.INSTANCE.fingDetailPath)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The exception message may be null; "" + e.getMessage() then shows the text
                // "null" instead of throwing.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(loader);
                        dialogOk(context, "Network error", "" + e.getMessage(), 0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body can be consumed only once and needs network I/O, so it is read fully
                // here on the worker thread; close then releases the connection.
                final String reply = response.body() != null ? response.body().string() : "";
                response.close();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(loader);
                        RechargeResponse rechargeResponse = null;
                        try {
                            // Gson returns null for an empty reply and throws for text that is not
                            // JSON, such as an HTML error page; both cases leave rechargeResponse
                            // null.
                            rechargeResponse = new Gson().fromJson(reply, RechargeResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Success needs a 2xx status (code / 100 == 2, e.g. 201 / 100 = 2 but 404
                        // / 100 = 4) and a non-empty TRANSACTION_ID. A 200 reply without an id
                        // falls through to the MESSAGE alert.
                        if (code / 100 == 2 && rechargeResponse != null
                                && rechargeResponse.getTRANSACTION_ID() != null
                                && !rechargeResponse.getTRANSACTION_ID().isEmpty()) {
                            // The raw reply text is posted, not the parsed object, and the from
                            // value "bc_fingpay_detail" marks which request it answers.
                            GlobalBus.getBus().post(new FragmentActivityMessage(reply, "bc_fingpay_detail"));
                        } else if (rechargeResponse != null && rechargeResponse.getMESSAGE() != null) {
                            dialogOk(context, "Alert!", rechargeResponse.getMESSAGE(), 0);
                        } else {
                            // Example: a 500 with an HTML page and no usable fields shows
                            // "Transaction id not received (HTTP 500)".
                            dialogOk(context, "Alert!", "Transaction id not received (HTTP " + code + ")", 0);
                        }
                    }
                });
            }
        });
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static void dismiss(CustomLoader loader) {
        // The loader may be null or already closed, so dismiss is called only while it is still
        // showing.
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }
}
