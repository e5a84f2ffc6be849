/*
 * Shows the logged-in agent's profile in an editable form and sends the edits back to the server.
 * init binds the form views, wires the update button and starts loadProfile. Its callback passes
 * the body to processProfile, which fills the form and keeps the DATA object in profileData.
 * updateProfile validates the editable fields and posts name, company, address, pin and city from
 * the form. It adds user, mobile and email copied from profileData, and shows any msg the server
 * returns.
 */
package com.velvevia.money.activity.retailers;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.Api;
import com.velvevia.money.models.Profile;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileUpdateActivity extends NewBaseActivity {

    EditText nameInput, userNameInput, mobileInput, emailInput,
            addressInput, cityInput, pinCodeInput,
            companyInput;

    /**
     * Must be non-null before an update is sent; updateProfile stops with an error otherwise.
     */
    Profile.DATA profileData;

    /**
     * Fills the form from the loaded profile and keeps it for the update, or shows the server's
     * MESSAGE.
     */
    private void processProfile(Profile body) {
        // On a non-zero code profileData keeps its old value, which is null after a failed first
        // load, so updateProfile will refuse to send.
        if (body.getERRORCODE() != 0) {
            MyDialog.errorDialog(this, body.getMESSAGE());
            return;
        }
        profileData = body.getDATA();
        nameInput.setText(profileData.getName());
        userNameInput.setText(profileData.getUser());
        mobileInput.setText(profileData.getMobile());
        emailInput.setText(profileData.getEmail());
        addressInput.setText(profileData.getAddress());
        cityInput.setText(profileData.getCity());
        pinCodeInput.setText(profileData.getPin());
        companyInput.setText(profileData.getCname());
    }

    /**
     * Shows the server's msg in an error dialog whatever its content; a body without msg shows
     * nothing at all.
     */
    private void processResponse(JsonObject body) {
        if (body.has("msg")) {
            String errorMsg = body.get("msg").getAsString();
            MyDialog.errorDialog(this, errorMsg);
        }
    }

    public void init() {
        // The views are looked up before loadProfile runs, because processProfile writes into them
        // when the response arrives.
        nameInput = findViewById(R.id.edtName);
        userNameInput = findViewById(R.id.edtUserName);
        mobileInput = findViewById(R.id.edtMobile);
        emailInput = findViewById(R.id.edtEmail);
        addressInput = findViewById(R.id.edtAddress);
        cityInput = findViewById(R.id.edtCity);
        pinCodeInput = findViewById(R.id.edtPinCode);
        companyInput = findViewById(R.id.edtCompany);

        findViewById(R.id.btnUpdate)
                .setOnClickListener(v -> updateProfile());
        loadProfile();
    }

    void loadProfile() {

        // Unlike updateProfile, this method has no connectivity check; with no network the call
        // fails and onFailure shows the localized error.
        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", userToken);
        params.put("agent_id", userId);

        Api.getService().getAgentProfile(params).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(@NonNull Call<Profile> call, @NonNull Response<Profile> response) {
                MyDialog.exit(waitDialog);
                // An HTTP error or an empty body gets a generic message; only a parsed body
                // reaches processProfile, which then checks ERRORCODE.
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(ProfileUpdateActivity.this, "Invalid Server Response");
                    return;
                }
                processProfile(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
                MyDialog.exit(waitDialog);
                MyDialog.errorDialog(ProfileUpdateActivity.this, t.getLocalizedMessage());
            }
        });
    }

    void updateProfile() {

        // The checks run in this order: connectivity, name, address, city, pin, company, profile;
        // the first one that fails shows its message and stops.
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No Internet Connection");
            return;
        }

        // The values are trimmed, so input made only of spaces counts as empty.
        String name = nameInput.getText().toString().trim(),
                addr = addressInput.getText().toString().trim(),
                city = cityInput.getText().toString().trim(),
                pinCode = pinCodeInput.getText().toString().trim(),
                company = companyInput.getText().toString().trim();


        if (name.isEmpty()) {
            MyDialog.errorDialog(this, MsgConst.NAME_ENTER);
            return;
        }

        if (addr.isEmpty()) {
            MyDialog.errorDialog(this, "Enter Address");
            return;
        }

        if (city.isEmpty()) {
            MyDialog.errorDialog(this, "Enter City Name");
            return;
        }

        if (pinCode.isEmpty()) {
            MyDialog.errorDialog(this, "Enter Pin Code");
            return;
        }

        if (company.isEmpty()) {
            MyDialog.errorDialog(this, "Enter Company Name");
            return;
        }

        if (profileData == null) {
            MyDialog.errorDialog(this, "Invalid profile data.");
            return;
        }

        // fullDialog is not declared in this class and comes from the base activity; both
        // callbacks below close it on every outcome.
        MyDialog.show(fullDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("agent_id", userId);
        params.put("user_token", userToken);

        params.put("name", name);

        // These three values come from the loaded profile, not the form, so anything typed into
        // the username, mobile or email inputs is not sent.
        params.put("user", profileData.getUser());
        params.put("mobile", profileData.getMobile());
        params.put("email", profileData.getEmail());

        params.put("cname", company);
        params.put("address", addr);
        params.put("pin", pinCode);
        params.put("city", city);

        Api.getService().updateProfile(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                MyDialog.exit(fullDialog);
                // A bad HTTP status, an empty body and a transport failure all show the same
                // message.
                if (!response.isSuccessful() || response.body() == null) {
                    MyDialog.errorDialog(ProfileUpdateActivity.this, "Can not Connect to Server");
                    return;
                }
                processResponse(response.body());
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                MyDialog.exit(fullDialog);
                MyDialog.errorDialog(ProfileUpdateActivity.this, "Can not Connect to Server");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_profile_update);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        // init must run after setContentView so that findViewById can find the form views.
        init();
    }
}
