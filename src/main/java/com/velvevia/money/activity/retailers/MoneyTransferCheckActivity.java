/*
 * Runs the sender side of money transfer against two back ends. The Insta requests go through
 * apiService as RxJava Singles collected in disposable, while the Bankit requests are Retrofit
 * calls enqueued on Api.getService() and are not added to that container. Control runs
 * checkSender, then showSender, then checkBankitSender; registerSender and verifySenderOtp both
 * loop back into checkSender, and bankitSenderCallback ends in showBankitTabs. The steps share
 * pendingRemitterId, the tabs adapter and viewPager built by showSender, and the sender values
 * kept in UserData, which the beneficiary requests read back.
 */
package com.velvevia.money.activity.retailers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.adapters.ViewPagerAdapter;
import com.velvevia.money.api.Api;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.fragments.retailers.MoneyTransferBeneficiaryListBankit;
import com.velvevia.money.fragments.retailers.MoneyTransferBeneficiaryListFragment;
import com.velvevia.money.fragments.retailers.MoneyTransferHistoryBankit;
import com.velvevia.money.fragments.retailers.MoneyTransferHistoryFragment;
import com.velvevia.money.models.AddBeneficiaryBankit;
import com.velvevia.money.models.BankListBankit;
import com.velvevia.money.models.DMTRegister;
import com.velvevia.money.models.DmtLoginInsta;
import com.velvevia.money.models.DmtRegInsta;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Money transfer entry. The sender (remitter) is looked up by mobile number; an unknown sender is
 * registered and confirmed by OTP. A found sender is stored in UserData (mobile, remitter id,
 * remaining limit), which the beneficiary and history tabs read, and the tabs are then shown.
 * The sender is then checked in on the Bankit side, whose two tabs are added once it is.
 */
public class MoneyTransferCheckActivity extends NewBaseActivity {

    /**
     * Stages of the screen, switched only by visibility: the register and OTP panels swap during
     * the Insta flow, lytSender gives way to lytTabs in showSender, and lytBankitOtp appears on a
     * Bankit status 2.
     */
    View lytSender, lytSenderRegister, lytSenderOtp, lytTabs, lytBankitOtp;
    EditText senderMobileInput, senderNameInput, senderSurnameInput, senderPincodeInput, otpInput, bankitOtpInput;
    TextView senderView;
    ViewPager viewPager;
    /**
     * Both are null until showSender runs; showBankitTabs appends to this same adapter, so it
     * relies on showSender having run first.
     */
    ViewPagerAdapter tabs;

    /**
     * Remitter id returned by registration; sent with the OTP that confirms it.
     */
    String pendingRemitterId;

    /**
     * Every Insta request's subscription is added here, so that onDestroy can cancel them all at
     * once.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_money_transfer_check);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setTitle("Money Transfer");
        }

        // Used for the Insta calls only; the Bankit calls go through Api.getService() instead.
        apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);

        lytSender = findViewById(R.id.lytSender);
        lytSenderRegister = findViewById(R.id.lytSenderRegister);
        lytSenderOtp = findViewById(R.id.lytSenderOtp);
        lytTabs = findViewById(R.id.lytTabs);
        lytBankitOtp = findViewById(R.id.lytBankitOtp);
        senderMobileInput = findViewById(R.id.edtSenderMobile);
        senderNameInput = findViewById(R.id.edtSenderName);
        senderSurnameInput = findViewById(R.id.edtSenderSurname);
        senderPincodeInput = findViewById(R.id.edtSenderPincode);
        otpInput = findViewById(R.id.edtSenderOtp);
        bankitOtpInput = findViewById(R.id.edtBankitOtp);
        senderView = findViewById(R.id.txtSender);

        // The last sender used is offered again.
        senderMobileInput.setText(UserData.getDmtUserMobile(this));

        findViewById(R.id.btnCheckSender).setOnClickListener(v -> checkSender());
        findViewById(R.id.btnRegisterSender).setOnClickListener(v -> registerSender());
        findViewById(R.id.btnVerifyOtp).setOnClickListener(v -> verifySenderOtp());
        findViewById(R.id.btnVerifyBankitOtp).setOnClickListener(v -> verifyBankitOtp());
        // false selects the Insta form; the Bankit button first loads the bank list and then opens
        // the same form with true.
        findViewById(R.id.btnAddBeneficiary).setOnClickListener(v -> showAddBeneficiaryDialog(false));
        findViewById(R.id.btnAddBankitBeneficiary).setOnClickListener(v -> showAddBankitBeneficiaryDialog());
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cancels pending Insta replies, so their onSuccess and
        // onError no longer run against this screen.
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * Looks the sender up. A found sender opens the tabs; any other reply offers registration
     * with the server's message.
     */
    void checkSender() {
        String mobile = senderMobileInput.getText().toString().trim();
        // Input is checked before any dialog is created, so these early returns leave nothing to
        // dismiss.
        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        // Dismissed first thing in both onSuccess and onError, so every reply path clears it.
        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("mobile", mobile);

        disposable.add(apiService.dmtCustomerValidate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DmtLoginInsta>() {
                    @Override
                    public void onSuccess(DmtLoginInsta response) {
                        MyDialog.exit(waitDialog);
                        // Both conditions are needed: ERRORCODE 0 with no REMITTERDETAILS falls
                        // through to the else branch and opens registration.
                        if (response.getERRORCODE() == 0 && response.getREMITTERDETAILS() != null) {
                            showSender(mobile, response.getREMITTERDETAILS());
                        } else if (response.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            logoutAndRedirectToLogin();
                        } else {
                            // Hiding the OTP panel keeps only one of register and OTP visible when
                            // a lookup follows an earlier registration attempt.
                            lytSenderOtp.setVisibility(View.GONE);
                            lytSenderRegister.setVisibility(View.VISIBLE);
                            MyDialog.errorDialog(MoneyTransferCheckActivity.this, response.getMESSAGE());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(MoneyTransferCheckActivity.this, e.getMessage());
                    }
                }));
    }

    /**
     * Registers the sender under the mobile number entered above. A sender the server reports as
     * verified is looked up at once; otherwise the OTP step follows.
     */
    void registerSender() {
        // Re-read from the lookup field, so the number registered is whatever the field holds at
        // the moment Register is pressed.
        String mobile = senderMobileInput.getText().toString().trim();
        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }
        String name = senderNameInput.getText().toString().trim();
        if (name.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_FIRST_ENTER);
            return;
        }
        String surname = senderSurnameInput.getText().toString().trim();
        if (surname.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_LAST_ENTER);
            return;
        }
        String pincode = senderPincodeInput.getText().toString().trim();
        if (pincode.isEmpty()) {
            MyDialog.errorDialog(this, "Please enter pincode.");
            return;
        }

        // Reached only once all four fields pass their checks.
        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("surname", surname);
        params.put("pincode", pincode);

        disposable.add(apiService.dmtCustomerAdd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DmtRegInsta>() {
                    @Override
                    public void onSuccess(DmtRegInsta response) {
                        MyDialog.exit(waitDialog);
                        if (response.getERRORCODE() == 0 && response.getREMITTERDETAILS() != null) {
                            // Kept for verifySenderOtp, which sends it as remitterid.
                            pendingRemitterId = response.getREMITTERDETAILS().getId();
                            // Integer.valueOf(1).equals(...) is false for null as well as for any
                            // other value, so a missing isVerified leads to the OTP step, not to a
                            // lookup.
                            if (Integer.valueOf(1).equals(response.getREMITTERDETAILS().getIsVerified())) {
                                // An already verified sender needs no OTP; checkSender opens its
                                // own wait dialog and sends its own request.
                                checkSender();
                            } else {
                                lytSenderRegister.setVisibility(View.GONE);
                                lytSenderOtp.setVisibility(View.VISIBLE);
                                // The server's message goes through the error dialog even on this
                                // successful branch.
                                MyDialog.errorDialog(MoneyTransferCheckActivity.this, response.getMESSAGE());
                            }
                        } else if (response.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            logoutAndRedirectToLogin();
                        } else {
                            MyDialog.errorDialog(MoneyTransferCheckActivity.this, response.getMESSAGE());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(MoneyTransferCheckActivity.this, e.getMessage());
                    }
                }));
    }

    /**
     * Confirms the registration with the OTP sent to the sender, then looks the sender up again.
     */
    void verifySenderOtp() {
        // Only emptiness is checked; the length and digits of the code are left to the server.
        String otp = otpInput.getText().toString().trim();
        if (otp.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.OTP_ENTER);
            return;
        }

        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("mobile", senderMobileInput.getText().toString().trim());
        // Holds the id from the last successful registerSender reply in this activity.
        params.put("remitterid", pendingRemitterId);
        params.put("otp", otp);

        disposable.add(apiService.dmtValidateOtp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<DMTRegister>() {
                    @Override
                    public void onSuccess(DMTRegister response) {
                        MyDialog.exit(waitDialog);
                        if (response.getERRORCODE() == 0) {
                            // Clearing the code and hiding its panel before the lookup means a
                            // later failed lookup shows only the register panel.
                            otpInput.setText("");
                            lytSenderOtp.setVisibility(View.GONE);
                            checkSender();
                        } else if (response.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            logoutAndRedirectToLogin();
                        } else {
                            MyDialog.errorDialog(MoneyTransferCheckActivity.this, response.getMESSAGE());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(MoneyTransferCheckActivity.this, e.getMessage());
                    }
                }));
    }

    /**
     * Stores the sender for the tabs, then replaces the sender form with the beneficiary and
     * history tabs.
     */
    void showSender(String mobile, DmtLoginInsta.REMITTERDETAILS remitter) {
        // Stored before the fragments below are created, so they find the sender in UserData when
        // they load.
        UserData.setDmtUserMobile(this, mobile);
        UserData.setRemitterId(this, remitter.getId());
        // Kept as text via String.valueOf; the label on the next line reads it back from UserData
        // rather than from the reply.
        UserData.setRemainingLimit(this, String.valueOf(remitter.getRemaininglimit()));

        senderView.setText("Sender: " + remitter.getName() + " (" + mobile + ")   Limit: "
                + UserData.getRemainingLimit(this));

        // Each call builds a fresh adapter holding only the two Insta tabs, and it replaces
        // whatever adapter the pager had.
        tabs = new ViewPagerAdapter(getSupportFragmentManager());
        tabs.addFragment(new MoneyTransferBeneficiaryListFragment(), "Beneficiaries");
        tabs.addFragment(new MoneyTransferHistoryFragment(), "History");

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(tabs);
        // With two tabs the limit is 1, so both pages stay created; showBankitTabs raises it when
        // it adds two more.
        viewPager.setOffscreenPageLimit(tabs.getCount() - 1);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        lytSender.setVisibility(View.GONE);
        lytTabs.setVisibility(View.VISIBLE);
        // The Bankit check starts only once the Insta sender is found, with the same mobile and
        // the name from the Insta reply.
        checkBankitSender(mobile, remitter.getName());
    }

    /**
     * Checks the sender in on the Bankit side (bankit/dmt_add_cust.php); the reply handling is
     * bankitSenderCallback's.
     */
    void checkBankitSender(String mobile, String name) {
        // Created here but shown inside bankitParams; the callback exits it.
        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        HashMap<String, String> params = bankitParams(waitDialog);
        params.put("mobile", mobile);
        params.put("name", name);
        // verifyBankitOtp reuses the same callback, so a lookup reply and an OTP reply are handled
        // alike.
        Api.getService().dmtBankitCustomerAdd(params).enqueue(bankitSenderCallback(waitDialog, mobile));
    }

    /**
     * Status 1: the Bankit sender is stored with its balances and its tabs are added. Status 2: the
     * sender was sent an OTP, which lytBankitOtp asks for.
     */
    Callback<JsonObject> bankitSenderCallback(Dialog waitDialog, String mobile) {
        return new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(waitDialog);
                // Retrofit gives a null body for a non-2xx HTTP reply as well as for an empty one;
                // both end in the fixed message.
                JsonObject body = response.body();
                if (body == null) {
                    MyDialog.errorDialog(MoneyTransferCheckActivity.this, "Invalid Request Response");
                } else if (body.get("status").getAsInt() == 1) {
                    lytBankitOtp.setVisibility(View.GONE);
                    // The balances are stored before the tabs are added, so the Bankit fragments
                    // find them when they load.
                    storeBankitSender(MoneyTransferCheckActivity.this, mobile, body.getAsJsonObject("item"));
                    showBankitTabs();
                } else if (body.get("status").getAsInt() == 2) {
                    Toast.makeText(MoneyTransferCheckActivity.this, body.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    // The message appears as a toast, not a dialog, and the OTP panel opens;
                    // verifyBankitOtp then sends the code and its reply comes back through this
                    // same callback.
                    lytBankitOtp.setVisibility(View.VISIBLE);
                } else {
                    MyDialog.errorDialog(MoneyTransferCheckActivity.this, body.get("msg").getAsString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(MoneyTransferCheckActivity.this, t.getLocalizedMessage());
            }
        };
    }

    /** Confirms the Bankit sender with the OTP it was sent (bankit/dmt_sender_reg_otp.php). */
    void verifyBankitOtp() {
        // Only emptiness is checked, as for the Insta OTP.
        String otp = bankitOtpInput.getText().toString().trim();
        if (otp.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.OTP_ENTER);
            return;
        }
        // Taken from UserData, where showSender saved it, so it is the same mobile that
        // checkBankitSender sent.
        String mobile = UserData.getDmtUserMobile(this);
        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        HashMap<String, String> params = bankitParams(waitDialog);
        params.put("mobile", mobile);
        params.put("otp", otp);
        Api.getService().dmtBankitOTP(params).enqueue(bankitSenderCallback(waitDialog, mobile));
    }

    /** Shows the wait dialog; the params of a Bankit request, with the session's user_token and agent_id. */
    HashMap<String, String> bankitParams(Dialog waitDialog) {
        // Callers get the wait dialog already showing, so each Bankit request has to end in a
        // callback that exits it.
        MyDialog.show(waitDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", userToken);
        // The session's userId goes out as agent_id.
        params.put("agent_id", userId);
        return params;
    }

    /** Stores the Bankit sender's mobile and, from a reply's item, its balances (walletbal, remaining_limit). */
    public static void storeBankitSender(Context context, String mobile, JsonObject item) {
        // The mobile is stored whatever the reply holds; both balances are read with getAsString
        // and are kept as the text the server sent.
        UserData.setDMTBankitUserMobile(context, mobile);
        UserData.setDmtBankitWalletBalance(context, item.get("walletbal").getAsString());
        UserData.setDmtBankitRemainBalance(context, item.get("remaining_limit").getAsString());
    }

    /** Adds the Bankit beneficiary and history tabs beside the Insta ones, and the Bankit add entry. */
    void showBankitTabs() {
        // Appended after the two Insta tabs, at positions 2 and 3.
        tabs.addFragment(new MoneyTransferBeneficiaryListBankit(), "Bankit Beneficiaries");
        tabs.addFragment(new MoneyTransferHistoryBankit(), "Bankit History");
        // Without this the ViewPager keeps its old count of 2 and never shows the new pages.
        tabs.notifyDataSetChanged();
        // Four tabs give a limit of 3, so all four pages stay created.
        viewPager.setOffscreenPageLimit(tabs.getCount() - 1);
        // The Bankit add entry appears only once the Bankit sender is stored.
        findViewById(R.id.btnAddBankitBeneficiary).setVisibility(View.VISIBLE);
    }

    /**
     * The new beneficiary form. Add sends it for the stored sender: Insta's server then sends the
     * sender an OTP, which the OTP dialog confirms; a Bankit recipient also needs its bank picked.
     */
    Dialog showAddBeneficiaryDialog(boolean bankit) {
        // One layout serves both flows; the dialog is returned so the Bankit path can reveal and
        // wire its bank field.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.z_dialog_add_beneficiary);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The captured flag picks the request; the form stays open on a validation or server error
        // and closes only on success or Cancel.
        dialog.findViewById(R.id.btnAddBene).setOnClickListener(v -> {
            if (bankit) addBankitBeneficiary(dialog);
            else addBeneficiary(dialog);
        });
        dialog.findViewById(R.id.btnCancelBene).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /** The form's name, mobile, account and IFSC; null, with the message shown, when one is missing. */
    HashMap<String, String> readBeneficiaryForm(Dialog form) {
        // Checks run in the form's order and stop at the first failure, so only one message shows
        // at a time.
        String name = ((EditText) form.findViewById(R.id.edtBeneName)).getText().toString().trim();
        if (name.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_ENTER);
            return null;
        }
        String mobile = ((EditText) form.findViewById(R.id.edtBeneMobile)).getText().toString().trim();
        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return null;
        }
        String account = ((EditText) form.findViewById(R.id.edtBeneAccount)).getText().toString().trim();
        if (account.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter Account Number");
            return null;
        }
        // Uppercased before the check and send, e.g. "abcd0123456" becomes "ABCD0123456".
        String ifsc = ((EditText) form.findViewById(R.id.edtBeneIfsc)).getText().toString().trim().toUpperCase();
        if (ifsc.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter IFSC Number");
            return null;
        }
        // Keys use the Insta names; addBankitBeneficiary renames mobile before sending.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("account", account);
        params.put("ifsc", ifsc);
        return params;
    }

    /**
     * Sends the form for the Insta sender stored in UserData; on success the form closes and the
     * returned beneficiaryid is passed to the OTP dialog.
     */
    void addBeneficiary(Dialog form) {
        HashMap<String, String> params = readBeneficiaryForm(form);
        // Null means a field failed and its message is already shown, so no wait dialog is opened.
        if (params == null) return;

        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        params.put("token", userToken);
        // The remitter id saved by showSender ties the beneficiary to the current sender.
        params.put("remitterid", UserData.getRemitterId(this));

        disposable.add(apiService.addDmtBenfAccount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        MyDialog.exit(waitDialog);
                        String message = response.get("MESSAGE").getAsString();
                        if (response.get("ERROR_CODE").getAsInt() == 0) {
                            form.dismiss();
                            // verifyBenfAccount needs this id to confirm the beneficiary.
                            showBeneficiaryOtpDialog(response.getAsJsonObject("DATA").get("beneficiaryid").getAsString());
                        } else if (message.equalsIgnoreCase("Token Expire")) {
                            logoutAndRedirectToLogin();
                        } else {
                            MyDialog.errorDialog(MoneyTransferCheckActivity.this, message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(MoneyTransferCheckActivity.this, e.getMessage());
                    }
                }));
    }

    /**
     * Confirms the new beneficiary with the OTP sent to the sender; on success the beneficiary
     * tab reloads its list.
     */
    void showBeneficiaryOtpDialog(String beneficiaryId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_confirm_dialog);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText otpEdit = dialog.findViewById(R.id.otp);
        // The resend link is hidden, so the only ways out are entering the code or closing.
        dialog.findViewById(R.id.resent).setVisibility(View.GONE);
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.submit).setOnClickListener(v -> {
            String otp = otpEdit.getText().toString().trim();
            if (otp.isEmpty()) {
                MyDialog.errorDialog(this, MsgConst.OTP_ENTER);
                return;
            }
            final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
            MyDialog.show(waitDialog);
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userToken);
            params.put("remitterid", UserData.getRemitterId(this));
            // The same beneficiary id that addBeneficiary got back in DATA.
            params.put("beneficiaryid", beneficiaryId);
            params.put("otp", otp);
            disposable.add(apiService.verifyBenfAccount(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject response) {
                            MyDialog.exit(waitDialog);
                            String message = response.get("MESSAGE").getAsString();
                            if (response.get("ERROR_CODE").getAsInt() == 0) {
                                dialog.dismiss();
                                // The beneficiary fragment reloads in place, so the new entry
                                // shows without reopening the screen.
                                reloadTab(MoneyTransferBeneficiaryListFragment.class);
                            } else if (message.equalsIgnoreCase("Token Expire")) {
                                logoutAndRedirectToLogin();
                                return;
                            }
                            // Reached after success as well, so the server's MESSAGE is shown in
                            // both cases; only token expiry returns before it.
                            MyDialog.errorDialog(MoneyTransferCheckActivity.this, message);
                        }

                        @Override
                        public void onError(Throwable e) {
                            MyDialog.exit(waitDialog);
                            MyDialog.errorDialog(MoneyTransferCheckActivity.this, e.getMessage());
                        }
                    }));
        });
        dialog.show();
    }

    /** The list of the tab of this type loads again. */
    void reloadTab(Class<? extends NewBaseFragment> tab) {
        // Every fragment the manager holds is checked, so each instance of the type reloads; if
        // none matches, nothing happens.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses of the given type.
            if (tab.isInstance(f)) ((NewBaseFragment) f).onRetry(null);
        }
    }

    /**
     * Loads the Bankit banks (bankit/dmt_bank_details.php), then opens the new beneficiary form
     * with its bank field, which picks one of them.
     */
    void showAddBankitBeneficiaryDialog() {
        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        // Only user_token and agent_id are sent; bankitParams also shows the wait dialog.
        HashMap<String, String> params = bankitParams(waitDialog);
        Api.getService().BankitDmtBankList(params).enqueue(new Callback<BankListBankit>() {
            @Override
            public void onResponse(@NonNull Call<BankListBankit> call, @NonNull Response<BankListBankit> response) {
                MyDialog.exit(waitDialog);
                BankListBankit body = response.body();
                // A status other than 1 shows the server's msg, and a null body shows a fixed
                // text; either way no form opens.
                if (body == null || body.getStatus() != 1) {
                    MyDialog.errorDialog(MoneyTransferCheckActivity.this, body == null ? "Invalid Request Response" : body.getMsg());
                    return;
                }
                List<RecyclerItem> banks = new ArrayList<>();
                // Each bank becomes one picker row, with its name as the text and its bank code as
                // the string id.
                for (BankListBankit.BankList bank : body.getItem().getBankList()) {
                    RecyclerItem item = new RecyclerItem();
                    item.setFirstTextValue(bank.getBankName());
                    item.setStringId(bank.getBankCode());
                    banks.add(item);
                }
                // The form opens only after the list arrives, and this is the only path that makes
                // edtBeneBank visible.
                EditText bankInput = showAddBeneficiaryDialog(true).findViewById(R.id.edtBeneBank);
                bankInput.setVisibility(View.VISIBLE);
                bankInput.setOnClickListener(v -> {
                    RecyclerDialog picker = new RecyclerDialog(MoneyTransferCheckActivity.this, banks, true);
                    picker.show();
                    picker.setTitle("Select Bank");
                    picker.setOnItemClickListener((view, item, position) -> {
                        // The field shows the name while its tag keeps the code that
                        // addBankitBeneficiary sends as bank_code.
                        bankInput.setText(item.getFirstTextValue());
                        bankInput.setTag(item.getStringId());
                    });
                });
            }

            @Override
            public void onFailure(@NonNull Call<BankListBankit> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(MoneyTransferCheckActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /** Sends the form as a recipient of the Bankit sender (bankit/dmt_add_recipient.php); the Bankit list then reloads. */
    void addBankitBeneficiary(Dialog form) {
        HashMap<String, String> params = readBeneficiaryForm(form);
        if (params == null) return;
        // The tag stays null until a bank is picked, which is how an unpicked bank is detected.
        Object bankCode = form.findViewById(R.id.edtBeneBank).getTag();
        if (bankCode == null) {
            MyDialog.errorDialog(this, "Please Select Bank");
            return;
        }
        // The form's mobile becomes the recipient's, and mobile is set to the stored Bankit
        // sender; e.g. form mobile 9876543210 goes out as recipient_mobile=9876543210.
        params.put("recipient_mobile", params.remove("mobile"));
        params.put("mobile", UserData.getDMTBankitUserMobile(this));
        params.put("bank_code", bankCode.toString());
        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        // Runs after every check, so a rejected form never shows the wait dialog; putAll adds
        // user_token and agent_id.
        params.putAll(bankitParams(waitDialog));
        Api.getService().AddBankitBeneficiary(params).enqueue(new Callback<AddBeneficiaryBankit>() {
            @Override
            public void onResponse(@NonNull Call<AddBeneficiaryBankit> call, @NonNull Response<AddBeneficiaryBankit> response) {
                MyDialog.exit(waitDialog);
                AddBeneficiaryBankit body = response.body();
                if (body == null) {
                    MyDialog.errorDialog(MoneyTransferCheckActivity.this, "Invalid Request Response");
                    return;
                }
                // Only status 1 closes the form and reloads the Bankit list.
                if (body.getStatus() == 1) {
                    form.dismiss();
                    reloadTab(MoneyTransferBeneficiaryListBankit.class);
                }
                // The server's msg is shown whether or not the add succeeded.
                MyDialog.errorDialog(MoneyTransferCheckActivity.this, body.getMsg());
            }

            @Override
            public void onFailure(@NonNull Call<AddBeneficiaryBankit> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(MoneyTransferCheckActivity.this, t.getLocalizedMessage());
            }
        });
    }

    /**
     * Clears stored user data and opens login with a cleared task, so Back cannot return here.
     */
    void logoutAndRedirectToLogin() {
        UserData.logOut(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, which is why both flags are set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
