/*
 * Static helpers whose only shared state is the two colour fields. Those are process-wide: a value
 * set by one AepsActivity stays for later screens until the next one replaces it. The other
 * helpers keep no state between calls.
 */
package com.pelbevik.aepslib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelbevik.aepslib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Shared helpers of the AEPS screens. PRIMARY_COLOR and ACCENT_COLOR are colour resource ids;
 * AepsActivity replaces them with the ones its caller passes.
 */
public class Utils {
    /**
     * These are resource ids, not ARGB values; drawing code resolves them with getColor first.
     */
    public static int PRIMARY_COLOR = R.color.colorPrimary;
    public static int ACCENT_COLOR = R.color.colorAccent;

    /**
     * A non-cancelable wait dialog; the caller shows and dismisses it.
     */
    public static ProgressDialog showProgressBar(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * yyMMddHHmmssSS followed by six random digits. Returns "" if anything throws.
     */
    public static String createMultipleTransactionID() {
        String transId = "";
        try {
            // SS is milliseconds padded to at least two digits, so 5 ms prints "05" and 123 ms
            // prints "123"; the full id is therefore 20 or 21 characters long.
            SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSS");
            // min = 100000 and max = 1000000, so min + nextInt(900000) lies between 100000 and
            // 999999 and always has six digits.
            int min = (int) Math.pow(10, 5);
            int max = (int) Math.pow(10, 6);
            int randomNumber = min + new Random().nextInt(max - min);
            transId = df.format(new Date()) + randomNumber;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return transId;
    }

    /**
     * Draws the view, on a white background, into a bitmap of its laid-out size.
     */
    public static Bitmap getBitmapFromView(View view) {
        // A view that has not been laid out reports size 0, which createBitmap rejects, so each
        // side is at least 1 px.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent parts of the view from coming out transparent or black
        // in the image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static void showkeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing to pass to showSoftInput, so the window is
            // asked to show the keyboard instead.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            // hideSoftInputFromWindow needs a window token; when nothing has focus, the decor view
            // supplies the activity window's token.
            focused = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
