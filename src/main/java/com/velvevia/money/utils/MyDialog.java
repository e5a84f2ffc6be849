/*
 * Static helpers that build, show and dismiss dialogs. Progress dialogs default to a fixed "Please
 * Wait...." message. Each message box inflates its own layout, sets its texts and makes its close
 * button dismiss it, then shows through showDialog, which catches exceptions from show. Most boxes
 * then resize the window to full width with content height. The short overloads pass a MsgConst
 * title to the full versions, so several names end in the same warning layout.
 */
package com.velvevia.money.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prodevsblog.myutils.small.MyResponse;
import com.velvevia.money.R;

public class MyDialog {

    // MessageBox
    public static void show(final Dialog dialog) {
        // Only touches outside are blocked here; the cancelable flag is left as the dialog already
        // had it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // MessageBox
    public static void show(final Dialog dialog, boolean isEnable) {
        // A single flag controls both back-key cancelling and cancelling on an outside touch.
        dialog.setCanceledOnTouchOutside(isEnable);
        dialog.setCancelable(isEnable);
        dialog.show();
    }

    /**
     * Replaces any message set earlier: getWaitDialog(ctx, "Loading") followed by this call shows
     * "Please Wait...." instead.
     */
    public static void show(final ProgressDialog dialog) {
        // Message
        dialog.setMessage("Please Wait....");

        // Cancelable
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Like the progress overload above, this also overwrites the message, but cancelling follows
     * isEnable.
     */
    public static void show(final ProgressDialog dialog, boolean isEnable) {
        // Message
        dialog.setMessage("Please Wait....");

        // Cancelable
        dialog.setCancelable(isEnable);
        dialog.setCanceledOnTouchOutside(isEnable);
        dialog.show();
    }

    /**
     * Returns true only when it actually dismissed a visible dialog; null or hidden dialogs return
     * false, so callers can call it without checking state first.
     */
    public static boolean exit(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * ProgressDialog is a Dialog, so this overload is picked for arguments whose static type is
     * ProgressDialog; it behaves the same as the one above.
     */
    public static boolean exit(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Gives an untitled themed dialog with the soft keyboard kept hidden and no content; the
     * caller sets the content, which must come after requestWindowFeature.
     */
    public static Dialog getBaseDialog(Context ctx) {
        final Dialog dialog = new Dialog(ctx, R.style.Dialog_Theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dialog;
    }

    /**
     * The transparent background leaves only the dialogprogress layout visible; cancelling is left
     * at the Dialog default.
     */
    public static Dialog getFullWaitDialog(Context ctx) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogprogress);

        // Transparent background
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    // Waiting Dialog
    public static ProgressDialog getWaitDialog(Context ctx) {
        // Defaults to the fixed message and a dialog that cannot be cancelled.
        return getWaitDialog(ctx, "Please Wait....", false);
    }

    public static ProgressDialog getWaitDialog(Context ctx, String msg) {
        return getWaitDialog(ctx, msg, false);
    }

    public static ProgressDialog getWaitDialog(Context ctx, boolean cancelable) {
        return getWaitDialog(ctx, "Please Wait....", cancelable);
    }

    /**
     * Indeterminate mode shows a spinner with no progress value; the dialog is returned without
     * being shown.
     */
    public static ProgressDialog getWaitDialog(Context ctx, String msg, boolean cancelable) {
        final ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setIndeterminate(true);
        return dialog;
    }

    // MessageBox
    public static void success(Context ctx, String msg) {
        // Uses MsgConst.SUCCESS as the title and the dialog_info layout.
        success(ctx, MsgConst.SUCCESS, msg);
    }

    public static void success(final Context ctx, String title, String msg) {
        final Dialog mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_info);
        mDialog.setCancelable(true);

        // Apply Attributes
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied and then only width and height are changed;
        // these attributes are applied only after the dialog is shown.
        if (mDialog.getWindow() != null)
            lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Apply Properties
        TextView txtTitle = (TextView) mDialog.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) mDialog.findViewById(R.id.txtContent);
        txtTitle.setText(title);
        txtContent.setText(msg);
        // The close button only dismisses; because cancelable is true, the back key also closes
        // the box.
        mDialog.findViewById(R.id.btnClose).setOnClickListener(v -> mDialog.dismiss());

        // Show Dialog
        MyDialog.showDialog(mDialog);

        // Apply Attributes
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * Uses the dialog_success layout and shows only the text from getSuccessString, with no title.
     */
    public static void success(Context ctx, MyResponse.Success success) {
        final Dialog mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_success);
        mDialog.setCancelable(true);

        // Apply Attributes
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (mDialog.getWindow() != null)
            lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Apply Properties
        TextView txtMsg = (TextView) mDialog.findViewById(R.id.txtMsg);
        txtMsg.setText(success.getSuccessString());
        mDialog.findViewById(R.id.btnClose).setOnClickListener(v -> mDialog.dismiss());

        // Show Dialog
        MyDialog.showDialog(mDialog);

        // Apply Attributes
        mDialog.getWindow().setAttributes(lp);
    }

    // MessageBox
    public static void error(Context ctx, String msg) {
        // Goes through failed, so the text appears in the dialog_warning layout under the
        // MsgConst.ERROR title rather than in dialog_error.
        failed(ctx, MsgConst.ERROR, msg);
    }

    // Error Dialog
    public static void error(Context ctx, MyResponse.Error error) {
        // Shows both the error text and its code in the dialog_error layout, sized like the other
        // boxes.
        final Dialog mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_error);
        mDialog.setCancelable(true);

        // Apply Attributes
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (mDialog.getWindow() != null)
            lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Apply Properties
        TextView txtErr = (TextView) mDialog.findViewById(R.id.txtError);
        TextView txtCode = (TextView) mDialog.findViewById(R.id.txtCode);
        txtErr.setText(error.getErrorString());
        txtCode.setText(error.getErrorCode());
        mDialog.findViewById(R.id.btnClose).setOnClickListener(v -> mDialog.dismiss());

        // Show Dialog
        showDialog(mDialog);

        // Apply Attributes
        mDialog.getWindow().setAttributes(lp);
    }

    // error dialog
    public static void errorDialog(Context ctx, String msg) {
        // Uses a separate layout whose window width is set before showing, and keeps the Dialog's
        // default cancelling.
        final Dialog mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alertdialogcustom);
        if (mDialog.getWindow() != null)
            mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView msg_txv = (TextView) mDialog.findViewById(R.id.msg_txv);
        // A null message gives empty text; otherwise the string is parsed as HTML, so markup tags
        // are rendered rather than shown.
        msg_txv.setText(msg == null ? "" : Html.fromHtml(msg));
        mDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> mDialog.dismiss());

        //Display alert message
        showDialog(mDialog);

    }

    // MessageBox
    public static void invalid(Context ctx, String msg) {
        // Uses the warning layout with the MsgConst.INVALID title.
        failed(ctx, MsgConst.INVALID, msg);
    }

    private static void showDialog(final Dialog dialog) {
        // Any exception from show is caught and its stack trace printed; callers then go on to
        // apply window attributes anyway.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Warning Message Box
    public static void failed(Context ctx, String msg) {
        // Uses the MsgConst.FAILED title; error and invalid also end in the three-argument version
        // below with their own titles.
        failed(ctx, MsgConst.FAILED, msg);
    }

    /**
     * Builds the dialog_warning box in the same steps as the titled success box, so the two differ
     * only in layout.
     */
    public static void failed(final Context ctx, String title, String msg) {
        final Dialog mDialog = new Dialog(ctx);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_warning);
        mDialog.setCancelable(true);

        // Apply Attributes
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        if (mDialog.getWindow() != null)
            lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView txtTitle = (TextView) mDialog.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) mDialog.findViewById(R.id.txtContent);
        txtTitle.setText(title);
        txtContent.setText(msg);
        mDialog.findViewById(R.id.btnClose).setOnClickListener(v -> mDialog.dismiss());

        // Show Dialog
        MyDialog.showDialog(mDialog);

        // Apply Attributes
        mDialog.getWindow().setAttributes(lp);
    }

    // AEPS result message box: the status text from the AEPS screen, with the amount when there is one.
    public static void aepsDialog(Context ctx, String msg) {
        // The success box with the fixed title "AEPS", so it uses the dialog_info layout.
        success(ctx, "AEPS", msg);
    }

    public static void wentWrong(Context ctx) {
        // Goes through error(Context, String) and then failed, so it shows the warning layout with
        // the MsgConst.ERROR title and this fixed text.
        MyDialog.error(ctx, "Something went wrong, Please Retry..");
    }
}
