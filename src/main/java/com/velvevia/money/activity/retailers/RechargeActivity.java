/*
 * Lets the user recharge a consumer number in two confirmed steps. On creation it loads the circle
 * and operator lists into pickers, and the picked items are stored in selectedOperator and
 * selectedCircle. Pressing recharge validates the input and asks the server for a quote of cost
 * and commission. The recharge request is sent only when the user confirms that quote in a dialog.
 * Every call is an RxJava Single run on the io scheduler, observed on the main thread and held in
 * one CompositeDisposable. Each response is handled the same way: error code 0 proceeds, a "Token
 * Expire" message logs the user out, and any other message is shown as an error.
 */
package com.velvevia.money.activity.retailers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.models.Circle;
import com.velvevia.money.models.Operator;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeActivity extends NewBaseActivity {

    EditText phoneNumberEdit;
    EditText operatorEdit;
    EditText circleEdit;
    EditText amountEdit;
    TextView viewPlan;

    /**
     * Stays null until a successful operator load, and each later load replaces it whole.
     * showOperatorList treats null and empty alike as "No Operator Found".
     */
    List<RecyclerItem> operatorList;
    List<RecyclerItem> circleList;

    /**
     * Set only by the picker click listeners and cleared after a successful recharge.
     * requestCommission will not send a quote request while either selection is null.
     */
    RecyclerItem selectedOperator;
    RecyclerItem selectedCircle;

    /**
     * Sent as "operator_type" to the operator, commission and recharge requests; taken from the
     * "recharge_type" extra.
     */
    String rechargeType;

    /**
     * Holds every pending request, so disposing it in onDestroy stops callbacks from touching
     * dialogs or views of a destroyed activity.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_mobile_recharge);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }


        // Must be created before initViews, because initViews starts both list loads at once and
        // they use apiService.
        apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so no result is delivered while the activity is being
        // torn down.
        disposable.dispose();
        super.onDestroy();
    }

    void initViews() {
        // Read once here; loadOperatorList, requestCommission and submitRecharge all reuse this
        // value.
        rechargeType = getIntent().getStringExtra("recharge_type");
        phoneNumberEdit = findViewById(R.id.edtPhoneNumber);
        amountEdit = findViewById(R.id.edtAmount);
        operatorEdit = findViewById(R.id.edtOperator);
        circleEdit = findViewById(R.id.edtCircle);
        viewPlan = findViewById(R.id.view_plan);

        TextInputLayout textInputLayout = findViewById(R.id.mob_num_til);
        textInputLayout.setHint("Consumer Number");
        viewPlan.setVisibility(View.GONE);


        // The button only starts the quote request; the recharge itself is sent from the
        // confirmation dialog.
        findViewById(R.id.btnRecharge).setOnClickListener(v -> requestCommission());
        operatorEdit.setOnClickListener(v -> showOperatorList());
        circleEdit.setOnClickListener(v -> showCircleList());

        // Both loads run at the same time, and each shows its own wait dialog. The user token is
        // the inherited userToken field.
        loadCircleList();
        loadOperatorList(rechargeType);
    }


    void loadCircleList() {

        // With no connection the request is skipped, so circleList stays null and the picker later
        // reports that nothing was found.
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);

        disposable.add(
                apiService.getMlapCircleList(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Circle>() {

                            @Override
                            public void onSuccess(Circle circleResponse) {
                                MyDialog.exit(waitDialog);
                                // For example, a non-zero code with the message "token expire" in
                                // any letter case logs out. A non-zero code with any other message
                                // shows that message.
                                if (circleResponse.getERRORCODE() == 0) {
                                    processCircleList(circleResponse);
                                } else if (circleResponse.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                                    logoutAndRedirectToLogin();
                                } else {
                                    MyDialog.errorDialog(RechargeActivity.this, circleResponse.getMESSAGE());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(RechargeActivity.this, e.getMessage());
                            }
                        })
        );
    }


    /**
     * Same flow as loadCircleList, but operatorType is sent as "operator_type" so the server
     * returns operators for that recharge type.
     */
    void loadOperatorList(final String operatorType) {

        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("operator_type", operatorType);
        params.put("token", userToken);

        disposable.add(
                apiService.getMlapOperatorList(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<Operator>() {

                            @Override
                            public void onSuccess(Operator operatorResponse) {
                                MyDialog.exit(waitDialog);
                                if (operatorResponse.getERRORCODE() == 0) {
                                    processOperatorList(operatorResponse, operatorType);
                                } else if (operatorResponse.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                                    logoutAndRedirectToLogin();
                                } else {
                                    MyDialog.errorDialog(RechargeActivity.this, operatorResponse.getMESSAGE());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(RechargeActivity.this, e.getMessage());
                            }
                        })
        );
    }


    /**
     * Checks in a fixed order: a valid number, then a non-empty amount, then both selections. The
     * first failed check shows its message and stops. The amount is only required to be non-empty
     * here.
     */
    void requestCommission() {
        String phoneNumber = phoneNumberEdit.getText().toString().trim();
        if (!MyUtils.isValidNumber(phoneNumber)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        }

        String amount = amountEdit.getText().toString().trim();
        if (amount.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter Recharge Amount");
            return;
        }

        if (selectedCircle == null || selectedOperator == null) {
            MyDialog.errorDialog(this, MsgConst.OPERATOR_SELECT);
            return;
        }

        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("operator_type", rechargeType);
        params.put("number", phoneNumber);
        params.put("amount", amount);
        // The circle's string id is the circle id set in processCircleList, and the operator's is
        // the operator code set in processOperatorList.
        params.put("circle_code", selectedCircle.getStringId());
        params.put("operator", selectedOperator.getStringId());

        disposable.add(
                apiService.getMlapCommission(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<JsonObject>() {

                            @Override
                            public void onSuccess(JsonObject jsonObject) {
                                MyDialog.exit(waitDialog);

                                // The trimmed number and amount are passed on to the confirmation
                                // dialog, so the recharge sent after confirming uses the same
                                // values that were quoted.
                                if (jsonObject.get("ERROR_CODE").getAsInt() == 0) {
                                    makePaymentDialog(jsonObject, phoneNumber, amount);
                                } else if (jsonObject.get("MESSAGE").getAsString().equalsIgnoreCase("Token Expire")) {
                                    logoutAndRedirectToLogin();
                                } else {
                                    MyDialog.errorDialog(RechargeActivity.this, jsonObject.get("MESSAGE").getAsString());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(RechargeActivity.this, e.getMessage());
                            }
                        })
        );
    }

    /**
     * Sends the same parameters as the quote request to the recharge endpoint. It has no
     * connectivity check or null check of its own. It is reached only from makePaymentDialog,
     * after requestCommission has checked both selections.
     */
    void submitRecharge(final String phoneNumber, final String amount) {
        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("operator_type", rechargeType);
        params.put("number", phoneNumber);
        params.put("amount", amount);
        params.put("circle_code", selectedCircle.getStringId());
        params.put("operator", selectedOperator.getStringId());

        disposable.add(
                apiService.recharge(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<JsonObject>() {

                            @Override
                            public void onSuccess(JsonObject jsonObject) {
                                MyDialog.exit(waitDialog);
                                if (jsonObject.get("ERROR_CODE").getAsInt() == 0) {
                                    // On a zero code, showRechargeResult shows the message and
                                    // resets the form.
                                    showRechargeResult(jsonObject);
                                } else if (jsonObject.get("MESSAGE").getAsString().equalsIgnoreCase("Token Expire")) {
                                    logoutAndRedirectToLogin();
                                } else {
                                    MyDialog.errorDialog(RechargeActivity.this, (jsonObject.get("MESSAGE").getAsString()));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(RechargeActivity.this, e.getMessage());
                            }
                        })
        );
    }

    /**
     * Turns each NETWORK entry into a picker item with the operator name as its display text and
     * the operator code as its string id. Building a new list means a repeat load replaces the old
     * entries rather than adding to them.
     */
    private void processOperatorList(Operator operator, String operatorType) {
        List<RecyclerItem> recyclerItemList = new ArrayList<>();
        for (Operator.NETWORK data : operator.getNETWORK()) {
            RecyclerItem recyclerItem = new RecyclerItem();
            recyclerItem.setFirstTextValue(data.getOperatorName());
            recyclerItem.setStringId(data.getOperatorCode());
            recyclerItemList.add(recyclerItem);
        }
        this.operatorList = recyclerItemList;
    }

    private void processCircleList(Circle circle) {
        List<RecyclerItem> recyclerItemList = new ArrayList<>();
        for (Circle.CIRCLE data : circle.getCIRCLE()) {
            RecyclerItem recyclerItem = new RecyclerItem();
            recyclerItem.setFirstTextValue(data.getCircleName());
            recyclerItem.setStringId(data.getCircleId());
            recyclerItemList.add(recyclerItem);
        }
        this.circleList = recyclerItemList;
    }

    private void showOperatorList() {

        // A size below 1 means the list is empty. The picker is not opened then, and the user sees
        // an error instead.
        if (operatorList == null || operatorList.size() < 1) {
            MyDialog.errorDialog(this, "No Operator Found");
            return;
        }

        RecyclerDialog dialog = new RecyclerDialog(this, operatorList, true);
        dialog.show();

        // The items are sorted by their display text, which is the operator name.
        dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        dialog.setCamelCase(true);
        dialog.setCancelable(false);
        dialog.setTitle("Select Operator");
        // Picking an item updates both the stored selection and the visible field, so
        // requestCommission sees the same operator the user sees.
        dialog.setOnItemClickListener((view, item, i) -> {

            selectedOperator = item;
            operatorEdit.setText(item.getFirstTextValue());
        });


        dialog.getScroller().setBubbleColor(-7367727);
        dialog.getScroller().setHandleColor(-10591026);
    }

    /**
     * Works like showOperatorList, but for circleList and selectedCircle.
     */
    private void showCircleList() {

        if (circleList == null || circleList.size() < 1) {
            MyDialog.errorDialog(this, "No Operator Found");
            return;
        }

        RecyclerDialog dialog = new RecyclerDialog(this, circleList, true);
        dialog.show();

        dialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        dialog.setCamelCase(true);
        dialog.setCancelable(false);
        dialog.setTitle("Select Operator");
        dialog.setOnItemClickListener((view, item, i) -> {
            // Replaces any earlier circle choice. The quote and the recharge both read
            // selectedCircle when they build their requests.
            selectedCircle = item;
            circleEdit.setText(item.getFirstTextValue());
        });


        dialog.getScroller().setBubbleColor(-7367727);
        dialog.getScroller().setHandleColor(-10591026);
    }

    /**
     * Shows the server message in the same dialog used for errors. On a zero code it clears the
     * number, amount, operator and circle fields and both selections, so the next recharge needs
     * fresh picks.
     */
    void showRechargeResult(JsonObject jsonObject) {
        String msg = jsonObject.get("MESSAGE").getAsString();
        MyDialog.errorDialog(this, msg);
        // This method is called only from submitRecharge's zero-code branch, so on that path the
        // reset block below always runs.
        int errorCode = jsonObject.get("ERROR_CODE").getAsInt();
        if (errorCode == 0) {
            phoneNumberEdit.setText("");
            amountEdit.setText("");
            operatorEdit.setText("");
            circleEdit.setText("");
            selectedOperator = null;
            selectedCircle = null;
        }
    }

    /**
     * Reads "DEDUCTED_AMT" and "COMMISSION" from the quote as strings and formats each with
     * MyUtils.formatStringDouble at precision 2. It shows them with the number, the selected
     * operator's name and the amount.
     */
    private void makePaymentDialog(JsonObject jsonObject, final String phoneNumber, final String amount) {
        final String deductedAmount = MyUtils.formatStringDouble(jsonObject.get("DEDUCTED_AMT").getAsString(), 2);
        final String commission = MyUtils.formatStringDouble(jsonObject.get("COMMISSION").getAsString(), 2);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_confirm_dialog);

        if (dialog.getWindow() != null) {
            // Stretches the dialog to full screen width, with height sized to its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ((TextView) dialog.findViewById(R.id.mob_num_txv)).setText("Mobile No: " + phoneNumber);
        ((TextView) dialog.findViewById(R.id.operator_txv)).setText("Operator: " + selectedOperator.getFirstTextValue());
        ((TextView) dialog.findViewById(R.id.amt_txv)).setText("Amount: " + amount);
        ((TextView) dialog.findViewById(R.id.yourCost)).setText("Your Cost: " + deductedAmount);
        ((TextView) dialog.findViewById(R.id.yourComm)).setText("Your Commission: " + commission);

        // The dialog is dismissed before the recharge starts, so its confirm button cannot be
        // pressed again for the same quote.
        dialog.findViewById(R.id.subbmit).setOnClickListener(v -> {
            dialog.dismiss();
            submitRecharge(phoneNumber, amount);
        });

        // Cancelling sends nothing and keeps the entered fields and selections, so the user can
        // request a new quote straight away.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Clears the stored user data, then opens login with NEW_TASK and CLEAR_TASK. This empties the
     * back stack so Back cannot return to this screen.
     */
    void logoutAndRedirectToLogin() {
        UserData.logOut(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
