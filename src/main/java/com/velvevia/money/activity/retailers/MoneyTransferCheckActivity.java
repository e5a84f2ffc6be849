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
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.adapters.ViewPagerAdapter;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.retailers.MoneyTransferBeneficiaryListFragment;
import com.velvevia.money.fragments.retailers.MoneyTransferHistoryFragment;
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

import java.util.HashMap;

/**
 * Money transfer entry. The sender (remitter) is looked up by mobile number; an unknown sender is
 * registered and confirmed by OTP. A found sender is stored in UserData (mobile, remitter id,
 * remaining limit), which the beneficiary and history tabs read, and the tabs are then shown.
 */
public class MoneyTransferCheckActivity extends NewBaseActivity {

    View lytSender, lytSenderRegister, lytSenderOtp, lytTabs;
    EditText senderMobileInput, senderNameInput, senderSurnameInput, senderPincodeInput, otpInput;
    TextView senderView;

    /**
     * Remitter id returned by registration; sent with the OTP that confirms it.
     */
    String pendingRemitterId;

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

        apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);

        lytSender = findViewById(R.id.lytSender);
        lytSenderRegister = findViewById(R.id.lytSenderRegister);
        lytSenderOtp = findViewById(R.id.lytSenderOtp);
        lytTabs = findViewById(R.id.lytTabs);
        senderMobileInput = findViewById(R.id.edtSenderMobile);
        senderNameInput = findViewById(R.id.edtSenderName);
        senderSurnameInput = findViewById(R.id.edtSenderSurname);
        senderPincodeInput = findViewById(R.id.edtSenderPincode);
        otpInput = findViewById(R.id.edtSenderOtp);
        senderView = findViewById(R.id.txtSender);

        // The last sender used is offered again.
        senderMobileInput.setText(UserData.getDmtUserMobile(this));

        findViewById(R.id.btnCheckSender).setOnClickListener(v -> checkSender());
        findViewById(R.id.btnRegisterSender).setOnClickListener(v -> registerSender());
        findViewById(R.id.btnVerifyOtp).setOnClickListener(v -> verifySenderOtp());
        findViewById(R.id.btnAddBeneficiary).setOnClickListener(v -> showAddBeneficiaryDialog());
    }

    @Override
    protected void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * Looks the sender up. A found sender opens the tabs; any other reply offers registration
     * with the server's message.
     */
    void checkSender() {
        String mobile = senderMobileInput.getText().toString().trim();
        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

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
                        if (response.getERRORCODE() == 0 && response.getREMITTERDETAILS() != null) {
                            showSender(mobile, response.getREMITTERDETAILS());
                        } else if (response.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                            logoutAndRedirectToLogin();
                        } else {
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
                            pendingRemitterId = response.getREMITTERDETAILS().getId();
                            if (Integer.valueOf(1).equals(response.getREMITTERDETAILS().getIsVerified())) {
                                checkSender();
                            } else {
                                lytSenderRegister.setVisibility(View.GONE);
                                lytSenderOtp.setVisibility(View.VISIBLE);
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
        UserData.setDmtUserMobile(this, mobile);
        UserData.setRemitterId(this, remitter.getId());
        UserData.setRemainingLimit(this, String.valueOf(remitter.getRemaininglimit()));

        senderView.setText("Sender: " + remitter.getName() + " (" + mobile + ")   Limit: "
                + UserData.getRemainingLimit(this));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MoneyTransferBeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new MoneyTransferHistoryFragment(), "History");

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        lytSender.setVisibility(View.GONE);
        lytTabs.setVisibility(View.VISIBLE);
    }

    /**
     * The new beneficiary form. Add sends it for the stored sender; the server then sends the
     * sender an OTP, which the OTP dialog confirms.
     */
    void showAddBeneficiaryDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.z_dialog_add_beneficiary);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.btnAddBene).setOnClickListener(v -> addBeneficiary(dialog));
        dialog.findViewById(R.id.btnCancelBene).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    void addBeneficiary(Dialog form) {
        String name = ((EditText) form.findViewById(R.id.edtBeneName)).getText().toString().trim();
        if (name.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_ENTER);
            return;
        }
        String mobile = ((EditText) form.findViewById(R.id.edtBeneMobile)).getText().toString().trim();
        if (!MyUtils.isValidNumber(mobile)) {
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }
        String account = ((EditText) form.findViewById(R.id.edtBeneAccount)).getText().toString().trim();
        if (account.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter Account Number");
            return;
        }
        String ifsc = ((EditText) form.findViewById(R.id.edtBeneIfsc)).getText().toString().trim().toUpperCase();
        if (ifsc.isEmpty()) {
            MyDialog.errorDialog(this, "Please Enter IFSC Number");
            return;
        }

        final Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("remitterid", UserData.getRemitterId(this));
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("account", account);
        params.put("ifsc", ifsc);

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
                                for (Fragment f : getSupportFragmentManager().getFragments()) {
                                    if (f instanceof MoneyTransferBeneficiaryListFragment)
                                        ((MoneyTransferBeneficiaryListFragment) f).onRetry(null);
                                }
                            } else if (message.equalsIgnoreCase("Token Expire")) {
                                logoutAndRedirectToLogin();
                                return;
                            }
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

    /**
     * Clears stored user data and opens login with a cleared task, so Back cannot return here.
     */
    void logoutAndRedirectToLogin() {
        UserData.logOut(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
