/*
 * Lets a signed-in distributor register a retailer by filling in personal, shop and identity
 * fields, picking PAN, Aadhaar and GST pictures from the gallery, and sending everything in one
 * multipart request. init wires the buttons. Each picture button goes through openFilePicker,
 * onActivityResult and setUri, which stores the picked Uri in panUri, aadhaarUri or gstUri and
 * shows a preview. The create button goes through onCreateClicked, isSignUpValid and
 * submitRetailer, which builds the text map on top of newRequestMap plus the file parts. The
 * progressDialog built in init is shown before the request and dismissed in both callbacks, and a
 * reply with status 1 closes the screen.
 */
package com.velvevia.money.activity.distributer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.prodevsblog.myutils.small.Convert;
import com.prodevsblog.myutils.small.FilePickUtils;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.Api;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Rt;
import com.selbetix.fingpay.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddRetailerActivity extends NewBaseActivity {

    /**
     * These request codes are passed to startActivityForResult and come back in onActivityResult,
     * where they decide which Uri field and which preview get the picked picture.
     */
    private static final int CODE_PAN = 101;
    private static final int CODE_AADHAAR = 102;
    private static final int CODE_GST = 103;
    /**
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 105;

    EditText nameEdit;
    EditText phoneEdit;
    EditText emailEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    EditText cityEdit;
    EditText shopNameEdit;
    EditText shopAddressEdit;
    EditText pinCodeEdit;
    EditText panEdit;
    EditText aadhaarEdit;
    EditText gstEdit;
    CheckBox rechargeCheckBox;
    CheckBox moneyTransferCheckBox;
    CheckBox billCheckBox;
    Button createButton;
    Button panFileButton;
    Button aadhaarFileButton;
    Button gstFileButton;
    ImageView panImageView;
    ImageView aadhaarImageView;
    ImageView gstImageView;

    /**
     * Each stays null until a picture is picked. isSignUpValid requires only aadhaarUri, and
     * submitRetailer sends the other two only when they are set.
     */
    Uri panUri;
    Uri aadhaarUri;
    Uri gstUri;

    public ProgressDialog progressDialog;
    /**
     * Time of the last back press in milliseconds. 0 means no press yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * system request and returns false, so the picker is not opened on this tap and the user has
     * to tap the button again after granting.
     */
    private boolean checkAndRequestPermissions() {
        int writeStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The checks run in a fixed order and stop at the first failure. A field failure gets an error
     * and focus through showFieldError, while a missing image or service gets a toast. PAN and GST
     * numbers are never checked here because they are optional.
     */
    public boolean isSignUpValid() {
        if (nameEdit.getText().toString().isEmpty()) {
            showFieldError(nameEdit, "Name should not empty");
            return false;
        } else if (phoneEdit.getText().toString().isEmpty()) {
            showFieldError(phoneEdit, "Mobile should not empty");
            return false;
        } else if (emailEdit.getText().toString().isEmpty()) {
            showFieldError(emailEdit, "Email Id should not empty");
            return false;
        } else if (!MyUtils.isValidEmail(emailEdit.getText().toString().trim())) {
            showFieldError(emailEdit, "Enter valid email Address");
            return false;
        } else if (cityEdit.getText().toString().isEmpty()) {
            showFieldError(cityEdit, "City Name should not empty");
            return false;
        } else if (shopNameEdit.getText().toString().isEmpty()) {
            showFieldError(shopNameEdit, "Shop name should not empty");
            return false;
        } else if (shopAddressEdit.getText().toString().isEmpty()) {
            showFieldError(shopAddressEdit, "Shop Address should not empty");
            return false;
        } else if (pinCodeEdit.getText().toString().isEmpty()) {
            showFieldError(pinCodeEdit, "Pin Code should not empty");
            return false;
        } else if (pinCodeEdit.getText().toString().trim().length() != 6) {
            showFieldError(pinCodeEdit, "Enter Valid Pin Code");
            return false;
        } else if (aadhaarEdit.getText().toString().isEmpty()) {
            showFieldError(aadhaarEdit, "AADHAAR Number should not empty");
            return false;
        } else if (aadhaarEdit.getText().toString().trim().length() < 12 || aadhaarEdit.getText().toString().trim().length() > 16) {
            showFieldError(aadhaarEdit, "Enter Valid Aadhaar number");
            return false;
        } else if (passwordEdit.getText().toString().isEmpty()) {
            showFieldError(passwordEdit, "Password should not empty");
            return false;
        } else if (confirmPasswordEdit.getText().toString().isEmpty()) {
            showFieldError(confirmPasswordEdit, "Confirm Password should not empty");
            return false;
        }
        // This second chain runs only once every required field is non-empty, so a blank city is
        // reported before a malformed phone number.
        if (!MyUtils.isValidNumber(phoneEdit.getText().toString().trim())) {
            showFieldError(phoneEdit, "Enter valid phone number");
            return false;
        } else if (passwordEdit.getText().toString().length() < 6) {
            showFieldError(passwordEdit, "Password should be more then 6 digits");
            return false;
        } else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            showFieldError(passwordEdit, "Password should be same");
            confirmPasswordEdit.setError("Password should be same");
            return false;
        } else if (aadhaarUri == null) {
            Utils.showToast(getApplicationContext(), "Please Select Aadhar Image");
            return false;
        } else if (!billCheckBox.isChecked() && !moneyTransferCheckBox.isChecked() && !rechargeCheckBox.isChecked()) {
            Toast.makeText(this, "Please Select Minimum One Service", Toast.LENGTH_LONG).show();
            return false;
        } else return true;

    }

    /**
     * The network is checked only after the form passes, so field errors still show while offline.
     */
    void onCreateClicked(View v) {
        if (isSignUpValid()) {
            if (MyUtils.isNetworkAvailable(getApplicationContext())) {
                submitRetailer();
            } else {
                MyDialog.errorDialog(this, "No Internet...");
            }
        }
    }

    void showFieldError(EditText editText, String errorMsg) {
        editText.setError(errorMsg);
        editText.requestFocus();
    }

    /**
     * Expects isSignUpValid to have passed, which guarantees aadhaarUri is set. The dialog opened
     * here is closed in onResponse or onFailure.
     */
    void submitRetailer() {
        MyDialog.show(progressDialog);

        String nameStr = nameEdit.getText().toString().trim();
        String phoneStr = phoneEdit.getText().toString().trim();
        String emailStr = emailEdit.getText().toString().trim();
        String passwordStr = passwordEdit.getText().toString().trim();
        String cityStr = cityEdit.getText().toString().trim();
        String shopNameStr = shopNameEdit.getText().toString().trim();
        String shopAddressStr = shopAddressEdit.getText().toString().trim();
        String pinStr = pinCodeEdit.getText().toString().trim();
        String aadhaarStr = aadhaarEdit.getText().toString().trim();
        String panStr = panEdit.getText().toString().trim();
        String gstStr = gstEdit.getText().toString().trim();

        List<MultipartBody.Part> parts = new ArrayList<>();

        // PAN and GST files are attached only if picked, while the Aadhaar file is always
        // attached.
        if (panUri != null)parts.add(Rt.toRequestFilePart(getApplicationContext(), "pan_image", panUri));
        if (gstUri != null)parts.add(Rt.toRequestFilePart(getApplicationContext(), "gst_image", gstUri));
        parts.add(Rt.toRequestFilePart(getApplicationContext(), "aadhaar_image", aadhaarUri));

        // Starts from the map holding the distributor's token and id, and the retailer fields are
        // added on top.
        HashMap<String, RequestBody> map = newRequestMap();
        map.put("name", Rt.toRequestStringPart(nameStr));
        map.put("mobile_number", Rt.toRequestStringPart(phoneStr));
        map.put("email", Rt.toRequestStringPart(emailStr));
        map.put("password", Rt.toRequestStringPart(passwordStr));
        map.put("shop_name", Rt.toRequestStringPart(shopNameStr));
        map.put("address", Rt.toRequestStringPart(shopAddressStr));
        map.put("pin_code", Rt.toRequestStringPart(pinStr));
        map.put("city", Rt.toRequestStringPart(cityStr));
        map.put("aadhaar_number", Rt.toRequestStringPart(aadhaarStr));
        // Empty PAN or GST numbers are left out of the request instead of being sent blank.
        if (panStr.length() > 0)map.put("pan_number", Rt.toRequestStringPart(panStr));
        if (gstStr.length() > 0)map.put("gst_number", Rt.toRequestStringPart(gstStr));
        // The value is the comma-joined list of ticked services from getServiceCheck.
        map.put("service", Rt.toRequestStringPart(getServiceCheck()));

        Api.getDService().addRetailer(map, parts).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject data = response.body();
                    // A status of 1 toasts the server's msg and closes the screen. Any other
                    // status shows msg in an error dialog and keeps the form filled so the user
                    // can retry.
                    if (data.get("status").getAsInt() == 1) {
                        Toast.makeText(AddRetailerActivity.this, data.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        closeScreen();
                    } else
                        MyDialog.errorDialog(AddRetailerActivity.this, data.get("msg").getAsString());
                }else
                    MyDialog.errorDialog(AddRetailerActivity.this, "Unable to get Server Response, Retry..");

                // Runs after both the success and the error branch, so the dialog never stays up
                // after a reply.
                MyDialog.exit(progressDialog);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Covers a failed connection or an unreadable reply. The form stays filled and the
                // dialog is dismissed.
                Log.e("Request Failed", t.toString());
                Toast.makeText(getApplicationContext(), "Unable to connect to server", Toast.LENGTH_LONG).show();
                MyDialog.exit(progressDialog);
            }
        });
    }

    /**
     * The signed-in distributor registers the retailer under its own account, so the request
     * starts with the distributor's token and id.
     */
    protected HashMap<String, RequestBody> newRequestMap() {
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("user_token", Rt.toRequestStringPart(userToken));
        map.put("agent_id", Rt.toRequestStringPart(userId));
        return map;
    }

    void closeScreen() {
        finish();
    }

    /**
     * Joins the ticked services in the fixed order recharge, money_transfer, bill, with commas
     * only between names. For example, recharge and bill ticked gives "recharge,bill", and only
     * bill ticked gives "bill".
     */
    private String getServiceCheck() {

        ArrayList<String> serviceNames = new ArrayList<>();
        boolean first = true;
        StringBuilder service = new StringBuilder();
        if (rechargeCheckBox.isChecked()) {
            serviceNames.add("recharge");
        }
        if (moneyTransferCheckBox.isChecked()) {
            serviceNames.add("money_transfer");
        }
        if (billCheckBox.isChecked()) {
            serviceNames.add("bill");
        }

        for (String serviceName : serviceNames) {
            // Every name except the first gets a leading comma, so the result has no leading or
            // trailing comma.
            if (!first) {
                serviceName = "," + serviceName;
            }
            first = false;
            service.append(serviceName);
        }
        return service.toString();
    }

    /**
     * The request code travels with the pick and comes back to onActivityResult, which routes the
     * result to the right field.
     */
    void openFilePicker(int code) {
        if (checkAndRequestPermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, code);
        } else {
            Toast.makeText(getApplicationContext(), "Please Allow Requested Permission", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_add_retailer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        init();
    }

    /**
     * Must run after setContentView because it looks up views in that layout. The dialog is not
     * cancelable, so the user cannot dismiss it while a request is running.
     */
    public void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);

        nameEdit = findViewById(R.id.edtName);
        phoneEdit = findViewById(R.id.edtPhoneNumber);
        emailEdit = findViewById(R.id.edtEmail);
        passwordEdit = findViewById(R.id.edtPassword);
        confirmPasswordEdit = findViewById(R.id.edtConfirmPassword);
        cityEdit = findViewById(R.id.edtCity);
        shopNameEdit = findViewById(R.id.edtShopName);
        shopAddressEdit = findViewById(R.id.edtShopAddress);
        pinCodeEdit = findViewById(R.id.edtPinCode);
        panEdit = findViewById(R.id.edtPan);
        aadhaarEdit = findViewById(R.id.edtAadhaar);
        gstEdit = findViewById(R.id.edtGst);

        panFileButton = findViewById(R.id.btnPanFile);
        aadhaarFileButton = findViewById(R.id.btnAadhaarFile);
        gstFileButton = findViewById(R.id.btnGstFile);
        panImageView = findViewById(R.id.imgPanCard);
        aadhaarImageView = findViewById(R.id.imgAadhaar);
        gstImageView = findViewById(R.id.imgGst);

        rechargeCheckBox = findViewById(R.id.chkRecharge);
        moneyTransferCheckBox = findViewById(R.id.chkMoneyTransfer);
        billCheckBox = findViewById(R.id.chkBill);
        createButton = findViewById(R.id.btnCreate);
        createButton.setOnClickListener(this::onCreateClicked);

        panFileButton.setOnClickListener((v)-> openFilePicker(CODE_PAN));
        aadhaarFileButton.setOnClickListener((v)-> openFilePicker(CODE_AADHAAR));
        gstFileButton.setOnClickListener((v)-> openFilePicker(CODE_GST));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the earlier Uri and preview untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_PAN:
                    setUri(panImageView, CODE_PAN, data);
                    break;
                case CODE_AADHAAR:
                    setUri(aadhaarImageView, CODE_AADHAAR, data);
                    break;
                case CODE_GST:
                    setUri(gstImageView, CODE_GST, data);
                    break;

            }
        }
    }

    /**
     * Clearing first makes the ImageView reload even when the same Uri is picked again, because
     * ImageView skips a setImageURI call with its current Uri.
     */
    private void setImageInView(Uri uri, ImageView view) {
        view.setImageURI(null);
        view.setImageURI(uri);
    }

    private void setUri(ImageView view, int requestCode, Intent data) {
        // Only a non-null Uri is used. Uris from the Downloads provider are refused with a toast
        // and not stored, so an earlier pick of that kind stays in place.
        if (data.getData() != null) {
            if (FilePickUtils.isDownloadsDocument(data.getData())) {
                Utils.showToast(getApplicationContext(), "Please Select From Gallery");
            } else {
                switch (requestCode) {
                    case CODE_PAN:
                        panUri = data.getData();
                        break;
                    case CODE_AADHAAR:
                        aadhaarUri = data.getData();
                        break;
                    case CODE_GST:
                        gstUri = data.getData();
                        break;
                }
                // The preview is updated only after the Uri field is stored, so what is shown
                // matches what submitRetailer will upload.
                setImageInView(data.getData(), view);
                Log.e("Image", data.getData().getPath());
            }
        } else {
            Utils.showToast(getApplicationContext(), "Please Select Again or Invalid File");
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving takes two presses within 5 seconds. lastBackPressTime starts at 0, so the first press
        // always just arms the timer and shows the hint.
        if (System.currentTimeMillis() - lastBackPressTime > 5000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), "Want To Go Back..Press Again..", Toast.LENGTH_LONG).show();
        } else if ((System.currentTimeMillis() - lastBackPressTime) < 5000) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        // A grant only shows a toast and does not reopen the picker, while a denial shows nothing.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
