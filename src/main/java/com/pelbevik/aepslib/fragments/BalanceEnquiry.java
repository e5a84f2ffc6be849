package com.pelbevik.aepslib.fragments;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BalanceEnquiryResp.BalanceEnquiryModel;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Balance enquiry tab: the same form as the mini statement tab (mobile, bank, Aadhaar, consent,
 * fingerprint capture through an RD-service app), but a successful reply closes the screen with
 * RESULT_OK and statusCode, message and data (the Data JSON) for the caller. CashWithdrawal is
 * this form plus an amount.
 */
public class BalanceEnquiry extends Fragment implements View.OnClickListener {
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final int DEVICE_REQUEST_CODE = 100;
    private static final String BASE_URL = "https://services.aeps-gateway.example:8443/AEPSAPI/customer/";

    private View view;
    private ConnectivityCheckUtility networkCheck;
    private EditText mobileNo, adhaarNo, amountText;
    private LinearLayout lrAmount;
    private TextView submit, deviceInfo, captureFinger;
    private TextView adharNumberCount, mobileNumberCount;
    private TextView termConditionAgent, termConditionCustomer;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    private List<BankData> bankDataList = new ArrayList<>(0);
    private BroadcastReceiver onComplete;
    private String fileName = "";
    private String BankIIN = "";
    private String device = "";
    private String pidData = "";
    protected String agentId = "";
    private String password = "";
    private String developer_id = "";
    private String clientTransactionId = "";
    private String bankVendorType = "";
    private String dynamicUrl = "";
    private boolean isCaptured = false;
    private String pidOption = "0";

    /**
     * Whether the form asks for an amount; the balance enquiry sends "0".
     */
    protected boolean hasAmount() {
        return false;
    }

    /**
     * The gateway call of this tab.
     */
    protected Call<? extends BalanceEnquiryModel> createCall(RetrofitApiInterface apiInterface, HashMap<String, String> param, String authorizationHeader) {
        return apiInterface.balanceenquiry(param, authorizationHeader, agentId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aeps_transaction_fragment, container, false);
        initView();
        networkCheck = new ConnectivityCheckUtility(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
            bankVendorType = bundle.getString("bankVendorType");
        }
        setBankSpinner();
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bankDataList.size() != 0) {
                    String selectedBankName = parent.getSelectedItem().toString();
                    for (int i = 0; i < bankDataList.size(); i++) {
                        if (bankDataList.get(i).getBankName().equalsIgnoreCase(selectedBankName)) {
                            BankIIN = bankDataList.get(i).getBankIIN();
                            break;
                        }
                    }
                    Utils.showkeyBoard(getActivity());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                BankIIN = "0";
            }
        });
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enableAllInputs();
                Utils.hideKeyboard(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                device = "";
            }
        });
        mobileNo.addTextChangedListener(new DigitCounter(mobileNo, mobileNumberCount));
        adhaarNo.addTextChangedListener(new DigitCounter(adhaarNo, adharNumberCount));
        return view;
    }

    private void initView() {
        mobileNumberCount = view.findViewById(R.id.txt_mobile_count);
        adharNumberCount = view.findViewById(R.id.txt_adhar_count);
        termConditionAgent = view.findViewById(R.id.term_condition_agent);
        termConditionCustomer = view.findViewById(R.id.term_condition_customer);
        captureFinger = view.findViewById(R.id.capture_finger_txt);
        deviceInfo = view.findViewById(R.id.txt_device_info);
        submit = view.findViewById(R.id.submit);
        adhaarNo = view.findViewById(R.id.edittextAdharNo);
        mobileNo = view.findViewById(R.id.edittextMobileNo);
        amountText = view.findViewById(R.id.edittextAmount);
        lrAmount = view.findViewById(R.id.lr_amount);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = view.findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);
        lrAmount.setVisibility(hasAmount() ? View.VISIBLE : View.GONE);
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submit) {
            submitData();
        } else if (id == R.id.capture_finger_txt) {
            captureFingerData();
        } else if (id == R.id.term_condition_agent) {
            showTermAndConditionDialog("agent");
        } else if (id == R.id.term_condition_customer) {
            showTermAndConditionDialog("customer");
        }
    }

    private void setColor() {
        view.findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getResources().getColor(R.color.colorBlack));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    private void setStrokeColor(TextView textView) {
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
        gradientDrawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    private void setDeviceListAdaptor() {
        List<String> deviceList = new ArrayList<>();
        deviceList.add(getString(R.string.choose_biometric_device));
        deviceList.add(getString(R.string.morpho_device));
        deviceList.add(getString(R.string.mantra_device));
        deviceList.add(getString(R.string.startek_device));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, deviceList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(dataAdapter);
        biometricDeviceSpinner.setSelection(0, false);
    }

    private void setBankListAdaptor() {
        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankList.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, bankList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(dataAdapter);
    }

    /**
     * Loads the vendor's bank list. The reply also gives the path of the transaction calls and the
     * PID format the RD-service app must use. On an error the screen closes with the message.
     */
    private void setBankSpinner() {
        String url = BASE_URL + "v1/banklist?bankVendorType=" + bankVendorType;
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        bankDataList = new ArrayList<>();
                        BankData placeholder = new BankData();
                        placeholder.setBankIIN("0");
                        placeholder.setBankName(getString(R.string.select_bank_name));
                        bankDataList.add(placeholder);
                        try {
                            DataResponse dataResponse = new Gson().fromJson(response, DataResponse.class);
                            dynamicUrl = dataResponse.getUrl() != null ? dataResponse.getUrl() : "";
                            if (dataResponse.getPidoption() != null) {
                                pidOption = String.valueOf(dataResponse.getPidoption());
                            }
                            JSONArray jsonArray = new JSONArray(dataResponse.getBankList());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BankData data = new BankData();
                                data.setBankIIN(jsonObject.optString("bankIIN"));
                                data.setBankName(jsonObject.getString("bankName"));
                                bankDataList.add(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setBankListAdaptor();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                parseVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", authorizationHeader());
                params.put("agent_id", agentId);
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(150), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(getRequest);
    }

    private String authorizationHeader() {
        String authorization = developer_id + ":" + password;
        return "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
    }

    private void parseVolleyError(VolleyError error) {
        String message;
        if (error.networkResponse == null) {
            message = "Timeout recieved , Please check your transaction history!";
        } else if (error.networkResponse.statusCode == 404) {
            message = "Server is currently not available,Please try later!";
        } else if (error.networkResponse.data != null) {
            try {
                message = new JSONObject(new String(error.networkResponse.data, "utf-8")).optString("message");
            } catch (Exception e) {
                message = "Something went wrong!";
            }
        } else {
            message = "Something went wrong!";
        }
        showAuthFailedError(message);
    }

    private String validateData() {
        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (adhaarNo.getText().toString().length() < 12 || !Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid ADHAAR No.";
        } else if (hasAmount() && !Validator.amountValidate(amountText.getText().toString())) {
            return "Please enter amount between 100 and 10000.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please check customer consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        } else {
            return "success";
        }
    }

    private void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        amountText.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    private void enableAllInputs() {
        submit.setEnabled(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        amountText.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    private void resetData() {
        adhaarNo.setText("");
        amountText.setText("");
        pidData = "";
        isCaptured = false;
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mobileNo.requestFocus();
            }
        }, 100);
    }

    private void captureFingerData() {
        String validation = validateData();
        if (!validation.equalsIgnoreCase("success")) {
            Toast.makeText(getActivity(), validation, Toast.LENGTH_SHORT).show();
            return;
        }
        disableAllInputs();
        String selected = biometricDeviceSpinner.getSelectedItem().toString();
        if (selected.equalsIgnoreCase(getString(R.string.morpho_device))) {
            startCapture("com.scl.rdservice", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"" + pidOption + "\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>",
                    getString(R.string.install_app_morpho), new Runnable() {
                        @Override
                        public void run() {
                            fileName = "Morpho";
                            if (checkPermission()) {
                                downloadApkFile("https://portal.aeps-gateway.example:9090/Demo/APK/morpho.apk");
                            } else {
                                requestPermission();
                            }
                        }
                    });
        } else if (selected.equalsIgnoreCase(getString(R.string.mantra_device))) {
            startCapture("com.mantra.rdservice", "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"0\" iCount=\"0\" pCount=\"0\" format=\"" + pidOption + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>",
                    getString(R.string.install_app_mantra), playStore("com.mantra.rdservice"));
        } else if (selected.equalsIgnoreCase(getString(R.string.startek_device))) {
            startCapture("com.acpl.registersdk", "<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"0\" iCount=\"0\" pCount=\"0\" format=\"" + pidOption + "\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>",
                    getString(R.string.install_app_startek), playStore("com.acpl.registersdk"));
        }
    }

    /**
     * Asks the RD-service app to capture one finger; when the app is not installed, offers to
     * install it.
     */
    private void startCapture(String rdPackage, String pidOptions, String installMessage, final Runnable install) {
        if (appInstalledOrNot(rdPackage)) {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
            intent.setPackage(rdPackage);
            intent.putExtra("PID_OPTIONS", pidOptions);
            startActivityForResult(intent, DEVICE_REQUEST_CODE);
        } else {
            new AlertDialog.Builder(getActivity()).setMessage(installMessage).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                install.run();
                            } catch (ActivityNotFoundException anfe) {
                                Toast.makeText(getActivity(), anfe.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            enableAllInputs();
                        }
                    }).show();
        }
    }

    private Runnable playStore(final String rdPackage) {
        return new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + rdPackage + "&hl=en_IN"));
                startActivity(intent);
            }
        };
    }

    private boolean appInstalledOrNot(String uri) {
        try {
            getActivity().getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void downloadApkFile(String apkUrl) {
        final File nameFile = new File(Environment.getExternalStorageDirectory(), fileName + ".apk");
        if (nameFile.exists()) {
            nameFile.delete();
        }
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(fileName + "RD Servicelist");
        request.setTitle(fileName + "RD Servicelist");
        request.setDestinationUri(Uri.fromFile(nameFile));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
        onComplete = new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                Uri apkUri = Uri.fromFile(nameFile);
                if (Build.VERSION.SDK_INT >= 24) {
                    apkUri = FileProvider.getUriForFile(c, "com.pelbevik.aepslib.provider", nameFile);
                }
                Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE, apkUri);
                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                c.startActivity(install);
                c.unregisterReceiver(this);
            }
        };
        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean allGranted = true;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Toast.makeText(getActivity(), allGranted
                    ? "Permission Granted, Now you can access location data and Write data."
                    : "Permission Denied, You cannot access location data and Write data.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PID_DATA of the RD-service app: Resp errCode "0" means the finger was captured and the
     * transaction can be submitted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != DEVICE_REQUEST_CODE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("PID_DATA") == null) {
            enableAllInputs();
            return;
        }
        pidData = data.getStringExtra("PID_DATA");
        try {
            JSONObject resp = XML.toJSONObject(pidData).getJSONObject("PidData").getJSONObject("Resp");
            deviceInfo.setVisibility(View.VISIBLE);
            if (resp.optString("errCode").equals("0")) {
                deviceInfo.setText(getString(R.string.capturing_successful));
                deviceInfo.setTextColor(getResources().getColor(R.color.colorGreen));
                submit.setVisibility(View.VISIBLE);
                captureFinger.setVisibility(View.GONE);
                submit.requestFocus();
                device = biometricDeviceSpinner.getSelectedItem().toString();
                isCaptured = true;
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.capturing_successful))
                        .setCancelable(false)
                        .setPositiveButton("Ok", null).show();
            } else {
                String errInfo = resp.optString("errInfo");
                if (errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                    errInfo = "Device not ready.";
                }
                deviceInfo.setText(errInfo);
                deviceInfo.setTextColor(getResources().getColor(R.color.colorRed));
                new AlertDialog.Builder(getActivity())
                        .setMessage("Device not ready.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                enableAllInputs();
                            }
                        }).show();
            }
        } catch (Exception e) {
            Log.e("PID_DATA", "" + e.getMessage());
            enableAllInputs();
        }
    }

    private void submitData() {
        GetLocation getLocation = new GetLocation(getActivity());
        if (!networkCheck.isInternetAvailable()) {
            Toast.makeText(getActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        } else if (!checkPermission()) {
            requestPermission();
        } else if (!getLocation.isGPSEnabled) {
            getLocation.showSettingsAlert();
        } else if (getLocation.getLatitude() <= 0.0 || getLocation.getLongitude() <= 0.0) {
            Toast.makeText(getActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
        } else {
            String validation = validateData();
            if (!validation.equalsIgnoreCase("success")) {
                Toast.makeText(getActivity(), validation, Toast.LENGTH_SHORT).show();
                enableAllInputs();
            } else {
                sendTransaction(getLocation);
            }
        }
    }

    private void sendTransaction(GetLocation getLocation) {
        submit.setEnabled(false);
        ProgressDialog progressDialog = Utils.showProgressBar(getActivity());
        progressDialog.show();
        RetrofitApiInterface apiInterface = APIClient.getClient(BASE_URL + dynamicUrl).create(RetrofitApiInterface.class);
        HashMap<String, String> param = new HashMap<>(0);
        param.put("pidData", pidData);
        param.put("uidNumber", Base64.encodeToString(adhaarNo.getText().toString().getBytes(), Base64.DEFAULT));
        param.put("bankIIN", BankIIN);
        param.put("modality", "bio");
        param.put("consent", "Y");
        param.put("customerconsent", "Y");
        param.put("txnAmount", hasAmount() ? amountText.getText().toString() : "0");
        param.put("deviceId", "NA");
        param.put("agent_id", agentId);
        param.put("device", device);
        param.put("mobile", mobileNo.getText().toString());
        String locationName = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude()) + "/versionName:/versionCode:-1";
        param.put("transLocName", locationName.length() > 40 ? locationName.substring(0, 40) : locationName);
        param.put("lat", "" + getLocation.getLatitude());
        param.put("lng", "" + getLocation.getLongitude());
        param.put("clientTransactionId", clientTransactionId);
        param.put("bankVendorType", bankVendorType);
        param.put("channel", "SDK");
        enqueue(createCall(apiInterface, param, authorizationHeader()), progressDialog);
    }

    private <T extends BalanceEnquiryModel> void enqueue(Call<T> call, final ProgressDialog progressDialog) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                progressDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                String message = t.getMessage();
                if (message == null) {
                    showAuthFailedError("Something went wrong");
                } else if (message.equalsIgnoreCase("timeout") || message.equalsIgnoreCase("SSL handshake timed out")) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(message);
                }
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                progressDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                try {
                    if (response.isSuccessful()) {
                        T body = response.body();
                        if (body.getStatus().equalsIgnoreCase("0")) {
                            showSuccess(body.getStatus(), body.getMessage(), body.getData());
                        } else if (Boolean.TRUE.equals(body.getCloseScreen())) {
                            clientTransactionId = Utils.createMultipleTransactionID();
                            showAlertDialog(body.getMessage());
                        } else {
                            showAuthFailedError(body.getMessage());
                        }
                    } else if (response.code() == 404) {
                        showAuthFailedError("Server is currently not available,Please try later!");
                    } else {
                        BalanceEnquiryModel error = new Gson().fromJson(response.errorBody().string(), BalanceEnquiryModel.class);
                        showAuthFailedError(error.getMessage());
                    }
                } catch (Exception e) {
                    resetData();
                    showAuthFailedError("Something went wrong");
                }
            }
        });
    }

    private void showAlertDialog(String message) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        captureFinger.setVisibility(View.VISIBLE);
                        isCaptured = false;
                        enableAllInputs();
                    }
                }).show();
    }

    private void showAuthFailedError(String errorMsg) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("message", errorMsg);
        getActivity().setResult(RESULT_CANCELED, intent);
        getActivity().finish();
    }

    private void showSuccess(String statusCode, String message, Data data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("data", new Gson().toJson(data));
        getActivity().setResult(RESULT_OK, intent);
        getActivity().finish();
    }

    private void showTermAndConditionDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("Ok", null);
        View dialogView = getLayoutInflater().inflate(R.layout.clause_layout, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        TextView heading = dialogView.findViewById(R.id.heading);
        TextView message = dialogView.findViewById(R.id.message);
        ImageView close = dialogView.findViewById(R.id.close);
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        dialogView.findViewById(R.id.view_dialog).setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (str.equalsIgnoreCase("customer")) {
            heading.setText(getString(R.string.customer_clause));
            message.setText(getString(R.string.customer_clause_message));
        } else {
            heading.setText(getString(R.string.agent_clause));
            message.setText(getString(R.string.agent_clause_message_yes, bankVendorType));
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && bankDataList.size() > 0 && !isCaptured) {
            resetData();
            Utils.showkeyBoard(getActivity());
        }
    }

    /**
     * Shows "Digit-N" under a number field as it is typed.
     */
    private static class DigitCounter implements TextWatcher {
        private final EditText editText;
        private final TextView counter;

        DigitCounter(EditText editText, TextView counter) {
            this.editText = editText;
            this.counter = counter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            counter.setText("Digit-" + editText.getText().toString().length());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
