/*
 * Completes a password reset for a user identified by a reset code and a mobile number passed in
 * the intent. A button press runs resetPassword, which checks connectivity, validates both fields
 * with MyUtils.isValidPassword and checks that they match. It then shows a full-screen wait dialog
 * and passes the parameters to sendReset. The static sendReset is shared with ForgotPin. It calls
 * resetAccess on an io thread, handles the result on the main thread, and adds the subscription to
 * the caller's CompositeDisposable, which onDestroy disposes so a result arriving after the screen
 * is gone is dropped.
 */
package com.velvevia.money.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ForgetPassword extends NewBaseActivity {

    /**
     * Tracks the reset request in flight so onDestroy can cancel it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    void resetPassword(String resetCode, String number) {
        if (!MyUtils.isConnected(this)) {
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }
        final EditText edtNew = findViewById(R.id.edtPassword);

        final EditText edtConfirm = findViewById(R.id.edtConfirmPassword);

        final String strPassword = edtNew.getText().toString().trim();

        final String strConfirmPassword = edtConfirm.getText().toString().trim();

        // Each check stops at the first failure and marks only that field. The confirm field must
        // pass the same validity check before the two values are compared.
        if (!MyUtils.isValidPassword(strPassword)) {
            edtNew.setError("Enter 8 digit password");
            return;
        }

        if (!MyUtils.isValidPassword(strConfirmPassword)) {
            edtConfirm.setError("Enter 8 digit password Again");
            return;
        }

        if (!strPassword.equals(strConfirmPassword)) {
            edtConfirm.setError("Password Should Be Same");
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        // reset_type "password" tells the server which credential to reset. ForgotPin sends the
        // same keys with "pin".
        HashMap<String, String> map = new HashMap<>();
        map.put("reset_code", resetCode);
        map.put("mobile", number);
        map.put("reset_type", "password");
        map.put("password", strPassword);
        map.put("confirm_password", strConfirmPassword);
        sendReset(this, disposable, waitDialog, map);
    }

    /**
     * Sends a password or PIN reset (ApiService.resetAccess; reset_type in params) for this screen.
     */
    static void sendReset(final Activity screen, CompositeDisposable disposable, final Dialog waitDialog, HashMap<String, String> params) {
        // The client is built from the application context, not the activity passed in.
        ApiService service = ApiClient.getClient(screen.getApplicationContext()).create(ApiService.class);
        disposable.add(
                service.resetAccess(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject jsonObject) {

                                MyDialog.exit(waitDialog);

                                // An ERROR_CODE of 0 means success: the server's MESSAGE is
                                // toasted and the calling screen finishes. Any other code keeps
                                // the screen open with MESSAGE in a dialog, so the user can edit
                                // the fields and retry.
                                if (jsonObject.get("ERROR_CODE").getAsInt() == 0) {

                                    Toast.makeText(screen, jsonObject.get("MESSAGE").getAsString(), Toast.LENGTH_LONG).show();
                                    screen.finish();
                                } else {
                                    MyDialog.errorDialog(screen, jsonObject.get("MESSAGE").getAsString());
                                }
                            }

                            // Handles network or parsing failures, closing the wait dialog before
                            // showing the error.
                            @Override
                            public void onError(Throwable e) {
                                MyDialog.exit(waitDialog);
                                MyDialog.errorDialog(screen, e.getMessage());
                            }
                        }));
    }

    void setupViews() {
        // Both extras are read once and forwarded unchanged with every attempt.
        final String resetCode = getIntent().getStringExtra("reset_code");

        final String number = getIntent().getStringExtra("number");

        findViewById(R.id.btnReset).setOnClickListener(v -> {
            resetPassword(resetCode, number);
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the pending request, so its callbacks cannot touch this finished
        // activity or its dialog.
        disposable.dispose();
        super.onDestroy();
    }

}
