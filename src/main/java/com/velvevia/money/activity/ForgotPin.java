/*
 * Resets a forgotten PIN using the same flow as ForgetPassword. It validates both fields with
 * MyUtils.isValidPin and checks that they match, then calls the shared ForgetPassword.sendReset
 * with reset_type "pin" and this screen's own disposable. A successful response finishes this
 * activity.
 */
package com.velvevia.money.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.velvevia.money.R;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

public class ForgotPin extends NewBaseActivity {

    /**
     * Belongs to this screen and is disposed in onDestroy, separate from ForgetPassword's.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    void resetPin(String resetCode, String number) {
        if (!MyUtils.isConnected(this)) {
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }
        final EditText edtNew = findViewById(R.id.edtPin);

        final EditText edtConfirm = findViewById(R.id.edtConfirmPin);

        final String strPin = edtNew.getText().toString().trim();

        final String strConfirmPin = edtConfirm.getText().toString().trim();

        if (!MyUtils.isValidPin(strPin)) {
            edtNew.setError("Enter 4 digit pin");
            return;
        }

        if (!MyUtils.isValidPin(strConfirmPin)) {
            edtConfirm.setError("Enter 4 digit pin Again");
            return;
        }

        if (!strPin.equals(strConfirmPin)) {
            edtConfirm.setError("Pin Should Be Same");
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("reset_code", resetCode);
        params.put("mobile", number);
        params.put("reset_type", "pin");
        // The PIN goes under the "password" and "confirm_password" keys, the same keys used for a
        // password reset. Only reset_type tells the server the two apart.
        params.put("password", strPin);
        params.put("confirm_password", strConfirmPin);

        ForgetPassword.sendReset(this, disposable, waitDialog, params);
    }

    void setupViews() {

        final String resetCode = getIntent().getStringExtra("reset_code");

        final String number = getIntent().getStringExtra("number");

        findViewById(R.id.btnReset).setOnClickListener(v -> {
            resetPin(resetCode, number);
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_forgot_pin);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }
}
