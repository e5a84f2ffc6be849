/*
 * Lets a signed-in user change their password, PIN or master PIN from one screen, with the intent
 * extra under KEY_TYPE choosing which one. onCreate sets the layout, then setupViews labels the
 * fields for that type and wires the button to submitChange. submitChange checks the three inputs
 * locally and posts them through Api.getService().changeAccess. When the server returns a status
 * of "1", it logs the user out and restarts the app at LoginActivity in a cleared task. The same
 * type string decides the labels and the error wording, and it is sent to the server as the
 * request's "action".
 */
package com.velvevia.money.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.api.Api;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.UserData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeAccessActivity extends NewBaseActivity {

    /**
     * Intent extra key. Its value should be one of the three constants below, and that value is
     * sent as-is in the "action" parameter.
     */
    public static final String KEY_TYPE = "access_type";
    public static final String CHANGE_PASSWORD = "password";
    public static final String CHANGE_PIN = "pin";
    public static final String CHANGE_MASTER_PIN = "mpin";


    void setupViews() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtOld = findViewById(R.id.txtFieldOld);
        TextView txtNew = findViewById(R.id.txtFieldNew);
        TextView txtConfirm = findViewById(R.id.txtFieldConfirm);
        Button btnChange = findViewById(R.id.btnChange);

        // The type is read once here and captured by the click listener below, so labels and
        // request always agree.
        String type = getIntent().getStringExtra(KEY_TYPE);

        //one for both
        if (type.equals(CHANGE_PIN) || type.equals(CHANGE_MASTER_PIN)) {
            // PIN and master PIN share the PIN field labels and differ only in title and button
            // text. For example, type "mpin" starts at change_pin and is switched to
            // change_master_pin.
            int id = R.string.change_pin;
            if (type.equals(CHANGE_MASTER_PIN)) id = R.string.change_master_pin;
            txtTitle.setText(resolveString(id));
            btnChange.setText(resolveString(id));
            txtOld.setText(resolveString(R.string.enter_current_pin));
            txtNew.setText(resolveString(R.string.enter_new_pin));
            txtConfirm.setText(resolveString(R.string.confirm_new_pin));
        } else if (type.equals(CHANGE_PASSWORD)) {
            txtTitle.setText(resolveString(R.string.change_password));
            btnChange.setText(resolveString(R.string.change_password));
            txtOld.setText(resolveString(R.string.enter_current_password));
            txtNew.setText(resolveString(R.string.enter_new_password));
            txtConfirm.setText(resolveString(R.string.confirm_new_password));
        } else {
            // Any value other than the three constants closes the screen.
            finish();
        }

        btnChange.setOnClickListener(v -> submitChange(type));

    }

    /**
     * Looks up a string resource by id for the current configuration.
     */
    String resolveString(int id) {
        return getResources().getString(id);
    }

    /**
     * Runs on each button press and reads the fields at click time. The checks run in order and
     * the first failure shows a single dialog and stops, so empty old and new fields only report
     * the old one. Only "password" gets password wording; both PIN types get PIN wording.
     */
    void submitChange(String type) {
        if (!MyUtils.isConnected(this)) {
            Toast.makeText(this, "No internet", Toast.LENGTH_LONG).show();
            return;
        }

        EditText edtOld = findViewById(R.id.edtOld);
        EditText edtNew = findViewById(R.id.edtNew);
        EditText edtConfirm = findViewById(R.id.edtConfirm);

        //get all values
        final String old = edtOld.getText().toString().trim();
        final String newPass = edtNew.getText().toString().trim();
        final String newPassAgain = edtConfirm.getText().toString().trim();


        // The values were trimmed, so a field holding only spaces fails these empty checks, and
        // surrounding spaces never reach the server.
        if (old.isEmpty()) {
            MyDialog.errorDialog(this, type.equals(CHANGE_PASSWORD) ? "Please Enter Old Password" : "Please Enter Old Pin");
            return;
        }

        if (newPass.isEmpty()) {
            MyDialog.errorDialog(this, type.equals(CHANGE_PASSWORD) ? "Please Enter New Password" : "Please Enter New Pin");
            return;
        }

        if (newPassAgain.isEmpty()) {
            MyDialog.errorDialog(this, type.equals(CHANGE_PASSWORD) ? MsgConst.PASSWORD_CONFIRM_ENTER : "Please Enter Pin Again");
            return;
        }

        // The comparison is exact and case-sensitive. No length or format rule is applied in this
        // method.
        if (!newPassAgain.equals(newPass)) {
            MyDialog.errorDialog(this, type.equals(CHANGE_PASSWORD) ? "Password Should Be Same." : "Pin Should Be Same.");
            return;
        }


        // The dialog is shown before the request and closed first in both callbacks, so every
        // completion path removes it.
        ProgressDialog progressDialog = new ProgressDialog(ChangeAccessActivity.this);
        MyDialog.show(progressDialog);


        // user_token and agent_id come from the inherited userToken and userId fields. The new
        // value is sent twice, as credential and confirm_credential.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", userToken);
        params.put("agent_id", userId);
        params.put("action", type);
        params.put("old_credential", old);
        params.put("credential", newPass);
        params.put("confirm_credential", newPassAgain);
        Call<JsonObject> call = Api.getService().changeAccess(params);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so dialogs and navigation can be used directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(progressDialog);
                // An HTTP error status and an empty body are both reported the same way.
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(ChangeAccessActivity.this, "Invalid Server Response");
                } else {
                    JsonObject res = response.body();
                    // status is compared as the string "1". Any other value falls through to show
                    // the server's "msg" text.
                    if (res.get("status").getAsString().equals("1")) {
                        //success now logout user and login again
                        UserData.logOut(ChangeAccessActivity.this);
                        // After the stored session is cleared, NEW_TASK with CLEAR_TASK removes
                        // every earlier activity, so Back cannot return to a logged-in screen.
                        Intent i = new Intent(ChangeAccessActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        // This return keeps the error dialog below from also appearing on success.
                        return;
                    }
                    MyDialog.errorDialog(ChangeAccessActivity.this, res.get("msg").getAsString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(progressDialog);
                // Covers network failures and responses that could not be converted into a
                // JsonObject.
                MyDialog.errorDialog(ChangeAccessActivity.this, t.getLocalizedMessage());
            }

        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupViews, because setupViews looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_change_access);
        setupViews();
    }
}
