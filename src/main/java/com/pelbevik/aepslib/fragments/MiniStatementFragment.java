/*
 * Runs a biometric mini-statement request inside a host activity: it loads a bank list, collects a
 * mobile number, an Aadhaar number, a bank, a fingerprint device and two consent ticks, captures a
 * fingerprint through an external RD-service app, and posts everything to the gateway. Control
 * runs from onCreateView and setBankSpinner through captureFingerData, fingerResonse and
 * onActivityResult, which stores pidData, to submitData, balanceEnquiry and transactionCall,
 * ending in showResult's on-screen receipt. Fields such as BankIIN, pidData, dynamicUrl, the PID
 * option strings and clientTransactionId carry state between those steps. Most server and network
 * errors end in showAuthFailedError, which closes the host activity with RESULT_CANCELED.
 */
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
import android.database.Cursor;
import android.graphics.Bitmap;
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
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.Volley.MySingleton;
import com.pelbevik.aepslib.adaptors.MiniStatementAdapter;
import com.pelbevik.aepslib.adaptors.SpinnerAdapter;
import com.pelbevik.aepslib.interfaces.APIClient;
import com.pelbevik.aepslib.interfaces.RetrofitApiInterface;
import com.pelbevik.aepslib.model.BankData;
import com.pelbevik.aepslib.model.Data;
import com.pelbevik.aepslib.model.DataResponse;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;
import com.pelbevik.aepslib.utils.ConnectivityCheckUtility;
import com.pelbevik.aepslib.utils.GetLocation;
import com.pelbevik.aepslib.utils.MaterialSpinner;
import com.pelbevik.aepslib.utils.Utils;
import com.pelbevik.aepslib.utils.Validator;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick routes taps on submit, capture and the two
 * consent-clause links; the protected members (transactionCall, showResult, validateData and the
 * reset and enable helpers) can be overridden by subclasses that reuse this form for another
 * transaction.
 */
public class MiniStatementFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code linking requestPermission to onRequestPermissionsResult; the first request and
     * the re-request from the rationale dialog both use it.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private View view;
    private ConnectivityCheckUtility networkCheck;
    private EditText mobileNo, adhaarNo;
    private int startekRequestCode = 100;
    private LinearLayout lrmain, lrDebitCredit;

    private TextView submit, tvReset, tv_print;
    private TextView adharNumberCount, mobileNumberCount;
    private TextView termConditionAgent, termConditionCustomer;
    private TextView deviceInfo, captureFinger;
    private AppCompatCheckBox checkBoxAgent, checkBoxCustomer;
    /**
     * Starts empty; setBankSpinner replaces it with a placeholder row (IIN "0", name "Select Bank
     * Name") followed by the server rows, and the bank spinner listener and setUserVisibleHint
     * both read it.
     */
    private List<BankData> bankDataList = new ArrayList<>(0);
    /**
     * Rebuilt in balanceEnquiry on every submit because its base URL depends on dynamicUrl, which
     * only arrives with the bank-list reply.
     */
    protected RetrofitApiInterface apiInterface;
    private GetLocation getLocation = null;
    private String location = "";
    private String fileName = "";
    private Spinner bankNameSpinner;
    private MaterialSpinner biometricDeviceSpinner;
    private List<String> deviceList;
    /**
     * IIN of the chosen bank, set by the bank spinner listener by matching names; resetData puts
     * it back to "0", the placeholder's IIN.
     */
    private String BankIIN = "";
    private String deviceName = "";
    private String device = "";
    /**
     * Raw PID XML returned by the capture app in onActivityResult; it is sent unchanged in the
     * pidData parameter and cleared by resetData.
     */
    private String pidData = "";
    /**
     * agentId, password, developer_id, clientTransactionId and bankVendorType come from the
     * fragment arguments in onCreateView; developer_id and password form the Basic authorization
     * header of every request, and clientTransactionId is replaced when the server asks for a
     * retry.
     */
    protected String agentId = "";
    private String password = "";
    private String developer_id = "";
    private String clientTransactionId="";
    private String bankVendorType="";
    private boolean status = false;
    /**
     * One request code for every capture intent, so onActivityResult treats any RESULT_OK with
     * this code as a capture, whichever device app produced it.
     */
    private int devicekRequestCode = 100;
    private RecyclerView rvMiniStatement;
    private TextView tvAgentId, tvMobileNo, tvBankName, tvTransactionID, tvRrn, tvDateTime, tvAvailableAmount;
    private ImageView ivLogo;
    /**
     * Path segment from the bank-list reply, appended to the customer base URL in balanceEnquiry;
     * it stays empty until setBankSpinner succeeds.
     */
    private String dynamicUrl = "";
    /**
     * Set to true after a successful capture; nothing in this class sets it back, so from then on
     * setUserVisibleHint no longer clears the form.
     */
    private Boolean isCaptured=false;
    /**
     * Returns true when the package manager knows the package; each device branch uses it to
     * choose between launching capture and offering an install, with NameNotFoundException as the
     * not-installed answer.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Builds the transaction body from the form and the captured PID block, sends it with Basic
     * authorization and routes the reply to the receipt, a retry dialog or an error exit.
     */
    private void balanceEnquiry() {
        // Disabled first so a second tap cannot send a second transaction while this one is in
        // flight; showAlertDialog and the reset button enable it again.
        submit.setEnabled(false);
        final ProgressDialog progressDialog = Utils.showProgressBar(getActivity());
        progressDialog.show();
        // The client is built for each call on the customer path plus dynamicUrl, so the endpoint
        // returned with the bank list decides where the transaction goes.
        apiInterface = APIClient.getClient("https://services.aeps-gateway.example:8443/AEPSAPI/customer/"+dynamicUrl).create(RetrofitApiInterface.class);
        getLocation = new GetLocation(getActivity());
        String uidNumber = "";
        HashMap<String, String> param = new HashMap<>(0);
        uidNumber = adhaarNo.getText().toString();
        try {
            // Every value is a string: numbers such as txnAmount, lat and lng travel as text, and
            // modality, the two consent flags, deviceId and channel are the same constants on
            // every request.
            param.put("pidData", pidData);
            // The Aadhaar number is sent Base64-encoded with DEFAULT flags, which end the text
            // with a newline; a 12-digit number is 12 bytes and encodes to 16 characters plus that
            // newline.
            param.put("uidNumber", Base64.encodeToString(uidNumber.getBytes(), Base64.DEFAULT));
            param.put("bankIIN", BankIIN);
            param.put("modality", "bio");
            param.put("consent", "Y");
            param.put("customerconsent", "Y");
            param.put("txnAmount", "0");
            param.put("deviceId", "NA");
            param.put("agent_id", agentId);
            param.put("device", device);
            param.put("mobile", mobileNo.getText().toString());
            int versionCode = -1;
            String versionName = "";
            // The location text joins the resolved address with the version fields; versionName is
            // empty and versionCode is -1 here, so they add "/versionName:/versionCode:-1".
            String locationName = "Address :" + getLocation.getAddress(getLocation.getLatitude(), getLocation.getLongitude()) + "/versionName:" + versionName + "/versionCode:" + versionCode;
            if (locationName.length() > 0) {
                // transLocName is capped at 40 characters: with the address "12 Main Rd" the text
                // is 47 characters long and is cut to "Address :12 Main Rd/versionName:/version".
                if (locationName.length() > 40) {
                    param.put("transLocName", locationName.substring(0, 40));
                } else {
                    param.put("transLocName", locationName);
                }
            } else {
                showAuthFailedError("Unable To fetch Location");

                return;
            }

            // Coordinates are read again here, after submitData checked that both are positive,
            // and turned into text by concatenation, so 12.97 is sent as "12.97".
            param.put("lat", "" + getLocation.getLatitude());
            param.put("lng", "" + getLocation.getLongitude());
            param.put("clientTransactionId", clientTransactionId);
            param.put("bankVendorType", bankVendorType);
            param.put("channel", "SDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header is "Basic " followed by developer_id:password in Base64 with NO_WRAP, since a
        // header value cannot carry the newline that DEFAULT would append.
        String authorization = developer_id + ":" + password;
        String authorizationHeader = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
        // transactionCall is the overridable send point; both callbacks below dismiss the progress
        // dialog before anything else.
        transactionCall(param, authorizationHeader).enqueue(new Callback<MiniStatementModel>() {
            @Override
            public void onFailure(Call<MiniStatementModel> call, Throwable t) {
                progressDialog.dismiss();
                String message = t.getMessage();
                // Timeout and handshake-timeout messages are replaced by a hint to check the
                // transaction history, since the outcome is unknown; any other failure passes the
                // throwable's message through to the caller.
                if (message.equalsIgnoreCase("timeout") || message.equalsIgnoreCase("SSL handshake timed out")) {
                    showAuthFailedError("Transaction is timeout, Please check your transaction history!");
                } else {
                    showAuthFailedError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<MiniStatementModel> call, Response<MiniStatementModel> response) {
                progressDialog.dismiss();
                try {
                    // HTTP success has three outcomes: status "0" shows the receipt; another
                    // status with closeScreen true keeps the screen and lets the user retry; any
                    // other status closes the activity with the server's message.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            showResult(response);
                        } else {
                            if(response.body().getCloseScreen()) {
                                // A fresh transaction id is made before the retry dialog so the
                                // next submit does not reuse the id of the refused transaction.
                                clientTransactionId=Utils.createMultipleTransactionID();
                                showAlertDialog(response.body().getMessage());
                            }else {
                                showAuthFailedError(response.body().getMessage());

                            }
                        }


                    } else {
                        Gson gson = new GsonBuilder().create();
                        MiniStatementModel callAPIResponse = new MiniStatementModel();
                        try {
                            // For non-2xx replies a 404 gets a fixed text; other codes have their
                            // error body parsed as a MiniStatementModel to reuse its message. If
                            // that parse fails, the exception is only logged and the screen stays
                            // open.
                            if (response.code() == 404) {
                                showAuthFailedError("Server is currently not available,Please try later!");

                            } else {
                                callAPIResponse = gson.fromJson(response.errorBody().string(), MiniStatementModel.class);
                                showAuthFailedError(callAPIResponse.getMessage());

                            }

                        } catch (Exception e) {
                            Log.d("Msg", e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, for example a missing body or data
                    // object, clears the form and then closes the activity with a generic message.
                    resetData();
                    showAuthFailedError("Something went wrong");

                }
            }
        });
    }

    /**
     * The call this tab sends; the other tabs send theirs with the same body.
     */
    protected Call<MiniStatementModel> transactionCall(HashMap<String, String> param, String authorizationHeader) {
        // Relies on apiInterface as built in balanceEnquiry just before, so it only works inside
        // that flow; agentId is passed separately alongside the body and header.
        return apiInterface.ministatement(param, authorizationHeader, agentId);
    }

    /**
     * A successful reply: the mini statement is shown as a receipt on the screen.
     */
    protected void showResult(Response<MiniStatementModel> response) {
        // The logo follows bankVendorType, compared without case against three known vendor
        // values; any other vendor hides the logo.
        ivLogo.setVisibility(View.VISIBLE);
        if (bankVendorType.equalsIgnoreCase("ICICI")) {
            ivLogo.setBackgroundResource(R.drawable.icici);
        } else if (bankVendorType.equalsIgnoreCase("FINO")) {
            ivLogo.setBackgroundResource(R.drawable.fino);
        } else if (bankVendorType.equalsIgnoreCase("YES")) {
            ivLogo.setBackgroundResource(R.drawable.yes_bank);
        } else {
            ivLogo.setVisibility(View.GONE);
        }
        // Swaps the form panel for the receipt panel; the reset button wired in initView swaps
        // them back.
        lrmain.setVisibility(View.GONE);
        lrDebitCredit.setVisibility(View.VISIBLE);
        // Each value is prefixed with "", so a null field prints as the text "null" instead of
        // throwing.
        tvTransactionID.setText("" + response.body().getData().getTransactionId());
        tvRrn.setText("" + response.body().getData().getBankrefrenceNo());
        tvDateTime.setText("" + response.body().getData().getDateOfTransaction());
        tvAgentId.setText(agentId);
        tvMobileNo.setText(mobileNo.getText().toString());
        tvBankName.setText("" + response.body().getData().getBankName());
        // The balance is shown after the rupee sign U+20B9 and a space, so a balance of 1500.00
        // reads "₹ 1500.00".
        tvAvailableAmount.setText("" + "\u20B9 " + response.body().getData().getBalance());
        // A new adapter and layout manager are set for each result, so a later receipt replaces
        // the earlier list.
        MiniStatementAdapter miniStatementAdapter = new MiniStatementAdapter(getActivity(), response.body().getData().getMinistatement());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvMiniStatement.setLayoutManager(mLayoutManager);
        rvMiniStatement.setItemAnimator(new DefaultItemAnimator());
        rvMiniStatement.setAdapter(miniStatementAdapter);
    }

    /**
     * Validation comes before capture, so a fingerprint is only taken for a complete form. On
     * failure validateData runs a second time just to produce the toast text; on success it has
     * already locked the inputs.
     */
    private void captureFingerData() {
        if (!validateData().equalsIgnoreCase("success")) {
            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
        } else {
            fingerResonse();
        }
    }

    /**
     * True only when all four permissions are granted; submitData and the direct-download install
     * path both check it first.
     */
    private boolean checkPermission() {
        int locationPermission = ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION);
        int externalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
        int locationPermissionCO = ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION);
        return locationPermission == PackageManager.PERMISSION_GRANTED &&
                externalStoragePermission == PackageManager.PERMISSION_GRANTED &&
                readExternalStoragePermission == PackageManager.PERMISSION_GRANTED &&
                locationPermissionCO == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Locks the form fields; validateData calls it on success so the values that passed the checks
     * stay as they are while capture and submit run.
     */
    protected void disableAllInputs() {
        mobileNo.setEnabled(false);
        adhaarNo.setEnabled(false);
        bankNameSpinner.setEnabled(false);
        biometricDeviceSpinner.setEnabled(false);
    }

    /**
     * Downloads an installer to external storage as fileName plus ".apk" and opens the package
     * installer when DownloadManager reports completion; fileName must be set before the call, as
     * the install dialog in fingerResonse does.
     */
    private void downloadApkFile(String apkUrl) {
        final File nameFile = new File(Environment.getExternalStorageDirectory(), fileName + ".apk");
        Uri fileUri = Uri.fromFile(nameFile);
        // Any older file at this path is removed first, so the file opened after completion is the
        // fresh download.
        if (nameFile.exists()) {
            nameFile.delete();
        }
        final DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(fileName + "RD Servicelist");
        request.setTitle(fileName + "RD Servicelist");
        request.setDestinationUri(fileUri);
        // The download may use Wi-Fi or mobile data but not roaming, and a notification shows when
        // it is done.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The returned id is captured by the receiver so it can ignore completion broadcasts for
        // other downloads.
        long downloadId = downloadManager.enqueue(request);
        onComplete = new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                if (i.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                // Success means the query row exists and its status is STATUS_SUCCESSFUL; a failed
                // or removed download unregisters the receiver without installing anything.
                boolean downloaded = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                cursor.close();
                if (!downloaded) {
                    getActivity().unregisterReceiver(this);
                    return;
                }
                final File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName + ".apk");
                Uri apkUri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= 24) {
                    apkUri = FileProvider.getUriForFile(getContext(), "com.pelbevik.aepslib.provider", file);
                }
                Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE, apkUri);
                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant on the content URI lets the installer open the downloaded file.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);

                // Unregistered after each outcome, so one download leads to at most one install
                // prompt.
                getActivity().unregisterReceiver(this);
            }
        };
        // Registered on the activity, so the receiver's own getActivity calls need the fragment to
        // still be attached when the broadcast arrives.
        getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    private BroadcastReceiver onComplete;

    /**
     * Unlocks the form and the submit button; it runs on device selection, on reset, after a
     * refused capture, after a failed check in submitData and when the server asks for a retry.
     */
    protected void enableAllInouts() {
        submit.setEnabled(true);
        submit.setClickable(true);
        mobileNo.setEnabled(true);
        adhaarNo.setEnabled(true);
        bankNameSpinner.setEnabled(true);
        biometricDeviceSpinner.setEnabled(true);
    }

    /**
     * Starts the capture app for the selected device with that device's PID options. When the app
     * is missing, a dialog offers a direct download or a store page instead. A selection matching
     * none of the three device names does nothing.
     */
    private void fingerResonse() {
        // The spinner text is compared with the same string resources that setDeviceListAdaptor
        // listed, so the two must stay in step.
        if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
            if (appInstalledOrNot("com.scl.rdservice")) {
                // Capture uses the standard RD-service capture action pinned to one package; the
                // result comes back to onActivityResult under devicekRequestCode.
                Intent intent_morpho = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                intent_morpho.setPackage("com.scl.rdservice");
                intent_morpho.putExtra("PID_OPTIONS", pidMorpho);
                startActivityForResult(intent_morpho, devicekRequestCode);

            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.install_app_morpho)).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Morpho";
                                    // This device's installer is fetched by downloadApkFile, which
                                    // needs storage permission; without it the permissions are
                                    // requested, and the user has to tap again once they are
                                    // granted.
                                    if (checkPermission()) {
                                        downloadApkFile("https://portal.aeps-gateway.example:9090/Demo/APK/morpho.apk");
                                    } else {
                                        requestPermission();
                                    }
                                } catch (ActivityNotFoundException anfe) {

                                }
                            }
                        });
                alertBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
            if (appInstalledOrNot("com.mantra.rdservice")) {
                Intent intentScan = new Intent();
                intentScan.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intentScan.setPackage("com.mantra.rdservice");
                intentScan.putExtra("PID_OPTIONS", pidMantra);
                startActivityForResult(intentScan, devicekRequestCode);
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()).
                        setMessage(getString(R.string.install_app_mantra)).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    fileName = "Mantra";
                                    // For this device the store page is opened instead of
                                    // downloading directly.
                                    Intent intentScan = new Intent(Intent.ACTION_VIEW);
                                    intentScan.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                    startActivity(intentScan);
                                } catch (ActivityNotFoundException anfe) {
                                }
                            }
                        });
                alertBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
            if (appInstalledOrNot("com.acpl.registersdk")) {
                Intent intentScan = new Intent();
                intentScan.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intentScan.setPackage("com.acpl.registersdk");
                intentScan.putExtra("PID_OPTIONS", pidStartek);
                startActivityForResult(intentScan, devicekRequestCode);
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.install_app_startek)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // As in the branch above, a missing app leads to its store
                                    // page and not to a download.
                                    Intent intentScan = new Intent(Intent.ACTION_VIEW);
                                    intentScan.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                    startActivity(intentScan);

                                } catch (ActivityNotFoundException anfe) {

                                }
                            }


                        });
                alertBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
            }
        }
    }

    /**
     * Binds every widget from the inflated view and wires the listeners. It needs view already set
     * by onCreateView and runs before the arguments are read, so nothing done here at once may
     * depend on agentId or bankVendorType.
     */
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
        rvMiniStatement = view.findViewById(R.id.rvMiniStatement);
        ivLogo = view.findViewById(R.id.ivLogo);
        tvAgentId = view.findViewById(R.id.tvAgentId);
        tvMobileNo = view.findViewById(R.id.tvMobileNo);
        tvBankName = view.findViewById(R.id.tvBankName);
        tvTransactionID = view.findViewById(R.id.tvTransactionID);
        tvRrn = view.findViewById(R.id.tvRrn);
        tvDateTime = view.findViewById(R.id.tvDateTime);
        tvAvailableAmount = view.findViewById(R.id.tvAvailableAmount);
        tv_print = view.findViewById(R.id.tv_print);
        tvReset = view.findViewById(R.id.tvReset);
        lrmain = view.findViewById(R.id.lr_main);
        lrDebitCredit = view.findViewById(R.id.lrDebitCredit);
        bankNameSpinner = view.findViewById(R.id.bank_name_spinner);
        biometricDeviceSpinner = view.findViewById(R.id.biometric_spinner_device);
        checkBoxAgent = view.findViewById(R.id.check_agent);
        checkBoxCustomer = view.findViewById(R.id.check_customer);
        submit.setOnClickListener(this);
        captureFinger.setOnClickListener(this);
        termConditionAgent.setOnClickListener(this);
        termConditionCustomer.setOnClickListener(this);
        setDeviceListAdaptor();
        setColor();
        // Reset returns to the form: the inputs are unlocked, the fields cleared, the form panel
        // shown and the receipt hidden.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableAllInouts();
                resetData();
                lrmain.setVisibility(View.VISIBLE);
                lrDebitCredit.setVisibility(View.GONE);
            }
        });
        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The buttons are hidden and the logo shown before the bitmap is taken, so the
                    // printed receipt shows the logo but not the controls; onResume restores them
                    // when printing returns.
                    tv_print.setVisibility(View.GONE);
                    tvReset.setVisibility(View.GONE);
                    ivLogo.setVisibility(View.VISIBLE);
                    // The 100 ms delay lets the visibility changes lay out before
                    // getBitmapFromView captures lrDebitCredit.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrintHelper photoPrinter = new PrintHelper(getActivity());
                            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            Bitmap bitmap = Utils.getBitmapFromView(lrDebitCredit);
                            photoPrinter.printBitmap("Photo!", bitmap);
                        }
                    }, 100);

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Asks for the four permissions in the order fine location, write, read, coarse location;
     * onRequestPermissionsResult reads grantResults by these positions.
     */
    private void requestPermission() {
        requestPermissions(new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);

    }

    /**
     * Returns the form to its start: the numbers and the capture are cleared, the consents
     * unticked, both spinners set to their placeholders, the capture button shown and submit
     * hidden. isCaptured and the enabled state of the inputs are left as they are.
     */
    protected void resetData() {
        adhaarNo.setText("");
        pidData = "";
        deviceInfo.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        captureFinger.setVisibility(View.VISIBLE);
        checkBoxCustomer.setChecked(false);
        checkBoxAgent.setChecked(false);
        // Set to the placeholder IIN directly because setSelection(0) below does not fire the
        // selection listener when position 0 is already selected.
        BankIIN = "0";
        bankNameSpinner.setSelection(0);
        biometricDeviceSpinner.setSelection(0);
        mobileNo.setText("");
        // Focus moves after 100 ms so it lands on the mobile field once the reset changes have
        // been applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mobileNo.requestFocus();
            }
        }, 100);

    }

    /**
     * The spinner holds names only; IINs stay in bankDataList and are looked up by name in the
     * listener set in onCreateView.
     */
    private void setBankListAdaptor() {
        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < bankDataList.size(); i++) {
            bankList.add(bankDataList.get(i).getBankName());
        }
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, bankList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankNameSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the banks for bankVendorType and, from the same reply, the URL segment and PID
     * format. It runs from onCreateView after the arguments are read, so the vendor is in the
     * query and the credentials are in the headers.
     */
    private void setBankSpinner() {
        String url = APIClient.gatewayUrl("https://services.aeps-gateway.example:8443/AEPSAPI/customer/v1/banklist?bankVendorType=" + bankVendorType);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            bankDataList = new ArrayList<>();
                            JSONArray jsonArray;
                            try {
                                // The reply is parsed as a DataResponse; its URL sets dynamicUrl,
                                // and its bank list is handed to a JSONArray and read row by row
                                // below.
                                DataResponse dataResponse = new Gson().fromJson(response,DataResponse.class);
                                dynamicUrl=dataResponse.getUrl();
                                // The three PID option strings are rebuilt with the server's
                                // pidoption as their format attribute, replacing the defaults
                                // declared further down; a capture started before this reply uses
                                // the defaults.
                                pidMorpho="<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\""+dataResponse.getPidoption()+"\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
                                pidMantra="<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"0\" iCount=\"0\" pCount=\"0\" format=\""+dataResponse.getPidoption()+"\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> <CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> </PidOptions>";
                                pidStartek="<PidOptions ver=\"1.0\"> <Opts fCount=\"1\" fType=\"0\" iCount=\"0\" pCount=\"0\" format=\""+dataResponse.getPidoption()+"\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> <CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> </PidOptions>";
                                Log.d("TypeRes",dataResponse.getUrl()+"Yes");
                                Log.d("TypeRes",dataResponse.getPidoption()+"");
                                bankDataList = new ArrayList<>();
                                // The placeholder goes first so position 0 is the entry that
                                // resetData selects; validateData rejects a selection equal to the
                                // select_bank_name string.
                                BankData placeholder = new BankData();
                                placeholder.setBankIIN("0");
                                placeholder.setBankName("Select Bank Name");
                                bankDataList.add(placeholder);
                                jsonArray = new JSONArray(dataResponse.getBankList());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    BankData data = new BankData();
                                    // bankIIN uses optString, which gives an empty string when the
                                    // key is absent, while a missing bankName throws
                                    // JSONException; the catch then skips setBankListAdaptor, so
                                    // the spinner keeps its previous adapter.
                                    data.setBankIIN(jsonObject.optString("bankIIN"));
                                    data.setBankName(jsonObject.getString("bankName"));
                                    bankDataList.add(data);
                                }
                                if (bankDataList.size() > 0) {
                                    setBankListAdaptor();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // parseVolleyError closes the activity with a message for the user; the type
                // checks below only log, and the spinner still receives a list holding only the
                // placeholder.
                parseVolleyError(error);
                String message = null;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    message = "This indicates that the reuest has either time out or there is no connection";
                    Log.e("error", message);
                } else if (error instanceof AuthFailureError) {
                    message = "Error indicating that there was an Authentication Failure while performing the request";
                    Log.e("error", message);
                } else if (error instanceof ServerError) {
                    message = "Indicates that the server responded with a error response";
                    Log.e("error", message);
                } else if (error instanceof NetworkError) {
                    message = "Indicates that there was network error while performing the request";
                    Log.e("error", message);
                } else if (error instanceof ParseError) {
                    message = "Indicates that the server response could not be parsed";
                    Log.e("error", message);
                }
                bankDataList = new ArrayList<>();
                BankData data = new BankData();
                data.setBankIIN("0");
                data.setBankName("Select Bank Name");
                bankDataList.add(0, data);
                if (bankDataList.size() > 0) {
                    setBankListAdaptor();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Every bank-list request carries the Basic credentials and agent_id, built when
                // Volley asks for the headers.
                String authorization = developer_id + ":" + password;
                String authorizationHeader = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", authorizationHeader);
                params.put("agent_id", agentId);
                return params;
            }
        };
        // A 150-second timeout with zero retries, so a slow gateway is waited on once and not
        // called a second time.
        getRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(150), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(getRequest);
    }

    /**
     * Applies the primary colour from Utils to the action texts and the outlines of the capture
     * and submit buttons.
     */
    private void setColor() {
        view.findViewById(R.id.bank_spinner_bottom_view).setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack));
        captureFinger.setTextColor(getActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        tvReset.setTextColor(getActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        tv_print.setTextColor(getActivity().getResources().getColor(Utils.PRIMARY_COLOR));
        setStrokeColor(captureFinger);
        setStrokeColor(submit);
    }

    /**
     * Position 0 is the choose-device prompt that validateData rejects; the other three entries
     * are the names that fingerResonse and getPidBlock compare against.
     */
    private void setDeviceListAdaptor() {
        deviceList = new ArrayList<>();
        deviceList.add(getActivity().getString(R.string.choose_biometric_device));
        deviceList.add(getActivity().getString(R.string.morpho_device));
        deviceList.add(getActivity().getString(R.string.mantra_device));
        deviceList.add(getActivity().getString(R.string.startek_device));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, deviceList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        biometricDeviceSpinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
        biometricDeviceSpinner.setSelection(0, false);
    }

    /**
     * The cast needs the view's background to be a GradientDrawable and fails for any other
     * drawable; the stroke is 2 pixels wide in the primary colour, and the text takes the same
     * colour.
     */
    private void setStrokeColor(TextView textView) {
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
        gradientDrawable.setStroke(2, getResources().getColor(Utils.PRIMARY_COLOR));
        textView.setTextColor(getResources().getColor(Utils.PRIMARY_COLOR));
    }

    /**
     * Used when the server refuses the transaction but keeps the screen: OK puts the form back in
     * capture mode with the inputs unlocked and the entered values kept, and submit is hidden, so
     * a new capture is needed before the next send.
     */
    private void showAlertDialog(String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submit.setVisibility(View.GONE);
                        deviceInfo.setVisibility(View.GONE);
                        captureFinger.setVisibility(View.VISIBLE);
                        enableAllInouts();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Error exit: the message goes back to the caller in the "message" extra with RESULT_CANCELED,
     * and the host activity closes.
     */
    private void showAuthFailedError(String errorMsg) {
        Intent intent = new Intent();
        intent.putExtra("message", errorMsg);
        getActivity().setResult(RESULT_CANCELED, intent);
        getActivity().finish();
    }

    /**
     * OK runs okListener; Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Success counterpart of showAuthFailedError: it returns statusCode, message and data
     * serialized to JSON under "data" with RESULT_OK, then closes the host activity.
     */
    protected void showSuccess(String statusCode, String message, Data data) {
        Intent intent = new Intent();
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("data", new Gson().toJson(data));
        getActivity().setResult(RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Shows the clause for "customer" or "agent", with the agent text formatted with
     * bankVendorType at the time of the tap; any other party string leaves the heading and message
     * as the layout defines them.
     */
    private void showTermAndConditionDialog(String party) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        final LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.clause_layout, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        TextView heading = dialogView.findViewById(R.id.heading);
        TextView messsage = dialogView.findViewById(R.id.message);
        ImageView close = dialogView.findViewById(R.id.close);
        View view_dialog = dialogView.findViewById(R.id.view_dialog);
        String text = "";
        heading.setTextColor(getResources().getColor(Utils.ACCENT_COLOR));
        view_dialog.setBackgroundColor(getResources().getColor(Utils.PRIMARY_COLOR));
        if (party.equalsIgnoreCase("customer")) {
            heading.setText(getActivity().getString(R.string.customer_clause));
            text = getActivity().getString(R.string.customer_clause_message);
            messsage.setText(text);
        } else if (party.equalsIgnoreCase("agent")) {
            heading.setText(getActivity().getString(R.string.agent_clause));
            text = getActivity().getString(R.string.agent_clause_message_yes,bankVendorType);
            messsage.setText(text);
        }
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The checks run in order: network, permissions, GPS enabled, a positive location, then
     * validateData. Only when all of them pass does balanceEnquiry send the request; a failed step
     * shows a prompt and sends nothing.
     */
    private void submitData() {
        getLocation = new GetLocation(getActivity());
        if (networkCheck.isInternetAvailable()) {
            if (!checkPermission()) {
                requestPermission();
            } else {
                if (!getLocation.isGPSEnabled) {
                    getLocation.showSettingsAlert();
                } else {
                    // A coordinate at or below zero, which includes the 0.0 of a missing fix,
                    // stops the submit with a weak-network toast.
                    if (getLocation.getLatitude() <= 0.0 || getLocation.getLongitude() <= 0.0) {
                        Toast.makeText(getActivity(), "Please check Network, Internet seems to be weak! ", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!validateData().equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), validateData(), Toast.LENGTH_SHORT).show();
                            // After a failed check the inputs, including submit, are unlocked for
                            // correction.
                            enableAllInouts();
                        } else {
                            balanceEnquiry();
                        }
                    }

                }
            }
        } else {
            Toast.makeText(getActivity(), "Please check, Network is not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "success" or the first failing message. The checks run in this order: mobile, bank,
     * Aadhaar present, Aadhaar format, Aadhaar length of at least 12, agent consent, customer
     * consent, device. Success also locks the inputs, so they stay disabled until enableAllInouts
     * runs.
     */
    protected String validateData() {

        if (!Validator.mobileValidate(mobileNo.getText().toString())) {
            return "Invalid Mobile No.";
        } else if (bankNameSpinner.getSelectedItem() == null || bankNameSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.select_bank_name))) {
            return "Please select bank name.";
        } else if (adhaarNo.getText().toString().length() == 0) {
            return "Please Enter Aadhar No.";
        } else if (!Validator.aadhaarValidate(adhaarNo.getText().toString())) {
            return "Invalid ADHAAR No.";
        } else if (adhaarNo.getText().toString().length() < 12) {
            return "Invalid ADHAAR No.";
        } else if (!checkBoxAgent.isChecked()) {
            return "Please check agent consent clause.";
        } else if (!checkBoxCustomer.isChecked()) {
            return "Please customer agent consent clause.";
        } else if (biometricDeviceSpinner.getSelectedItem() == null || biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getActivity().getString(R.string.choose_biometric_device))) {
            return "Please select any biometric device.";
        } else {
            disableAllInputs();
            return "success";
        }
    }

    /**
     * Default PID options, used until setBankSpinner rebuilds all three with the server's format
     * value; each device's string has its own attributes and custom parameters.
     */
    private String pidMorpho = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\"  posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";

    private String pidMantra = "<PidOptions ver=\"1.0\"> " +
            "<Opts fCount=\"1\" fType=\"0\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /> " +
            "<CustOpts><Param name=\"mantrakey\" value=\"\" /></CustOpts> " +
            "</PidOptions>";

    private String pidStartek = "<PidOptions ver=\"1.0\"> " +
            "<Opts fCount=\"1\" fType=\"0\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\"  /><Demo></Demo> " +
            "<CustOpts><Param name=\"Param1\" value=\"\" /></CustOpts> " +
            "</PidOptions>";

    /**
     * Posts agent, device and vendor to the pidopts endpoint. On any non-null reply it starts
     * capture for the selected device without a PID_OPTIONS extra, or shows the install dialogs as
     * fingerResonse does. It returns true at once, before the reply, so the return value says
     * nothing about the outcome.
     */
    public boolean getPidBlock(final String device) {
        final ProgressDialog progressDialog = Utils.showProgressBar(getActivity());
        progressDialog.show();

        JSONObject object = new JSONObject();
        try {
            object.put("agent_id", agentId);
            object.put("device", device);
            object.put("bankVendorType", bankVendorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as POST with a JSON body; the reply text itself is not read, and only its being
        // non-null matters.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, APIClient.gatewayUrl("https://services.aeps-gateway.example:8443/AEPSAPI/customer/pidopts"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                if (response != null) {
                    if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.morpho_device))) {
                        if (appInstalledOrNot("com.scl.rdservice")) {
                            Intent intent_morpho = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent_morpho.setPackage("com.scl.rdservice");
                            startActivityForResult(intent_morpho, devicekRequestCode);

                        } else {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.install_app_morpho)).setCancelable(false).setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                fileName = "Morpho";
                                                if (checkPermission()) {
                                                    downloadApkFile("https://portal.aeps-gateway.example:9090/Demo/APK/morpho.apk");

                                                } else {
                                                    requestPermission();

                                                }
                                            } catch (ActivityNotFoundException anfe) {

                                            }
                                        }
                                    });
                            alertBuilder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                    } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.mantra_device))) {
                        if (appInstalledOrNot("com.mantra.rdservice")) {
                            Intent intentScan = new Intent();
                            intentScan.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intentScan.setPackage("com.mantra.rdservice");
                            startActivityForResult(intentScan, devicekRequestCode);
                        } else {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()).
                                    setMessage(getString(R.string.install_app_mantra)).setCancelable(false).setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                fileName = "Mantra";
                                                Intent intentScan = new Intent(Intent.ACTION_VIEW);
                                                intentScan.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en_IN"));
                                                startActivity(intentScan);
                                            } catch (ActivityNotFoundException anfe) {

                                            }
                                        }
                                    });
                            alertBuilder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    }).show();
                        }
                    } else if (biometricDeviceSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.startek_device))) {
                        if (appInstalledOrNot("com.acpl.registersdk")) {
                            Intent intentScan = new Intent();
                            intentScan.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                            intentScan.setPackage("com.acpl.registersdk");
                            startActivityForResult(intentScan, devicekRequestCode);
                        } else {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.install_app_startek)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                Intent intentScan = new Intent(Intent.ACTION_VIEW);
                                                intentScan.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk&hl=en_IN"));
                                                startActivity(intentScan);

                                            } catch (ActivityNotFoundException anfe) {

                                            }
                                        }


                                    });
                            alertBuilder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    }).show();
                        }
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // The error path dismisses the dialog and then hands over to parseVolleyError,
                // which normally closes the activity.
                parseVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String authorization = developer_id + ":" + password;
                String authorizationHeader = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Authorization", authorizationHeader);
                params.put("agent_id", agentId);
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the JSON object built above, converted to bytes in the platform
                // default charset.
                return object.toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }
        };

        // The same single 150-second attempt as the bank-list request.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(150), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding String request to request queue
        MySingleton.getInstance(getActivity()).addToRequestQueue(mStringRequest);
        return true;
    }

    /**
     * Reads PID_DATA only for RESULT_OK with devicekRequestCode; a cancelled capture leaves the
     * form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == devicekRequestCode) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    pidData = extras.getString("PID_DATA");
                    try {
                        // The PID XML is converted to JSON to reach PidData.Resp. An errCode of
                        // "0" counts as a capture: the success text appears, submit is shown and
                        // the capture button hidden. Any other code shows errInfo in red.
                        JSONObject jsonObject = XML.toJSONObject(pidData);
                        JSONObject pidResp = jsonObject.getJSONObject("PidData").getJSONObject("Resp");
                        deviceInfo.setVisibility(View.VISIBLE);
                        if (pidResp.getString("errCode").equals("0")) {
                            deviceInfo.setText(getActivity().getString(R.string.capturing_successful));
                            deviceInfo.setTextColor(getResources().getColor(R.color.colorGreen));
                            submit.setVisibility(View.VISIBLE);
                            captureFinger.setVisibility(View.GONE);
                            submit.requestFocus();
                            // The device sent with the transaction is the spinner text at the
                            // moment of capture.
                            device = biometricDeviceSpinner.getSelectedItem().toString();
                            isCaptured=true;
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getActivity().getString(R.string.capturing_successful))
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The device choice is locked once the success dialog
                                            // closes, so the submitted device matches the one that
                                            // captured.
                                            biometricDeviceSpinner.setEnabled(false);
                                        }
                                    }).show();
                        } else {
                            String errInfo = pidResp.getString("errInfo");
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("Device not ready.")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A failed capture unlocks the form so the user can
                                            // change device or data and capture again.
                                            enableAllInouts();
                                            dialog.dismiss();

                                        }
                                    }).show();
                            // One particular errInfo text is shown as "Device not ready."; any
                            // other errInfo is shown as the device app gave it.
                            String erorInfo = null;
                            if (errInfo.equalsIgnoreCase("SafetyNet Integrity not passed so please refresh RD Service manually.")) {
                                erorInfo = "Device not ready.";
                            } else {
                                erorInfo = errInfo;
                            }
                            deviceInfo.setText(erorInfo);
                            deviceInfo.setTextColor(getResources().getColor(R.color.colorRed));
                        }


                    } catch (JSONException e) {
                        // pidData has already been stored above, but with a malformed block submit
                        // stays hidden, so the user must capture again before sending.
                        Log.e("JSON exception", e.getMessage());
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only four views send their taps here; reset and print have their own listeners in
        // initView.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated first because initView looks up every widget in view.
        view = inflater.inflate(R.layout.ministatement_fragments, container, false);
        initView();
        networkCheck = new ConnectivityCheckUtility(getActivity());
        if (getLocation == null) {
            getLocation = new GetLocation(getActivity());
        }
        // The arguments supply the credentials, agent, transaction id and vendor; for a key that
        // is missing, getString returns null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            agentId = bundle.getString("agent_id");
            password = bundle.getString("password");
            developer_id = bundle.getString("developer_id");
            clientTransactionId = bundle.getString("clientTransactionId");
            bankVendorType = bundle.getString("bankVendorType");
        }
        // The bank list loads after the arguments are read so the URL query and headers carry
        // bankVendorType and the credentials.
        setBankSpinner();
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The IIN is found by matching the displayed name, and the first match wins, so
                // with duplicate bank names the first bank's IIN is used.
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

            }
        });
        biometricDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing any device, the prompt included, unlocks the form and submit.
                enableAllInouts();
                int selectedPosition = biometricDeviceSpinner.getSelectedItemPosition();
                deviceName = biometricDeviceSpinner.getItemAtPosition(selectedPosition).toString();
                Utils.hideKeyboard(getActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the running length of the field, so ten typed digits give "Digit-10".
                mobileNumberCount.setText("Digit-" + mobileNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adhaarNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter for the Aadhaar field, so twelve digits show "Digit-12".
                adharNumberCount.setText("Digit-" + adhaarNo.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Positions follow the order used in requestPermission: 0 fine location, 1
                    // write, 2 read, 3 coarse location.
                    boolean accessLocation = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean externalStorageWrite = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalStorageWrite = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocation = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    if (accessLocation && externalStorageWrite && readExternalStorageWrite && coarseLocation) {
                        Snackbar.make(view, "Permission Granted, Now you can access location data and Write data.", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(view, "Permission Denied, You cannot access location data and Write data.", Snackbar.LENGTH_SHORT).show();
                        // When the system still allows a rationale for fine location, a dialog
                        // offers to request all four permissions again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to a visible receipt, for example after the print dialog, restores the
        // buttons hidden by the print handler and hides the logo again.
        if (lrDebitCredit.getVisibility() == View.VISIBLE) {
            tv_print.setVisibility(View.VISIBLE);
            tvReset.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a Volley error into a message and closes the activity: no network response gives a
     * timeout text, a 404 a fixed text, a body the "message" field of its JSON, otherwise a
     * generic text. For a body that is not JSON, the JSONException is caught and the activity
     * stays open.
     */
    public void parseVolleyError(VolleyError error) {
        try {
            String message = "";
            if(error.networkResponse == null) {
                message="Timeout recieved , Please check your transaction history!";
            }
            else if(error.networkResponse.statusCode==404) {
                message="Server is currently not available,Please try later!";
            }
            else if(error.networkResponse.data != null) {
                String responseBody = new String(error.networkResponse.data, "utf-8");
                JSONObject data = new JSONObject(responseBody);
                message = data.optString("message");
            }
            else {
                message="Something went wrong!";
            }
            showAuthFailedError(message);

        } catch (JSONException e) {

        } catch (UnsupportedEncodingException errorr) {

        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            if(bankDataList!=null && bankDataList.size()>0 && !isCaptured) {
                resetData();
                Utils.showkeyBoard(getActivity());
            }
        }
    }
}
