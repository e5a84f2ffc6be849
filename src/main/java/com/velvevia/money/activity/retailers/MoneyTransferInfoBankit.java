/*
 * Shows one Bankit transfer record, passed in the Intent under "bankit", and lets the user file a
 * dispute about it. onCreate inflates the shared transfer-info layout and calls
 * populateTransferInfo, which fills the text views, hides the wallet row and binds the dispute
 * button to showDisputeDialog. The dialog posts the typed message with the record's topup
 * transaction id through Retrofit's enqueue, whose callbacks run on the Android main thread.
 * showApiResult then shows the server's msg text.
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
import com.velvevia.money.models.DMTHistoryBankit;
import com.velvevia.money.utils.MyDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferInfoBankit extends NewBaseActivity {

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
    populateTransferInfo();
  }

  void showDisputeDialog(DMTHistoryBankit.Item transfer) {
    // A new dialog is built for each tap. Because setCancelable(false) is set, Back and outside
    // touches cannot close it; only the cancel button or a finished request can.
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dispute_dialog_bankit);
    dialog.setCancelable(false);
    Button okay_btn = dialog.findViewById(R.id.subbmit);
    Button cancel_btn = dialog.findViewById(R.id.cancel_btn);

    EditText messageEdit =  dialog.findViewById(R.id.pin_edt);

    okay_btn.setOnClickListener(view -> {
      String message=messageEdit.getText().toString().trim();
      // A message that is empty or only whitespace sends nothing and keeps the dialog open,
      // showing an error on top of it.
      if (!message.isEmpty()) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);
        HashMap<String, String> request = new HashMap<>();
        request.put("agent_id", userId);
        request.put("user_token", userToken);
        request.put("message",message);
        // The dispute targets the topup transaction id, the same value shown in txtTransId.
        request.put("transactionid",transfer.getTopupTrid());
        // the session token is kept out of the log
        HashMap<String, String> loggedRequest = new HashMap<>(request);
        loggedRequest.remove("user_token");
        // Logged at error level, carrying only agent_id, message and transactionid.
        Log.e("message",loggedRequest.toString());
        Api.getService().raiseDmtDisputeBankit(request).enqueue(new Callback<JsonObject>() {
          @Override public void onResponse(@NonNull Call<JsonObject> call,
              @NonNull Response<JsonObject> response) {
            MyDialog.exit(waitDialog);
            // Only a 2xx response with a parsed body closes the dispute dialog. Otherwise the
            // dialog stays open with the typed text for another try, while onFailure closes it.
            if (response.isSuccessful() && response.body() != null) {
              dialog.dismiss();
              showApiResult(response.body());
            } else {
              MyDialog.errorDialog(MoneyTransferInfoBankit.this, "Invalid Request Response");
            }
          }

          @Override public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
            MyDialog.exit(waitDialog);
            dialog.dismiss();
            MyDialog.errorDialog(MoneyTransferInfoBankit.this, t.getLocalizedMessage());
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
   * "status" must be present and numeric.
   */
  void showApiResult(JsonObject obj) {
      // "msg" must be present as well. Its text is shown through MyDialog.errorDialog whatever the
      // status value.
      int status = obj.get("status").getAsInt();
      if (status == Api.RESPONSE_YS) {
        MyDialog.errorDialog(this,obj.get("msg").getAsString());
      } else {
          MyDialog.errorDialog(this,obj.get("msg").getAsString());
      }
    }

  void populateTransferInfo() {
    Intent intent = getIntent();
    // If the extra is missing, all binding is skipped and the dispute button keeps no listener. An
    // extra of another type fails the cast.
    DMTHistoryBankit.Item transferInfo =(DMTHistoryBankit.Item) intent.getSerializableExtra("bankit");
    if (transferInfo != null) {
      ((TextView) findViewById(R.id.txtAmount)).setText(transferInfo.getAmount());
      ((TextView) findViewById(R.id.txtName)).setText(transferInfo.getBeneName());
      ((TextView) findViewById(R.id.txtMobile)).setText(transferInfo.getMobile());
      ((TextView) findViewById(R.id.txtAccountNum)).setText(transferInfo.getBeneAc());
      ((TextView) findViewById(R.id.txtDeductAmount)).setText(transferInfo.getChargedAmount());
      ((TextView) findViewById(R.id.txtLiveId)).setText(transferInfo.getOprId());
      ((TextView) findViewById(R.id.txtTransId)).setText(transferInfo.getTopupTrid());
      ((TextView) findViewById(R.id.txtDate)).setText(transferInfo.getDate());
      ((TextView) findViewById(R.id.txtBalance)).setText(transferInfo.getWalletBalance());
      ((TextView) findViewById(R.id.txtStatus)).setText(transferInfo.getStatus());

      // The wallet row is hidden on this screen, even though txtBalance is still filled above.
      findViewById(R.id.wallet_relative).setVisibility(View.GONE);
      // getStatus must be non-null. Any value other than "Transaction Successful" (case ignored)
      // is drawn in the highlight color.
      if (!transferInfo.getStatus().equalsIgnoreCase("Transaction Successful")) {
        ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
      }


        findViewById(R.id.imgPdfDownload).setOnClickListener(view -> {
        });

      // Every bound record gets a dispute button, whatever its status.
      findViewById(R.id.btnDispute).setOnClickListener(view -> {
        showDisputeDialog(transferInfo);
      });
    }
  }

}
