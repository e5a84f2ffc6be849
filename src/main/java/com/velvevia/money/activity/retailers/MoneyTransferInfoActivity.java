/*
 * Shows one money transfer record, passed in the launching Intent under "transfer", and lets the
 * user check its status with the server. onCreate inflates the shared transfer-info layout and
 * builds an ApiService before calling populateTransferInfo, which fills the text views and binds
 * the dispute button to showStatus. showStatus runs an RxJava Single on the io scheduler and
 * handles the result on the main thread. The subscription goes into a CompositeDisposable that
 * onDestroy disposes. If the status call returns a "Token Expire" message, logOutToLogin ends the
 * session and returns to the login screen.
 */
package com.velvevia.money.activity.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.Api;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.models.MoneyHistory;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyTransferInfoActivity extends NewBaseActivity {

    private static int DISPUTE_SELECT = 0;
    private static int DISPUTE_NOT_CREATED = 1;
    private static int DISPUTE_WRONG_ACCOUNT = 2;
    private static int DISPUTE_WRONG_IFSC = 3;
    Button disputeButton;

  String[] disputeReasons = new String[]{
    "Select Dispute Reason", "Money Not Created",
    "Money Transfer to Wrong Account",
    "Money Transfer to Wrong bank/ifsc"};
  private String disputeReason = "";
  int reasonIndex = 0;
  /**
   * Holds the subscriptions started by showStatus, so onDestroy can cancel status calls that are
   * still pending before their callbacks use this activity.
   */
  private CompositeDisposable disposable = new CompositeDisposable();
  ApiService apiService;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.z_activity_money_transfer_info);
    // Created once per activity before populateTransferInfo runs. showStatus depends on this
    // field, and the dispute button is wired only after it is set.
    apiService= ApiClient.getClient(this).create(ApiService.class);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }
    populateTransferInfo();
  }

  @Override
  protected void onDestroy() {
    // Disposing before super.onDestroy cancels in-flight status requests, so their observers never
    // call MyDialog with a destroyed activity.
    disposable.dispose();
    super.onDestroy();
  }


  /**
   * Sends the trimmed message as a dispute for the transfer's transaction id, using userId and
   * userToken inherited from NewBaseActivity. A message that is empty or only whitespace shows an
   * error and sends nothing.
   */
  private void submitDispute(EditText editText, MoneyHistory.DATum transfer,Dialog dialog,View view) {
    String userMessage=editText.getText().toString().trim();
    if (!userMessage.isEmpty()) {
      Dialog waitDialog = MyDialog.getFullWaitDialog(this);
      MyDialog.show(waitDialog);
      HashMap<String, String> request = new HashMap<>();
      request.put("agent_id", userId);
      request.put("user_token", userToken);
      request.put("message",userMessage);
      request.put("transactionid",transfer.getTransactionId());
      Api.getService().raiseDmtDisputeBankit(request).enqueue(new Callback<JsonObject>() {
        @Override public void onResponse(@NonNull Call<JsonObject> call,
            @NonNull Response<JsonObject> response) {
          MyDialog.exit(waitDialog);
          // Only a 2xx response with a parsed body closes the dispute dialog, so the user can
          // retry after a bad response. A network failure in onFailure closes it as well.
          if (response.isSuccessful() && response.body() != null) {
            dialog.dismiss();
            showApiResult(response.body());
          } else {
            MyDialog.errorDialog(MoneyTransferInfoActivity.this, "Invalid Request Response");
          }
        }

        @Override public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
          MyDialog.exit(waitDialog);
          dialog.dismiss();
          MyDialog.errorDialog(MoneyTransferInfoActivity.this, t.getLocalizedMessage());
        }
      });

    } else {
      MyDialog.errorDialog(this, "Enter Your Dispute");
    }
  }

  private static void dismissDispute(Dialog dialog,View view){
    dialog.dismiss();
  }
  private void showStatus(MoneyHistory.DATum transfer) {
    // The full-screen wait dialog is closed in both onSuccess and onError, so every finished
    // request removes it.
    Dialog waitDialog = MyDialog.getFullWaitDialog(this);
    MyDialog.show(waitDialog);
    HashMap<String,String> params=new HashMap<>();
    params.put("token", userToken);
    // The status lookup is keyed by the agent transaction id, which is the same value shown in
    // txtLiveId.
    params.put("agent_tranid", transfer.getAgentTrid());


    disposable.add(apiService.statusDmt(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSingleObserver<JsonObject>() {

              @Override
              public void onSuccess(JsonObject result) {
                MyDialog.exit(waitDialog);
                // An ERROR_CODE of 0 shows MESSAGE to the user. Any other code acts only when
                // MESSAGE equals "Token Expire" (case ignored); otherwise nothing further is
                // shown. Both fields must be present, because a missing key makes get() return
                // null and the callback throws.
                if (result.get("ERROR_CODE").getAsInt()==0){
                  MyDialog.errorDialog(MoneyTransferInfoActivity.this, result.get("MESSAGE").getAsString());
                }else if (result.get("MESSAGE").getAsString().equalsIgnoreCase("Token Expire")){
                  logOutToLogin();
                }
              }

              @Override
              public void onError(Throwable e) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(MoneyTransferInfoActivity.this, e.getMessage());
              }
            }));
  }

  /**
   * "status" must be present and numeric. "msg" is shown as plain text.
   */
  void showApiResult(JsonObject obj) {
      // "msg" must be present too. For any status value, its text is passed to
      // MyDialog.errorDialog.
      int status = obj.get("status").getAsInt();
      if (status == Api.RESPONSE_YS) {
        MyDialog.errorDialog(this,obj.get("msg").getAsString());
      } else {
          MyDialog.errorDialog(this,obj.get("msg").getAsString());
      }
    }

  void populateTransferInfo() {
    Intent intent = getIntent();
    // If the "transfer" extra is missing, every view keeps its layout default and the dispute
    // button gets no listener. An extra of another serializable type fails this cast.
    MoneyHistory.DATum transferInfo =(MoneyHistory.DATum) intent.getSerializableExtra("transfer");
    if (transferInfo != null) {
      ((TextView) findViewById(R.id.txtAmount)).setText(transferInfo.getAmount());
      ((TextView) findViewById(R.id.txtName)).setText(transferInfo.getBeneName());
      ((TextView) findViewById(R.id.txtMobile)).setText(transferInfo.getMobile());
      ((TextView) findViewById(R.id.txtAccountNum)).setText(transferInfo.getBeneAc());
      ((TextView) findViewById(R.id.txtDeductAmount)).setText(transferInfo.getDeductedAmount());
      ((TextView) findViewById(R.id.txtLiveId)).setText(transferInfo.getAgentTrid());
      ((TextView) findViewById(R.id.txtTransId)).setText(transferInfo.getTransactionId());
      ((TextView) findViewById(R.id.txtDate)).setText(transferInfo.getRefNo());
      ((TextView) findViewById(R.id.txtBalance)).setText(transferInfo.getDateCreated());
      ((TextView) findViewById(R.id.txtStatus)).setText(transferInfo.getStatus());
      ((TextView) findViewById(R.id.commission)).setText("Reference No.");
      // getStatus must be non-null here. Any status other than "Transaction Successful" (case
      // ignored) is drawn in the highlight color.
      if (!transferInfo.getStatus().equalsIgnoreCase("Transaction Successful")) {
        ((TextView) findViewById(R.id.txtStatus)).setTextColor(Color.parseColor("#FF3349"));
      }

        findViewById(R.id.imgPdfDownload).setOnClickListener(view -> {
      });
      disputeButton=findViewById(R.id.btnDispute);
      // Only a status equal to "success" (case ignored) disables and grays the button. The click
      // listener below is attached in every case.
      if(transferInfo.getStatus().equalsIgnoreCase("success")){
        disputeButton.setEnabled(false);
        disputeButton.setBackgroundColor(getResources().getColor(R.color.gray));
      }
      disputeButton.setOnClickListener(view -> showStatus(transferInfo));
    }
  }


/**
 * Clears the stored session through UserData.logOut, then starts LoginActivity. NEW_TASK together
 * with CLEAR_TASK drops every activity in the current task, so Back cannot return here, and finish
 * ends this instance.
 */
void  logOutToLogin(){
    UserData.logOut(this);
    Intent intent = new Intent(this, LoginActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
}

}
