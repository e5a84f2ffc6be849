/*
 * Runs a bill payment screen for one bill type, passed as the "bill_type" intent extra. The screen
 * loads that type's operators from the API. Picking an operator triggers a server status check.
 * The pay button validates the inputs, fetches the bill and shows a confirmation dialog, and
 * confirming it sends the payment. Each request shows a wait dialog, runs on the IO scheduler,
 * reports back on the main thread and is held in one CompositeDisposable that onDestroy clears. A
 * separate location path runs from the permission result through ensureGpsEnabled and the settings
 * resolution to requestLocationUpdates, which keeps the latest fix in lastLocation.
 */
package com.velvevia.money.activity.retailers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.prodevsblog.myutils.RecyclerDialog;
import com.prodevsblog.myutils.RecyclerItem;
import com.prodevsblog.myutils.Sort;
import com.prodevsblog.myutils.small.Convert;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.activity.NewBaseActivity;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.models.BBPSOperator;
import com.velvevia.money.models.Bill;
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

/**
 * Screen state lives in fields shared by the callbacks: billType is fixed in setupViews, operators
 * is filled by the operator request, and selectedOperator is filled by the picker, which the bill,
 * status and payment requests all read.
 */
public class BbpsBillPayActivity extends NewBaseActivity {
    /**
     * These request codes must stay distinct, because onActivityResult and
     * onRequestPermissionsResult tell the flows apart only by this value.
     */
    private final static int REQUEST_CHECK_SETTINGS = 214;
    private final static int REQUEST_ENABLE_GPS = 516;
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 103;
    /**
     * Stays null until an operator response with ERRORCODE 0 arrives, and showOperatorList treats
     * null and empty the same way.
     */
    List<RecyclerItem> operators;
    EditText mobileInput, customerNumberInput;
    TextView operatorView;
    /**
     * Set only by the operator picker. fetchBill rejects a null value before any request, while
     * getBBPSServer and processPayment run only after a pick has been made.
     */
    RecyclerItem selectedOperator;
    String billType;
    ApiService apiService;
    LocationManager locationManager;
    /**
     * Overwritten by whichever listener fires last; the two listeners write to it with no ordering
     * between them.
     */
    Location lastLocation;
    /**
     * Set once registration has happened, so later calls do not register the same listeners twice.
     */
    private boolean isLocationSet = false;
    /**
     * A single container for every in-flight request; disposing it in onDestroy stops callbacks
     * from touching views after the screen is gone.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Stores each GPS fix. On the first fix it also stops the network listener, so from then on
     * only GPS fixes replace lastLocation.
     */
    LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            // Calling removeUpdates for a listener that is not registered is harmless on later
            // fixes, so this runs on every GPS callback without a guard.
            locationManager.removeUpdates(networkLocationListener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    /**
     * Registered with a 1000 ms minimum interval and a 1 m minimum distance, and removed once GPS
     * delivers a fix.
     */
    LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_bbps_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        }

        // The client must exist before setupViews, because setupViews calls loadOperators and that
        // request uses apiService straight away.
        apiService = ApiClient.getClient(getApplicationContext()).create(ApiService.class);
        setupViews();
    }

    /**
     * The pending requests are disposed and both listeners are removed here. locationManager stays
     * null if requestLocationUpdates never got past its permission check.
     */
    @Override
    protected void onDestroy() {
        disposable.dispose();
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkLocationListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, the same as back; other menu items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    /**
     * A missing or empty bill type closes the screen and returns early, so no views are bound and
     * no operators are requested.
     */
    void setupViews() {
        billType = getIntent().getStringExtra("bill_type");
        if (billType == null || billType.isEmpty()) {
            finish();
            return;
        }
        mobileInput = findViewById(R.id.edtMobile);
        customerNumberInput = findViewById(R.id.edtCustomerNumber);
        // Only broadband changes the customer number hint; every other type keeps the hint from
        // the layout.
        TextInputLayout textInputLayout = findViewById(R.id.txtInCust);
        String title = null;
        if (billType.equals("13")) {
            // broadband
            textInputLayout.setHint("Broadband Number");
            title = "Broadband Bill Payment";
        } else if (billType.equals("10")) {
            // water
            title = "Water Bill Payment";
        } else if (billType.equals("6")) {
            // gas
            title = "Gas Bill Payment";
        } else if (billType.equals("5")) {
            // electricity
            title = "Electricity Bill Payment";
        } else if (billType.equals("14")) {
            // landline
            title = "Landlines Bill Payment";
        }
        // unknown bill types keep the default title
        if (title != null) {
            setActionBarTitle(title);
        }

        operatorView = findViewById(R.id.txtOperator);
        // The button passes the billType field read above, so fetchBill and processPayment send
        // the same operator_type.
        findViewById(R.id.btnProcessToPay).setOnClickListener(v -> fetchBill(billType));
        operatorView.setOnClickListener(view -> showOperatorList());

        loadOperators(billType);
    }

    void showError(String message) {
        MyDialog.errorDialog(this, message);
    }

    void logout() {
        UserData.logOut(this);
        Intent intent = new Intent(BbpsBillPayActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Nothing is sent when offline, which leaves operators null, so opening the picker later shows
     * "No Operator found". Transport failures show the throwable's message, and server-side errors
     * are handled in processOperatorList.
     */
    void loadOperators(String operatorType) {
        if (!MyUtils.isConnected(this)) {
            showError("No Internet Connection");
            return;
        }
        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("operator_type", operatorType);
        // userToken is not declared in this class, so it comes from NewBaseActivity. It is sent
        // with every request made here.
        params.put("token", userToken);

        // Subscribing on IO and observing on the main thread lets the callbacks dismiss dialogs
        // and update views directly.
        disposable.add(apiService.getOperatorList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BBPSOperator>() {
                    @Override
                    public void onSuccess(@NonNull BBPSOperator op) {
                        MyDialog.exit(waitDialog);
                        processOperatorList(op);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(BbpsBillPayActivity.this, e.getMessage());
                    }
                })
        );
    }

    /**
     * With ERRORCODE 0 the list is rebuilt from scratch. For example, two NETWORK entries become
     * two items, each with the operator name as first text and the operator code as string id.
     * With any other code the server message is shown and the previous list stays.
     */
    private void processOperatorList(BBPSOperator op) {
        if (op.getERRORCODE() == 0) {
            operators = new ArrayList<>();
            for (BBPSOperator.NETWORK n : op.getNETWORK()) {
                RecyclerItem item = new RecyclerItem();
                item.setFirstTextValue(n.getOperatorName());
                item.setStringId(n.getOperatorCode());
                operators.add(item);
            }
        } else {
            MyDialog.errorDialog(this, op.getMESSAGE());
        }
    }

    /**
     * The picker is modal, because it cannot be cancelled, and it sorts entries by their displayed
     * name.
     */
    private void showOperatorList() {
        if (operators == null || operators.size() < 1) {
            showError("No Operator found");
            return;
        }
        RecyclerDialog recyclerDialog = new RecyclerDialog(BbpsBillPayActivity.this, operators, true);
        recyclerDialog.show();
        recyclerDialog.setSortList(Sort.FIRST_TEXT_VALUE, true);
        recyclerDialog.setCamelCase(true);
        recyclerDialog.setCancelable(false);
        recyclerDialog.setTitle("Select Operator");
        // A pick stores the item, shows its name and at once asks the server whether that operator
        // is reachable. A later pick replaces the earlier one.
        recyclerDialog.setOnItemClickListener((view, item, position) -> {
            selectedOperator = item;
            operatorView.setText(item.getFirstTextValue());
            getBBPSServer();
        });
        recyclerDialog.getScroller().setBubbleColor(0xFF8F93D1);
        recyclerDialog.getScroller().setHandleColor(0xFF5E64CE);
    }

    /**
     * Either fine or coarse permission is enough to continue. Without both, the method returns
     * before setting isLocationSet, so a later call can still register once permission exists.
     */
    void requestLocationUpdates() {
        if (isLocationSet) return;
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is used only when the provider is on and the device has GPS hardware. Zero minimum
        // time and distance ask for every update.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && MyUtils.hasGPSDevice(this)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, networkLocationListener);
        }
        // The flag is set even when neither provider was enabled and nothing was registered, so
        // later calls then do nothing.
        isLocationSet = true;
    }

    /**
     * Inputs are checked in order: customer number, then operator, then mobile. Only the first
     * failure is shown; for example, an empty number with no operator reports only the number. The
     * bill request starts only when all three pass.
     */
    void fetchBill(String type) {
        String customerNumber = customerNumberInput.getText().toString().trim();
        String customerMobile = mobileInput.getText().toString().trim();
        if (customerNumber.isEmpty()) {
            // Bill type "13" gets the broadband wording, matching the hint set in setupViews.
            MyDialog.errorDialog(this, type.equals("13") ? "Please Enter Broadband Number" : "Please Enter Customer Number");
            return;
        }
        if (selectedOperator == null) {
            MyDialog.errorDialog(this, "Please Select Operator");
            return;
        }

        if (!MyUtils.isValidNumber(customerMobile)) {
            MyDialog.errorDialog(this, "Please Enter Mobile Number");
            return;
        }

        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("consumer_number", customerNumber);
        params.put("operator_value", selectedOperator.getStringId());
        params.put("customer_mobile", customerMobile);
        params.put("operator_name", selectedOperator.getFirstTextValue());
        params.put("operator_type", type);

        disposable.add(apiService.fetchBbpsBill(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Bill>() {
                    @Override
                    public void onSuccess(@NonNull Bill bill) {
                        MyDialog.exit(waitDialog);
                        // The trimmed number and mobile captured here are passed on, so the
                        // payment uses exactly the values that fetched this bill, even if the
                        // fields are edited later.
                        if (bill.getERRORCODE() == 0) {
                            makePaymentDialog(bill, customerNumber, customerMobile);
                        } else {
                            // For non-zero codes, a "Token Expire" message, compared ignoring
                            // case, leads to logout; any other message is shown.
                            if (bill.getMESSAGE().equalsIgnoreCase("Token Expire")) {
                                logout();
                            } else {
                                MyDialog.errorDialog(BbpsBillPayActivity.this, bill.getMESSAGE());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(BbpsBillPayActivity.this, e.getMessage());
                    }
                })
        );
    }

    /**
     * Returns true when a usable provider exists: GPS hardware is present and either GPS or
     * network location is on. With no GPS hardware it returns false and shows nothing. With both
     * providers off it starts an asynchronous settings check and returns false.
     */
    boolean ensureGpsEnabled() {
        if (!MyUtils.hasGPSDevice(this)) return false;

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The network provider alone is enough, so the settings prompt appears only when neither
        // GPS nor network location is available.
        if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !MyUtils.hasGPSDevice(this))
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
            // Asks the settings client to show its dialog for this request.
            builder.setAlwaysShow(true);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);
            task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The status code is read from the ApiException that the settings task fails
                    // with, and it decides between the in-app dialog and the system settings
                    // screen.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        // The system dialog's answer comes back in onActivityResult under
                        // REQUEST_CHECK_SETTINGS.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                resolvable.startResolutionForResult(BbpsBillPayActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sendEx) {
                                Log.e("GPS", "Unable to execute request.");
                            }
                            break;
                        // When the settings cannot be changed through the dialog, the user is sent
                        // to the location settings screen instead, and the return is handled under
                        // REQUEST_ENABLE_GPS.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            openGpsEnableSetting();
                            break;
                    }
                }
            });
            task.addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    Log.e("GPS", "checkLocationSettings -> onCanceled");
                }
            });
            // Returns false right away. Whether location gets enabled is known only later, in
            // onActivityResult.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // The length check covers an interrupted request, where grantResults can be empty.
                // Only the first requested permission is checked.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                    ensureGpsEnabled();
                }
                break;
        }
    }

    /**
     * Requests whichever of fine and coarse location are not yet granted, and returns true when a
     * request was started. If both are granted it requests nothing and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int finePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (finePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarsePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, Convert.toArray(listPermissionsNeeded), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return true;
        }
        return false;
    }

    /**
     * Opened for a result so the return lands in onActivityResult, where the provider state is
     * checked again.
     */
    private void openGpsEnableSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_ENABLE_GPS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only this branch starts location updates, and only when the user accepted the system
            // dialog.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED: {
                        showError("Location Required.\nEnable GPS and Retry");
                    }
                    break;
                    case Activity.RESULT_OK: {
                        // The success notice also goes through showError, so it appears in the
                        // same error dialog style.
                        showError("GPS Enabled");
                        requestLocationUpdates();
                    }
                    break;
                }
                break;
            // The result code is not consulted here; the GPS provider state is read again to
            // decide which message to show.
            case REQUEST_ENABLE_GPS:
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showError("Please Process Now");
                }
                else {
                    showError("Location Required.\nEnable GPS and Retry");
                }
                break;
        }
    }

    /**
     * Reports only problems: a zero ERROR_CODE dismisses the wait dialog silently, and any other
     * code shows "Server is down". The user can still press pay afterwards either way.
     */
    private void getBBPSServer() {
        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("operator_value", selectedOperator.getStringId());
        params.put("operator_name", selectedOperator.getFirstTextValue());

        disposable.add(apiService.serverStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(@NonNull JsonObject serverResult) {
                        MyDialog.exit(waitDialog);
                        if (serverResult.get("ERROR_CODE").getAsInt() != 0) {
                            MyDialog.errorDialog(BbpsBillPayActivity.this, "Server is down");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(BbpsBillPayActivity.this, e.getMessage());
                    }
                })
        );
    }

    /**
     * Checks ERRORCODE again, so a bill with a non-zero code shows its message and never opens the
     * confirmation dialog, even though fetchBill already routes such bills away.
     */
    private void makePaymentDialog(Bill bill, String customerNumber, String customerMobile) {
        if (bill.getERRORCODE() != 0) {
            MyDialog.errorDialog(this, bill.getMESSAGE());
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bill_payment_layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        TextView txtCustomerName = dialog.findViewById(R.id.txtCustomerName);
        TextView txtBillNum = dialog.findViewById(R.id.txtBillNum);
        TextView txtBillDate = dialog.findViewById(R.id.txtBillDate);
        TextView txtDueDate = dialog.findViewById(R.id.txtDueDate);
        TextView txtDueAmount = dialog.findViewById(R.id.txtDueAmount);

        TextView txtCustName = dialog.findViewById(R.id.txtCustName);
        TextView txtCustValue = dialog.findViewById(R.id.txtCustValue);

        TextView txtReferenceId = dialog.findViewById(R.id.txtReferenceId);

        Bill.DATA data = bill.getDATA();
        txtCustomerName.setText(MyUtils.getFirstUpper(data.getCustomername()));
        txtBillNum.setText(data.getBillnumber());
        txtBillDate.setText(data.getBilldate());
        txtDueDate.setText(data.getDuedate());
        txtDueAmount.setText(data.getDueamount());
        txtCustValue.setText(data.getBillperiod());
        // String.valueOf turns the reference id into display text. processPayment sends it to the
        // server in the same form.
        txtReferenceId.setText(String.valueOf(data.getReferenceId()));

        // The payment request starts before the dialog closes. Its wait dialog and result dialog
        // are tied to the activity, not to this dialog.
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            processPayment(bill, customerNumber, customerMobile);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            dialog.dismiss();
        });


        dialog.show();
    }

    /**
     * Sends the same identifying fields as fetchBill, plus the amount and reference id from the
     * fetched bill. operator_type comes from the billType field, which holds the same value
     * fetchBill was given.
     */
    private void processPayment(Bill bill, String customerNumber, String customerMobile) {
        Dialog waitDialog = MyDialog.getFullWaitDialog(this);
        MyDialog.show(waitDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("token", userToken);
        params.put("consumer_number", customerNumber);
        params.put("operator_value", selectedOperator.getStringId());
        params.put("customer_mobile", customerMobile);
        params.put("operator_name", selectedOperator.getFirstTextValue());
        params.put("operator_type", billType);
        // The amount sent is the bill's due amount string exactly as received; the user cannot
        // edit it on this screen.
        params.put("amount", bill.getDATA().getDueamount());
        params.put("reference_id", String.valueOf(bill.getDATA().getReferenceId()));

        disposable.add(apiService.payBbpsBill(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(@NonNull JsonObject object) {
                        MyDialog.exit(waitDialog);
                        // A zero ERROR_CODE shows the server's MESSAGE. For non-zero codes, a
                        // "Token Expire" message, compared ignoring case, leads to logout; any
                        // other message is shown.
                        if (object.get("ERROR_CODE").getAsInt() == 0) {
                            MyDialog.errorDialog(BbpsBillPayActivity.this, object.get("MESSAGE").getAsString());
                        } else {
                            if (object.get("MESSAGE").getAsString().equalsIgnoreCase("Token Expire")) {
                                logout();
                            } else {
                                MyDialog.errorDialog(BbpsBillPayActivity.this, object.get("MESSAGE").getAsString());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        MyDialog.exit(waitDialog);
                        MyDialog.errorDialog(BbpsBillPayActivity.this, e.getMessage());
                    }
                })
        );
    }
}
