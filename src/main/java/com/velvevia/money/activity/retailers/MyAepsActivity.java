/*
 * Android screen that signs a retailer up for AEPS and then collects their KYC details. On start
 * it sends the user token to findRecord. When ERRORCODE is 0 it shows the upload form
 * (upload_lyt), fills it from the record and keeps the outlet id; otherwise it shows the
 * registration form (lytRegUser). register() validates and posts the registration fields, and on
 * success reloads the record so the outlet id is known. update() sends the upload form as
 * multipart text parts plus an Aadhaar image, if one was picked from the gallery. Every request is
 * held in one CompositeDisposable that onDestroy disposes.
 */
package com.velvevia.money.activity.retailers;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.prodevsblog.myutils.small.Convert;
import com.prodevsblog.myutils.small.FilePickUtils;
import com.velvevia.money.R;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.models.Records;
import com.velvevia.money.utils.MsgConst;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Rt;
import com.squareup.picasso.Picasso;
import com.selbetix.fingpay.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MyAepsActivity extends NewBaseActivity implements View.OnClickListener {
    ApiService apiService;
    private Button update;

    /**
     * Each network subscription is added here so that onDestroy can cancel pending requests, which
     * stops their callbacks from touching views after the activity is gone.
     */
    private CompositeDisposable disposable =new CompositeDisposable();

    /**
     * Upload-form views; update() reads these, not the registration fields of the same kind.
     */
    TextView dobView,aadhaarDocView;
    EditText mobileNumberField,panNumberInput,surnameField,middleNameField,middleNameRegInput;

    /**
     * Request code for the gallery pick; setUri also checks it before storing the picked URI in
     * selectedImageUri.
     */
    private static final int CODE_ADHAR = 102;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission request started by
     * checkAndRequestPermissions.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 11;
    private Button btnRegister;
    private ImageView img_aadhar;
    private LinearLayout lytRegUser,upload_lyt;

    EditText districtInput,postalCodeInput,cityInput,stateInput,emailInput,addressInput;
    EditText companyInput,aadhaarInput,shopNameInput;
    /**
     * Registration-form fields, bound to the edt* ids and read only by register().
     */
    EditText firstNameInput, lastNameInput, emailRegInput,mobileInput,panInput,middleNameInput,givenNameInput;
    /**
     * Filled only when loadRecord gets ERRORCODE 0, and sent as outlet_id by update(); it stays
     * null until then.
     */
    public String outletId;

    /**
     * Set only by setUri for CODE_ADHAR; while it is null, update() sends no image part.
     */
    Uri selectedImageUri;

    /**
     * Returns true only if write-storage permission is already granted. Otherwise it starts the
     * asynchronous system request and returns false at once, so the caller cannot proceed in the
     * same call and the user has to retry after granting.
     */
    private boolean checkAndRequestPermissions() {
        int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    /**
     * Binds both forms' views. The two buttons go through onClick, while the date view and the
     * Aadhaar document view get their own listeners to open the date picker and the gallery.
     */
    private void init() {
        middleNameRegInput=findViewById(R.id.edtMiddle);
        mobileInput=findViewById(R.id.edtMobileNumber);
        firstNameInput =  findViewById(R.id.edtFirstName);
        lastNameInput = findViewById(R.id.edtSurName);
        panInput=findViewById(R.id.edtPanNum);
        middleNameField=findViewById(R.id.middle);
        emailInput=findViewById(R.id.email);
        emailRegInput=findViewById(R.id.email_reg);
        givenNameInput=findViewById(R.id.f_name);
        middleNameInput=findViewById(R.id.middle_id);
        surnameField=findViewById(R.id.l_name);
        companyInput=findViewById(R.id.company);
        panNumberInput=findViewById(R.id.pan);
        aadhaarInput=findViewById(R.id.adhar_num);
        shopNameInput=findViewById(R.id.shop_name);
        mobileNumberField=findViewById(R.id.m_num);
        dobView=findViewById(R.id.dob);
        addressInput=findViewById(R.id.address);
        postalCodeInput=findViewById(R.id.postal);
        cityInput=findViewById(R.id.city);
        districtInput=findViewById(R.id.district);
        stateInput=findViewById(R.id.state);
        aadhaarDocView=findViewById(R.id.Aadhar_doc);
        img_aadhar=findViewById(R.id.img_aadhar);
        update=findViewById(R.id.update);
        lytRegUser=findViewById(R.id.lytRegUser);
        upload_lyt=findViewById(R.id.upload_lyt);
        btnRegister=findViewById(R.id.btnRegister);

        update.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        dobView.setOnClickListener(View -> {
            setdate();
        });
        aadhaarDocView.setOnClickListener(View -> {
            pickImage(CODE_ADHAR);
        });
    }
    /**
     * Asks the server for the user's existing record under a full-screen wait dialog that both
     * callbacks close. The response decides which of the two layouts is shown.
     */
    private void loadRecord() {
        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", userToken);
        disposable.add(apiService
                .findRecord(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Records>() {
                    @Override
                    public void onSuccess(Records response) {
                        MyDialog.exit(waitDialog);
                        // A non-zero code is treated as "not registered yet" and shows the
                        // registration form instead of the upload form.
                        if(response.getERRORCODE() == 0) {
                            lytRegUser.setVisibility(View.GONE);
                            upload_lyt.setVisibility(View.VISIBLE);
                            // Kept for update(), which cannot send a valid outlet id until this
                            // point has run.
                            outletId = response.getDATA().getOutletid();
                            // Each field is copied only when the server value is non-null and
                            // non-empty, so blank server values leave the field untouched. Mobile,
                            // first, middle and last name and email are also disabled to lock
                            // them; the remaining fields stay editable.
                            if (response.getDATA().getMobile() != null && !response.getDATA().getMobile().equals("")) {
                                mobileNumberField.setText(response.getDATA().getMobile());
                                mobileNumberField.setEnabled(false);
                            }

                            if (response.getDATA().getFirstName() != null && !response.getDATA().getFirstName().equals("")) {
                                givenNameInput.setText(response.getDATA().getFirstName());
                                givenNameInput.setEnabled(false);
                            }

                            if (response.getDATA().getEmail() != null && !response.getDATA().getEmail().equals("")) {
                                emailInput.setText(response.getDATA().getEmail());
                                emailInput.setEnabled(false);
                            }

                            if (response.getDATA().getMiddleName() != null && !response.getDATA().getMiddleName().equals("")) {
                                middleNameInput.setText(response.getDATA().getMiddleName());
                                middleNameInput.setEnabled(false);
                            }

                            if (response.getDATA().getLastName() != null && !response.getDATA().getLastName().equals("")) {
                                surnameField.setText(response.getDATA().getLastName());
                                surnameField.setEnabled(false);
                            }

                            if (response.getDATA().getPanNo() != null && !response.getDATA().getPanNo().equals("")) {
                                panNumberInput.setText(response.getDATA().getPanNo());
                            }

                            if (response.getDATA().getAadhaar() != null && !response.getDATA().getAadhaar().equals("")) {
                                aadhaarInput.setText(response.getDATA().getAadhaar());
                            }

                            // Picasso loads the stored image URL asynchronously into the preview.
                            // Disabling the view does not stop the document text view from opening
                            // a new pick.
                            if (response.getDATA().getAadhaarimg() != null && !response.getDATA().getAadhaarimg().equals("")) {
                                Picasso.get().load(response.getDATA().getAadhaarimg()).into(img_aadhar);
                                img_aadhar.setEnabled(false);
                            }

                            if (response.getDATA().getAddress() != null && !response.getDATA().getAddress().equals("")) {
                                addressInput.setText(response.getDATA().getAddress());
                            }

                            if (response.getDATA().getCity() != null && !response.getDATA().getCity().equals("")) {
                                cityInput.setText(response.getDATA().getCity());
                            }

                            if (response.getDATA().getDistrict() != null && !response.getDATA().getDistrict().equals("")) {
                                districtInput.setText(response.getDATA().getDistrict());
                            }

                            if (response.getDATA().getState() != null && !response.getDATA().getState().equals("")) {
                                stateInput.setText(response.getDATA().getState());
                            }

                            if (response.getDATA().getDob() != null && !response.getDATA().getDob().equals("")) {
                                dobView.setText(response.getDATA().getDob());
                            }

                            if (response.getDATA().getPincode() != null && !response.getDATA().getPincode().equals("")) {
                                postalCodeInput.setText(response.getDATA().getPincode());
                            }

                            if (response.getDATA().getCompany() != null && !response.getDATA().getCompany().equals("")) {
                                companyInput.setText(response.getDATA().getCompany());
                            }
                        }
                        else {
                            lytRegUser.setVisibility(View.VISIBLE);
                            upload_lyt.setVisibility(View.GONE);
                        }
                    }

                    // On a network or parsing failure both layouts keep their current visibility
                    // and only the error message is shown.
                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(MyAepsActivity.this, e.getMessage());
                    }
                }));
    }
    /**
     * Checks connectivity, then validates fields in a fixed order and stops at the first failure
     * with its own message. Mobile must be non-empty and pass MyUtils.isValidNumber; the other
     * fields are only checked for being non-empty.
     */
    private void register(){
        if(!MyUtils.isConnected(this)){
            MyDialog.errorDialog(this, "No internet connection available.");
            return;
        }
        String mobile = mobileInput.getText().toString().trim();
        if(mobile.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.MOBILE_ENTER);
            return;
        }
        if(!MyUtils.isValidNumber(mobile)){
            MyDialog.errorDialog(this, MsgConst.MOBILE_VALID);
            return;
        }
        String fname = firstNameInput.getText().toString().trim();
        if(fname.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_FIRST_ENTER);
            return;
        }
        String lname = lastNameInput.getText().toString().trim();
        if(lname.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_LAST_ENTER);
            return;
        }
        String panNo = panInput.getText().toString().trim();
        if(panNo.isEmpty()){
            MyDialog.errorDialog(this, "Please Enter PAN Number :");
            return;
        }
        String email = emailRegInput.getText().toString().trim();
        if(email.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.EMAIL_ENTER);
            return;
        }
        // Middle name is required here, and an empty value reports MsgConst.NAME_SURNAME_ENTER.
        String middleName = middleNameRegInput.getText().toString().trim();
        if(middleName.isEmpty()){
            MyDialog.errorDialog(this, MsgConst.NAME_SURNAME_ENTER);
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        // Form keys expected by aepsRegister; every value has already been trimmed and checked
        // non-empty above.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", userToken);
        requestMap.put("mobile", mobile);
        requestMap.put("pan_no",panNo);
        requestMap.put("email",email);
        requestMap.put("first_name",fname);
        requestMap.put("middle_name", middleName);
        requestMap.put("last_name", lname);

        disposable.add(apiService
                .aepsRegister(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        MyDialog.exit(waitDialog);
                        // On success, the same layout switch as a found record is applied, so the
                        // user moves straight on to the KYC upload form; the record is fetched again
                        // for the outlet id that update() sends.
                        if(response.get("ERROR_CODE").getAsInt() == 0) {
                            lytRegUser.setVisibility(View.GONE);
                            upload_lyt.setVisibility(View.VISIBLE);
                            loadRecord();

                        }
                        else {
                            // On a non-zero ERROR_CODE the server's MESSAGE string is shown and
                            // the registration form stays visible.
                            MyDialog.errorDialog(MyAepsActivity.this, response.get("MESSAGE").getAsString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(MyAepsActivity.this, e.getMessage());
                    }
                }));
    }
    /**
     * Accepts a picked image URI unless it comes from the Downloads documents provider, in which
     * case the user is asked to use the gallery. A null URI triggers a retry toast.
     */
    private void setUri(ImageView imageView, int requestCode, Intent data) {
        if (data.getData() != null) {
            boolean isDocument = FilePickUtils.isDownloadsDocument(data.getData());
            if (isDocument) {
                Utils.showToast(this, "Please Select From Gallery");
            } else {
                if (requestCode == CODE_ADHAR) {
                    selectedImageUri = data.getData();
                }
                // Clearing the URI first makes ImageView reload, because setImageURI skips the
                // load when given the same URI it already shows, e.g. when the same photo is
                // picked twice.
                imageView.setImageURI(null);
                imageView.setImageURI(data.getData());
            }
        } else {
            Utils.showToast(this, "Please Select Again or Invalid Path");
        }

    }
    /**
     * Shows a date picker that starts at today and writes the pick into dobView as day/month/year
     * without zero padding. For example, day 5 with month index 2 gives "5/3/" followed by the
     * year.
     */
    private void setdate() {
        DatePickerDialog.OnDateSetListener datePickerListener = (datePicker, selectedYear, selectedMonth, selectedDay) -> {
            String day, monthString;
            // DatePicker months run from 0 to 11, so one is added to get the calendar month.
            selectedMonth = selectedMonth + 1;
            day = selectedDay + "/";
            monthString = selectedMonth + "/";
            String date = day + monthString + selectedYear;
            dobView.setText(date);
        };
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        dialog.show();
        // Set after show(), this still limits the picker to today or earlier, so a future date of
        // birth cannot be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Submits the upload form. Only connectivity is checked, so empty fields are sent as empty
     * strings.
     */
    private void update() {
        if (!MyUtils.isConnected(this)) {
            MyDialog.errorDialog(this, "No internet connection available.");
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, RequestBody> partMap = new HashMap<>();
        partMap.put("token", Rt.toRequestStringPart(userToken));

            // All text values are trimmed except dob, which comes from the date picker and has no
            // surrounding spaces.
            partMap.put("mobile", Rt.toRequestStringPart(mobileNumberField.getText().toString().trim()));

            partMap.put("pan_no", Rt.toRequestStringPart(panNumberInput.getText().toString().trim()));


            partMap.put("outlet_id", Rt.toRequestStringPart(outletId));


            partMap.put("email", Rt.toRequestStringPart(emailInput.getText().toString().trim()));


            partMap.put("first_name", Rt.toRequestStringPart(givenNameInput.getText().toString().trim()));


            partMap.put("middle_name", Rt.toRequestStringPart(middleNameInput.getText().toString().trim()));

            partMap.put("last_name", Rt.toRequestStringPart(surnameField.getText().toString().trim()));


            partMap.put("company", Rt.toRequestStringPart(companyInput.getText().toString().trim()));

            partMap.put("dob", Rt.toRequestStringPart(dobView.getText().toString()));

            partMap.put("address", Rt.toRequestStringPart(addressInput.getText().toString().trim()));

            partMap.put("pincode", Rt.toRequestStringPart(postalCodeInput.getText().toString().trim()));


            partMap.put("district", Rt.toRequestStringPart(districtInput.getText().toString().trim()));


            partMap.put("state", Rt.toRequestStringPart(stateInput.getText().toString().trim()));


            partMap.put("city", Rt.toRequestStringPart(cityInput.getText().toString().trim()));


            partMap.put("shop_name", Rt.toRequestStringPart(shopNameInput.getText().toString().trim()));


            partMap.put("aadhaar_no", Rt.toRequestStringPart(aadhaarInput.getText().toString().trim()));


            // The list stays empty when no new image was picked, for example when the stored image
            // was only shown through Picasso; the request then carries the text parts alone.
            List<MultipartBody.Part> imageList = new ArrayList<>();
            if (selectedImageUri != null)
                imageList.add(Rt.toRequestFilePart(this, "aadhaar_img",selectedImageUri));

        disposable.add(apiService
                .uploadKycAEPS(partMap,imageList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        MyDialog.exit(waitDialog);
                        // On success the upload form is simply kept visible, with no confirmation
                        // message; on failure the server's MESSAGE is shown.
                        if(response.get("ERROR_CODE").getAsInt() == 0) {
                            lytRegUser.setVisibility(View.GONE);
                            upload_lyt.setVisibility(View.VISIBLE);

                        }
                        else {
                            MyDialog.errorDialog(MyAepsActivity.this, response.get("MESSAGE").getAsString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(MyAepsActivity.this, e.getMessage());
                    }
                }));

    }


    /**
     * Opens the gallery for any image type. The request code comes back in onActivityResult to
     * choose the target view.
     */
    void pickImage(int requestCode) {

        if (checkAndRequestPermissions()) {

            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");//selects all type of images
            startActivityForResult(galleryIntent, requestCode);

        } else {
            Toast.makeText(this, "Please Allow Requested Permission", Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Reacts only to successful results for CODE_ADHAR, so a cancelled pick leaves the previous
     * image and selectedImageUri unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_ADHAR) {
                setUri(img_aadhar, CODE_ADHAR, data);
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Sends the two buttons to register() or update().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnRegister:
                register();
                break;
            case R.id.update:
                update();
                break;

        }

    }

    /**
     * loadRecord() is called before setContentView and init(). Its result is delivered through the
     * main-thread scheduler, so the callback runs only after onCreate returns, by which time the
     * views it touches are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be built before loadRecord(), which uses apiService right away.
        apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);
        loadRecord();
        setContentView(R.layout.activity_aeps_prj);



        setSupportActionBar(findViewById(R.id.toolbar));


        initializeAppdata();
        init();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

    }

    /**
     * Disposing before super cancels in-flight requests so their callbacks never run against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * The toolbar's Up arrow closes this screen instead of navigating to a parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    /**
     * Only confirms a grant with a toast; it does not reopen the picker, and a denial is silent,
     * so the user has to tap the document view again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
