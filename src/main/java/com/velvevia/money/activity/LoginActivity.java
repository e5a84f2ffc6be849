/*
 * Logs a user in through two server checks, then opens the home screen that matches the account
 * type. processLoginCheck validates the typed credentials and sends them; when that answer is
 * accepted, showEnterPinDialog asks for a PIN, and checkUserPin resends the credentials with it
 * before onLoginSuccess stores the profile and routes the user. A second chain resets a password
 * or PIN: processReset, sendForgotPasswordOtp, showEnterOtpDialog, verifyResetOtp and
 * openResetScreen, with the reset type passed along at each step. The Rx requests share one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.velvevia.money.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.distributer.DistributorHomeActivity;
import com.velvevia.money.activity.retailers.RetailerHomeActivity;
import com.velvevia.money.api.Api;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.helpers.SessionService;
import com.velvevia.money.models.ProfileModel;
import com.velvevia.money.utils.AppConfig;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.UserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * processLoginCheck reads and trims these fields; init binds them once the layout is set.
     */
    EditText userNameField;
    EditText passwordField;

    DBHandler dbHandler;
    ApiService apiService;
    /**
     * Holds the Rx subscriptions for login, PIN check and forgot password so onDestroy can cancel
     * them; verifyResetOtp uses a Retrofit callback instead and is not added here.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Set in onCreate; onLoginSuccess fills a local ProfileModel of the same name rather than this
     * field.
     */
    ProfileModel profile;
    /**
     * Kept as a field because the forgot-password callbacks in sendForgotPasswordOtp refer to it
     * outside showEnterPinDialog.
     */
    Dialog pinDialog;


    /**
     * verifyResetOtp sends "password" for the value 1 and "pin" for any other value.
     */
    final int resetTypePassword =1;
    /**
     * openResetScreen matches this value to open ForgotPin.
     */
    final int resetTypePin =2;

    /**
     * Must run after setContentView in onCreate, because findViewById only finds views in the
     * inflated layout.
     */
    private void init() {

        userNameField = findViewById(R.id.edtUserName);
        passwordField = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnCreate).setOnClickListener(this);



        findViewById(R.id.txtForgetPassword).setOnClickListener(this);

    }

    /**
     * Asks for a mobile number and passes resetType on unchanged, so the same chain serves both
     * password and PIN resets.
     */
    private void processReset(int resetType){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog);
        EditText etMobile = dialog.findViewById(R.id.mobile);

        dialog.findViewById(R.id.btnOtpGet).setOnClickListener(v -> {
            String number = etMobile.getText().toString().trim();
            if (MyUtils.isValidNumber(number)) {
                // A valid number closes the dialog before the request starts; an invalid one
                // leaves the dialog open with an inline error.
                dialog.dismiss();
                sendForgotPasswordOtp(number, resetType);
            } else {
                etMobile.setError("Enter Valid Number");
                return;
            }

        });

        dialog.show();
    }


    /**
     * Called only when checkUserPin returns ERROR_CODE 0. The response must carry USER_NAME, TOKEN,
     * USER_TYPE, USER_ID, MOBILE and WALLET_BALANCE, because each is read with get(...).getAsString().
     */
    void onLoginSuccess(JsonObject result){
        ProfileModel profile = new ProfileModel();

        profile.setUserName(result.get("USER_NAME").getAsString());
        profile.setToken(result.get("TOKEN").getAsString());
        profile.setUserType(result.get("USER_TYPE").getAsString());
        profile.setUserId(result.get("USER_ID").getAsString());
        profile.setMobile(result.get("MOBILE").getAsString());
        profile.setWalletBalance(result.get("WALLET_BALANCE").getAsString());


        // NewBaseActivity.onCreate fills its user fields from dbHandler.getAllData, so the home
        // screens opened below rely on this profile being written first.
        if (dbHandler.getAllData() != null) {
            dbHandler.deleteProfileData();
        }
        dbHandler.addProfileData(profile); //insert into Profile DB
        UserData.setUserLogin(this,true);
        // Pairs with the stopService call in onCreate, so the service runs from a successful login
        // until this screen is created again.
        startService(new Intent(getApplicationContext(), SessionService.class));

        Intent intent = null;
        // Compared without case, so "Retailer" and "RETAILER" both open RetailerHomeActivity. The
        // database, login flag and service steps above have already run when an unsupported type
        // returns early.
        if (result.get("USER_TYPE").getAsString().equalsIgnoreCase("RETAILER"))
            intent = new Intent(LoginActivity.this, RetailerHomeActivity.class);
        else if (result.get("USER_TYPE").getAsString().equalsIgnoreCase("DISTRIBUTOR")) {
            intent = new Intent(LoginActivity.this, DistributorHomeActivity.class);

        } else {
            // Only retailers and distributors have a home screen here; any other type stays on login.
            MyDialog.errorDialog(LoginActivity.this, "This app is for retailers and distributors only.");
            return;
        }
        showToast(result.get("USER_NAME").getAsString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Finishing removes the login screen, so Back from the home screen does not come back
        // here.
        finish();


    }

    /**
     * Chooses the reset screen from resetType and passes it the server's reset_code plus the
     * number; for a type other than 1 or 2, i stays null and nothing opens. The response must
     * contain reset_code.
     */
    void openResetScreen(JsonObject result,String number, int resetType){
        Intent i = null;

        if(resetType==resetTypePassword){
            i = new Intent(this, ForgetPassword.class);
        }else if(resetType==resetTypePin){
            i = new Intent(this, ForgotPin.class);
        }

        if(i!=null){
            i.putExtra("reset_code",result.get("reset_code").getAsString());
            i.putExtra("number",number);
            startActivity(i);
        }

    }
    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * The OTP step of a reset; verifyResetOtp reopens this dialog after a rejected OTP, so the
     * user can retry without asking for a new code.
     */
    void showEnterOtpDialog(String number,int resetType){

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_otp_dialog);

        // The window is only styled when present: transparent background, full width, height
        // fitted to content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        // Not cancelable, so only Cancel or a valid Submit closes it.
        dialog.setCancelable(false);
        EditText etOtp = dialog.findViewById(R.id.edtOtp);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String otp = etOtp.getText().toString().trim();
            if (MyUtils.isValidOtp(otp)) {
                dialog.dismiss();
                verifyResetOtp(number,otp,resetType);


            } else {
                etOtp.setError("Enter Valid Otp");
                return;
            }



        });

        dialog.show();

    }


    /**
     * Receives the already accepted username and password because checkUserPin sends all three
     * values together.
     */
    void showEnterPinDialog(String userName,String password){

        pinDialog = new Dialog(this);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(R.layout.enter_pin_dialog);
        pinDialog.setCancelable(false);
        Button btnSubmit = pinDialog.findViewById(R.id.subbmit);
        Button btnCancel=pinDialog.findViewById(R.id.cancel_btn);
        EditText edtPin = pinDialog.findViewById(R.id.pin_edt);
        // Only the login PIN dialog offers the PIN reset; the forgot-password callbacks close this dialog.
        pinDialog.findViewById(R.id.txtForgotPin).setVisibility(View.VISIBLE);
        pinDialog.findViewById(R.id.txtForgotPin).setOnClickListener(v -> processReset(resetTypePin));

         btnSubmit.setOnClickListener(v -> {
             String pin = edtPin.getText().toString().trim();

             if (!MyUtils.isValidPin(pin)) {
                 MyDialog.errorDialog(LoginActivity.this, "Enter Valid pin");
                 return;
             }
             // The request runs asynchronously and the dialog closes straight after it starts, so
             // a rejected PIN only shows the error and the user must tap Login again to get a new
             // PIN dialog.
             checkUserPin(userName,password,pin, pinDialog);

             pinDialog.dismiss();
         });

         btnCancel.setOnClickListener(v -> pinDialog.dismiss());

        pinDialog.show();
    }

    /**
     * Confirms the OTP and either opens the reset screen or asks again. For example, resetType 2
     * sends reset_type "pin" together with the mobile and the otp.
     */
    void verifyResetOtp(String number,String otp,int resetType){
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", number);
        map.put("otp", otp);
        String type = (resetType==resetTypePassword)?"password":"pin";
        map.put("reset_type", type);

        Api.getService().verifyResetOtp(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(dialog);

                // A non-2xx code or an empty body is reported the same way as a network failure.
                if (response.isSuccessful() && response.body() != null) {

                    JsonObject result = response.body();

                    // status is compared as the string "1"; any other value shows the server msg
                    // and reopens the OTP dialog.
                    if(result.get("status").getAsString().equals("1")){
                        //Success
                        openResetScreen(result,number,resetType);
                    }else{
                        showToast(result.get("msg").getAsString());
                        showEnterOtpDialog(number,resetType);
                    }

                } else {
                    MyDialog.errorDialog(LoginActivity.this,"Can not Connect to Server");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(LoginActivity.this,"Can not Connect to Server");
            }
        });

    }



    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; init registers exactly these three views with this
        // listener.
        switch (view.getId()) {

            case R.id.btnCreate:
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.txtForgetPassword:
                processReset(resetTypePassword);
                break;
            case R.id.btnLogin:
                processLoginCheck();
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Built once from the application context; processLoginCheck and sendForgotPasswordOtp
        // share it, while checkUserPin creates its own.
        apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);
        dbHandler = new DBHandler(this);
        profile = new ProfileModel();

        // Stops any session service left running, so a user who is back on the login screen has no
        // active session work until the next onLoginSuccess.
        stopService(new Intent(getApplicationContext(), SessionService.class));

        init();

    }

    @Override
    protected void onDestroy() {
        // Cancelling pending Rx calls keeps their callbacks from showing dialogs on a destroyed
        // activity.
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * First login step. The username must be non-empty, the password must pass isValidPassword,
     * and the network must be available; each failure shows an error and returns before the wait
     * dialog appears.
     */
    public void processLoginCheck() {

        String uname = userNameField.getText().toString().trim();
        if (uname.isEmpty()) {
            MyDialog.errorDialog(LoginActivity.this, "Please enter user Name.");
            userNameField.requestFocus();
            return;
        }

        String password = passwordField.getText().toString().trim();
        if (!MyUtils.isValidPassword(password)) {
            MyDialog.errorDialog(LoginActivity.this, MsgConst.PASSWORD_ENTER);

            passwordField.requestFocus();
            return;
        }

        if(!MyUtils.isConnected(this)){
            MyDialog.errorDialog(this,"Network is not available");
        return;
        }
        // Both onSuccess and onError close this wait dialog before showing anything else.
        Dialog dialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(dialog);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", uname);
        hashMap.put("password", password);
        // The same domain and login source are sent with the login, PIN and forgot-password
        // requests.
        hashMap.put("domain", "https://payments.example/");
        hashMap.put("login", AppConfig.SOURCE);

        disposable.add(
                apiService.checkLoginAccess(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<JsonObject>() {

                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(dialog);
                                MyDialog.errorDialog(LoginActivity.this, e.getMessage());
                            }

                            @Override
                            public void onSuccess(JsonObject result) {
                                MyDialog.exit(dialog);

                                // ERROR_CODE 0 means the credentials were accepted; the server
                                // MESSAGE is shown for any other code.
                                if(result.get("ERROR_CODE").getAsInt()==0){
                                    // credentials accepted, ask for the PIN before completing login
                                    showEnterPinDialog(uname,password);

                                }else{
                                    MyDialog.errorDialog(LoginActivity.this, result.get("MESSAGE").getAsString()) ;
                                }
                            }
                        })
        );


    }

    /**
     * Second login step: resends the credentials with the PIN and the device MAC address. Only
     * ERROR_CODE 0 reaches onLoginSuccess.
     */
    void checkUserPin(String userName, String password, String pin, Dialog dialog) {
        Dialog progressDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(progressDialog);
        ApiService apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);

        Map<String, String> params = new HashMap<>();
        params.put("userid", userName);
        params.put("password", password);
        params.put("pin", pin);
        params.put("domain", "https://payments.example/");
        params.put("login", AppConfig.SOURCE);
        params.put("mac_id", MyUtils.getMacAddress());

        disposable.add(apiService.checkUserPin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        MyDialog.exit(progressDialog);
                        if (result.get("ERROR_CODE").getAsInt() == 0) {
                            onLoginSuccess(result);
                        } else
                            MyDialog.errorDialog(LoginActivity.this, result.get("MESSAGE").getAsString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(progressDialog);
                        MyDialog.errorDialog(LoginActivity.this, e.getMessage());
                    }
                }));
    }

    /**
     * Asks the server to send an OTP to the number. Unlike the other requests, no wait dialog is
     * shown; ERROR_CODE 0 shows the server message as a toast and opens the OTP dialog.
     */
    void sendForgotPasswordOtp(String number, int resetType) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("domain", "https://payments.example/");
        hashMap.put("mobile", number);
        hashMap.put("login", AppConfig.SOURCE);
        disposable.add(
                apiService.forgotPassword(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<JsonObject>() {

                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(pinDialog);
                                MyDialog.errorDialog(LoginActivity.this, e.getMessage());
                            }

                            @Override
                            public void onSuccess(JsonObject result) {
                                MyDialog.exit(pinDialog);
                                if (result.get("ERROR_CODE").getAsInt() == 0) {
                                    Toast.makeText(LoginActivity.this, result.get("MESSAGE").getAsString(), Toast.LENGTH_LONG).show();
                                    // On success the message is shown as a toast and the OTP is
                                    // asked for.
                                    showEnterOtpDialog(number, resetType);
                                } else
                                    MyDialog.errorDialog(LoginActivity.this, result.get("MESSAGE").getAsString());

                            }
                        })
        );




    }

}
