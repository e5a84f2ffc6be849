/*
 * Shows one received-money record, passed in the Intent under "bankit", on the shared
 * transfer-info layout and lets the user dispute it. onCreate calls populateReceivedInfo, which
 * fills the sender, amount, transaction, date and status views, hides the wallet row and binds the
 * dispute button to showDisputeDialog. The dialog sends the typed message and the record's
 * transaction id through Retrofit's enqueue. showApiResult shows the server's msg once a 2xx
 * response with a body arrives.
 */
package com.velvevia.money.activity.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.Api;
import com.velvevia.money.models.RecevidBankit;
import com.velvevia.money.utils.MyDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferReceived extends NewBaseActivity {
    private static int DISPUTE_SELECT = 0;
    private static int DISPUTE_NOT_CREATED = 1;
    private static int DISPUTE_WRONG_ACCOUNT = 2;
    private static int DISPUTE_WRONG_IFSC = 3;

  String[] disputeReasons = new String[]{
    "Select Dispute Reason", "Money Not Created",
    "Money Transfer to Wrong Account",
    "Money Transfer to Wrong bank/ifsc"};
  private String disputeReason = "";
  int reasonIndex = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.z_activity_money_transfer_info);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }
    populateReceivedInfo();
  }

  /**
   * Builds a fresh non-cancelable dialog on each tap, so only the cancel button or a finished
   * request can close it.
   */
  void showDisputeDialog(RecevidBankit.ReceivedList received) {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dispute_dialog_bankit);
    dialog.setCancelable(false);
    Button okay_btn = dialog.findViewById(R.id.subbmit);
    Button cancel_btn = dialog.findViewById(R.id.cancel_btn);

    EditText messageEdit =  dialog.findViewById(R.id.pin_edt);

    okay_btn.setOnClickListener(view -> {
      String message=messageEdit.getText().toString().trim();
      // Trimming first means a message made only of spaces counts as empty and is rejected without
      // a request.
      if (!message.isEmpty()) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);
        HashMap<String, String> request = new HashMap<>();
        request.put("agent_id", userId);
        request.put("user_token", userToken);
        request.put("message",message);
        // The dispute is keyed by the received record's transaction id, the value shown in
        // txtTransId.
        request.put("transactionid",received.getTransactionId());
        // the session token is kept out of the log
        HashMap<String, String> loggedRequest = new HashMap<>(request);
        loggedRequest.remove("user_token");
        // The logged copy holds agent_id, message and transactionid only.
        Log.e("message",loggedRequest.toString());
        Api.getService().raiseDmtDisputeBankit(request).enqueue(new Callback<JsonObject>() {
          @Override public void onResponse(@NonNull Call<JsonObject> call,
              @NonNull Response<JsonObject> response) {
            MyDialog.exit(waitDialog);
            // A 2xx response with a body closes the dialog and shows msg. Any other response
            // leaves the dialog open for a retry, while a network failure closes it.
            if (response.isSuccessful() && response.body() != null) {
              dialog.dismiss();
              showApiResult(response.body());
            } else {
              MyDialog.errorDialog(MoneyTransferReceived.this, "Invalid Request Response");
            }
          }

          @Override public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
            MyDialog.exit(waitDialog);
            dialog.dismiss();
            MyDialog.errorDialog(MoneyTransferReceived.this, t.getLocalizedMessage());
          }
        });

      } else {
        MyDialog.errorDialog(this, "Enter Your Dispute");
      }

    });
    cancel_btn.setOnClickListener(view -> {
      dialog.dismiss();
    });

    dialog.show();

  }

  /**
   * "status" must be present and numeric. "msg" is shown as plain text.
   */
  void showApiResult(JsonObject obj) {
      // "msg" must be present too. For any status value its text reaches MyDialog.errorDialog.
      int status = obj.get("status").getAsInt();
      if (status == Api.RESPONSE_YS) {
        MyDialog.errorDialog(this,obj.get("msg").getAsString());
      } else {
          MyDialog.errorDialog(this,obj.get("msg").getAsString());
      }
    }

  void populateReceivedInfo() {
    Intent intent = getIntent();
    // A missing extra leaves the layout defaults and no dispute listener. Any other serializable
    // type stored under "bankit" fails this cast.
    RecevidBankit.ReceivedList transferInfo =(RecevidBankit.ReceivedList) intent.getSerializableExtra("bankit");
    if (transferInfo != null) {
      ((TextView) findViewById(R.id.txtAmount)).setText(transferInfo.getAmount());
      ((TextView) findViewById(R.id.txtName)).setText(transferInfo.getSenderName());
      ((TextView) findViewById(R.id.txtMobile)).setText(transferInfo.getSenderMobile());
      ((TextView) findViewById(R.id.txtTransId)).setText(transferInfo.getTransactionId());
      ((TextView) findViewById(R.id.txtDate)).setText(transferInfo.getReceivedDate());
      ((TextView) findViewById(R.id.txtStatus)).setText(transferInfo.getReceivedStatus());

      // Views this record does not fill, such as the account, deducted amount and live id, keep
      // their layout text, and the wallet row is hidden.
      findViewById(R.id.wallet_relative).setVisibility(View.GONE);
      // getReceivedStatus must be non-null. Anything other than "Transaction Successful" (case
      // ignored) is drawn in the highlight color.
      if (!transferInfo.getReceivedStatus().equalsIgnoreCase("Transaction Successful")) {
        ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
      }


        findViewById(R.id.imgPdfDownload).setOnClickListener(view -> {
        });

      findViewById(R.id.btnDispute).setOnClickListener(view -> {
        showDisputeDialog(transferInfo);
      });
    }
  }

}
