package com.selbetix.fingpay.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selbetix.fingpay.R;

/**
 * Error dialog of the FingPay screens: a title, the message and an OK button. OK closes the
 * dialog; it also finishes the screen when finishActivity is set (the screen cannot go on) or when
 * isLogout is set (the FingPay session has ended, so the screen cannot send anything more).
 */
public class CustomDialog extends Dialog {

    private final TextView titleTv;

    public CustomDialog(final Activity activity, String message, final boolean finishActivity, final boolean isLogout) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fingpay_custom_dialog);
        titleTv = (TextView) findViewById(R.id.tv_dialog_title);
        TextView messageTv = (TextView) findViewById(R.id.tv_dialog_message);
        messageTv.setText(message);
        Button okBtn = (Button) findViewById(R.id.btn_dialog_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (finishActivity || isLogout) {
                    activity.finish();
                }
            }
        });
    }

    /** The window has no title bar, so the title goes into the dialog's own title line. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleTv.setText(title);
        titleTv.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
