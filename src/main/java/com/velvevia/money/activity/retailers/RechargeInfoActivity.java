/*
 * Shows one recharge history record, passed as the Serializable extra "history", and lets the user
 * raise a dispute on it. onCreate sets the layout and fills the views from the record. The dispute
 * button opens a form prefilled with the record's transaction id. Submitting checks the comment,
 * closes the form and posts the dispute through Retrofit with a wait dialog shown. The response's
 * "msg" text is then shown. The user id, token and name in the request are inherited fields.
 */
package com.velvevia.money.activity.retailers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.Api;
import com.velvevia.money.models.RechargeHistory;
import com.velvevia.money.utils.MyDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeInfoActivity extends NewBaseActivity {

    /**
     * The form cannot be cancelled by touching outside it, so only its submit, cancel and close
     * buttons end it.
     */
    private void showDisputeDialog(RechargeHistory.DATum recharge) {
        final Dialog disputeDialog = new Dialog(this);
        disputeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        disputeDialog.setContentView(R.layout.z_dialog_transcation_history);
        disputeDialog.setCancelable(false);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (disputeDialog.getWindow() != null) {
            layoutParams.copyFrom(disputeDialog.getWindow().getAttributes());
            disputeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;


        EditText txnIdEdit = disputeDialog.findViewById(R.id.edtTxnId);
        // Prefilled with the record's transaction id, which is the same id later sent as
        // "transactionid".
        txnIdEdit.setText(recharge.getTransactionId());

        disputeDialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> submitDispute(recharge, disputeDialog));
        disputeDialog.findViewById(R.id.btnCancel).setOnClickListener(v -> disputeDialog.dismiss());
        disputeDialog.findViewById(R.id.btnXClose).setOnClickListener(v -> disputeDialog.dismiss());
        disputeDialog.show();
    }


    /**
     * Reads "status" and "msg" from the dispute response body.
     */
    void showDisputeResponse(JsonObject jsonObject) {
        int status = jsonObject.get("status").getAsInt();
        if (status == Api.RESPONSE_YS) {

        }

        // Shows the server's text through the same dialog used for errors.
        String msg = jsonObject.get("msg").getAsString();
        MyDialog.errorDialog(this, msg);
    }

    /**
     * An empty or blank comment shows an error and leaves the form open, so the user can correct
     * it. Otherwise the form closes before the wait dialog appears.
     */
    void submitDispute(RechargeHistory.DATum recharge, Dialog dialog) {

        String comment = ((EditText) dialog.findViewById(R.id.edtComment)).getText().toString().trim();
        if (comment.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter Comment");
            return;
        }
        MyDialog.exit(dialog);

        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("agent_id", userId);
        mapParam.put("user_token", userToken);
        mapParam.put("name", userName);
        mapParam.put("message", comment);
        mapParam.put("transactionid", recharge.getTransactionId());

        // enqueue runs the call in the background and delivers onFailure or onResponse on the main
        // thread. Both paths close the wait dialog first.
        Call<JsonObject> call = Api.getService().raiseDmtDispute(mapParam);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(RechargeInfoActivity.this, t.getLocalizedMessage());
            }

            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);
                // A non-2xx reply or an empty body shows a fixed message. A transport failure
                // shows the exception's localized message.
                if (response.isSuccessful() && response.body() != null) {
                    showDisputeResponse(response.body());
                } else {
                    MyDialog.errorDialog(RechargeInfoActivity.this, "Invalid Request Response");
                }
            }
        });
    }

    void showTransactionDetails() {
        // If the extra is absent or not a record, the screen keeps its empty layout and neither
        // button gets a listener.
        RechargeHistory.DATum record = (RechargeHistory.DATum) getIntent().getSerializableExtra("history");
        if (record != null) {
            ((TextView) findViewById(R.id.txtAmount)).setText(record.getAmount());
            ((TextView) findViewById(R.id.txtName)).setText(record.getOperator());
            ((TextView) findViewById(R.id.txtMobile)).setText(record.getMobile());
            ((TextView) findViewById(R.id.txtAccountNum)).setText(record.getMobile());
            ((TextView) findViewById(R.id.txtDeductAmount)).setText(record.getDateCreated());
            ((TextView) findViewById(R.id.txtLiveId)).setText(record.getCommission());
            ((TextView) findViewById(R.id.txtTransId)).setText(record.getTransactionId());
            ((TextView) findViewById(R.id.txtDate)).setText(record.getDeductedAmount());
            ((TextView) findViewById(R.id.txtBalance)).setText(record.getRechType());
            ((TextView) findViewById(R.id.txtStatus)).setText(record.getStatus());

            // Any status other than "SUCCESS", compared ignoring case, gets a different text
            // color.
            if (!record.getStatus().equalsIgnoreCase("SUCCESS")) {
                ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
            }

            // The listener keeps this record, so the dispute form always refers to the record
            // shown on screen.
            findViewById(R.id.btnDispute).setOnClickListener(v -> showDisputeDialog(record));
            findViewById(R.id.imgPdfDownload).setOnClickListener(v -> {

            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showTransactionDetails, because that method looks up its
        // views by id.
        setContentView(R.layout.z_activity_money_transfer_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        showTransactionDetails();
    }
}
