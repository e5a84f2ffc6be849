/*
 * Runs the biometric step of a payment transaction, posts the result to a server, and hands a
 * summary back to the activity that started this screen. onCreate reads the transaction type,
 * super merchant id and iris flag from the launching intent, then starts either the iris flow or
 * the fingerprint flow. The fingerprint flow first asks an RD service for device info, then sends
 * it a capture request built from PID options. onActivityResult turns the returned PID XML into a
 * CaptureResponse, attaches it to the request model the caller left in Globals, and runs
 * TransactionTask, which posts the model as JSON and stores the server reply in Globals.
 * onPostExecute then shows an error dialog or calls close, which copies the stored reply into the
 * result intent and finishes the screen.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.AuthConstantData;
import com.selbetix.fingpay.data.BalanceEnquiryResponse;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.BalanceInquiryResponseModel;
import com.selbetix.fingpay.data.CaptureResponse;
import com.selbetix.fingpay.data.CashDepositDataModel;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.DeviceInfo;
import com.selbetix.fingpay.data.FingPayUtils;
import com.selbetix.fingpay.data.RDServiceInfo;
import com.selbetix.fingpay.data.TransactionPrintModel;
import com.selbetix.fingpay.data.TransactionResponse;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.FormXML;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.SplitXML;
import com.selbetix.fingpay.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FingerPrintScreen extends Activity {

    private TextView scannerTv;
    private TextView statusTv;
    private TextView fingerPrintTv;
    private Button retryBtn;
    private CustomDialog errDlg;
    private Context context;
    private DataSource dataSource;
    private String superMerchId;
    private String imei;
    /**
     * Set in onPreExecute and cleared in onPostExecute. Every capture branch checks it, so a
     * second capture reply that arrives while a post is running does not start a second post.
     */
    private boolean isTransInitialised = false;
    /**
     * Set by the background task when the server answers with status code 10006. showErrorDialog
     * passes it as the last CustomDialog argument and resets it.
     */
    private boolean isLogout = false;
    private Gson gson = new Gson();
    /**
     * Selects both the shared request model and the URL. 1 uses adhaarPayTransactionData, 2
     * cashWithdrawalDataModel, 3 cashDepositDataModel and 4 balanceInquiryDataModel. It is 1 when
     * the launching intent has no "TYPE" extra.
     */
    private int type;
    private boolean isIris;
    /**
     * Parsed from the RD service info reply; only its status is read, to decide whether capture
     * may start.
     */
    RDServiceInfo rdServiceInfo = null;
    /**
     * onActivityResult dispatches on these four request codes (0, 1, 2, 3), so they must stay
     * distinct.
     */
    private int INFO_REQUEST = 0;
    private int CAPTURE_REQUEST = 1;
    private static final int ACTIVATION_CODE = 2;
    private static final int CAPTURE_IRIS_CODE = 3;
    /**
     * Extra keys used to read the RD service replies (device info, service info, PID data) and to
     * send the PID options with a capture request.
     */
    private String DeviceINFO_KEY = "DEVICE_INFO";
    private String RD_SERVICE_INFO = "RD_SERVICE_INFO";
    private String PID_DATA = "PID_DATA";
    private String PID_OPTIONS = "PID_OPTIONS";
    /**
     * Kept from the info reply so the later fingerprint capture can be stamped with the device's
     * fields.
     */
    private DeviceInfo deviceInfo;

    /**
     * Capture parameters. CaptureFinger fills them from stored AUTH_CONSTANT_DATA or from built-in
     * defaults, and the INFO_REQUEST branch copies them into FormXML.
     */
    String fCount = "";
    String fType = "";
    String format = "";
    String fingerPosition = "";
    String timeout = "";
    String env = "";//P
    String wadh = "";

    /**
     * Intent actions of the RD service protocol: fingerprint info, fingerprint capture and iris
     * capture.
     */
    String infoAction = "in.gov.uidai.rdservice.fp.INFO";
    String captureAction = "in.gov.uidai.rdservice.fp.CAPTURE";
    String irisCaptureAction = "in.gov.uidai.rdservice.iris.CAPTURE";

    /**
     * Starts an iris capture and does nothing when no IRIS_SCANNER preference is stored. Scanner
     * "101" gets a fixed PID options string sent to the first activity that handles the iris
     * capture action. The reply comes back as CAPTURE_IRIS_CODE. Any other id goes through the
     * package check below.
     */
    private void captureIris() {
        String irisScanner = dataSource.shardPreferences.getValue("IRIS_SCANNER");
        if (Utils.isValidString(irisScanner)) {
            if (irisScanner.equalsIgnoreCase("101")) {
                String piOptions;

                // Asks for one iris image, format 0, in env P, with a 10000 ms timeout; the count
                // and timeout are concatenated into the string.
                piOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver=\"1.0\" ><Opts iCount=\""
                        + 1 + "\" format=\"0\" iType=\"0\" pidVer=\"2.0\" env=\"P\" timeout=\"" + 10000 + "\" /></PidOptions>";

                Intent intent = new Intent(irisCaptureAction);
                // The intent is pinned to the first activity that answers the iris capture action.
                // With none installed the screen says so and waits for Retry.
                List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resInfos.isEmpty()) {
                    statusTv.setText(getString(R.string.rd_info_empty));
                    return;
                }
                intent.setClassName(resInfos.get(0).activityInfo.packageName, resInfos.get(0).activityInfo.name);
                intent.putExtra("PID_OPTIONS", piOptions);
                startActivityForResult(intent, CAPTURE_IRIS_CODE);
            } else {
                // For any other scanner id, the capture action is fired unpinned if the package
                // checked by appInstalledOrNot is present. If that package is absent, or no
                // activity answers the action, the user is sent to IrisScannerScreen and this
                // screen finishes, so no result comes back here.
                Intent intent;
                if (Utils.appInstalledOrNot(context,"com.biomatiques.rdservice.iris")) {
                    try {
                        Intent irisCaptureIntent = new Intent(irisCaptureAction);
                        String captureRequest = "<PidOptions ver=\"1.0\"><Opts env=\"P\" timeout=\"10000\"  iCount=\"1\" iType=\"0\" format=\"0\" pidVer=\"2.0\"></Opts><CustOpts></CustOpts></PidOptions>";
                        irisCaptureIntent.putExtra(PID_OPTIONS, captureRequest);
                        startActivityForResult(irisCaptureIntent, CAPTURE_IRIS_CODE);
                        // Returning here keeps the IrisScannerScreen fallback below from also
                        // running once a capture has been launched.
                        return;
                    } catch (ActivityNotFoundException anf) {
                        intent = new Intent(context, IrisScannerScreen.class);
                    }
                } else {
                    intent = new Intent(context, IrisScannerScreen.class);
                }
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Builds the caller's result from whichever reply the task stored: balanceEnquiryResponse for
     * type 4, transactionResponseAeps for every other type. If the reply or its data is null, the
     * defaults stay in place: status false, message "", amounts 0.00 and rrn "".
     */
    private void close() {
        boolean transStatus = false;
        String message = "";
        double transAmount = 0.00;
        String rrn = "";
        double balanceAmount = 0.00;
        if (type == 4) {
            if (Globals.balanceEnquiryResponse != null) {
                transStatus = Globals.balanceEnquiryResponse.isStatus();
                message = Globals.balanceEnquiryResponse.getMessage();
                BalanceInquiryResponseModel model = Globals.balanceEnquiryResponse.getData();
                if (model != null) {
                    balanceAmount = model.getBalanceAmount();
                    rrn = model.getBankRRN();
                }
            }
        } else {
            if (Globals.transactionResponseAeps != null) {
                transStatus = Globals.transactionResponseAeps.isStatus();
                message = Globals.transactionResponseAeps.getMessage();
                TransactionPrintModel model = Globals.transactionResponseAeps.getData();
                if (model != null) {
                    transAmount = model.getTransactionAmount();
                    rrn = model.getBankRRN();
                }
            }
        }

        // An invalid RRN is replaced by "" so the caller always receives a String under "RRN".
        if (!Utils.isValidString(rrn)) {
            rrn = "";
        }
        Intent intent = new Intent();
        intent.putExtra("TRANS_TYPE", type);
        // Only one amount key is sent. Type 4 carries BALANCE_AMOUNT and other types carry
        // TRANS_AMOUNT, so the caller must choose the key by TRANS_TYPE.
        if (type == 4) {
            intent.putExtra("BALANCE_AMOUNT", balanceAmount);
        } else {
            intent.putExtra("TRANS_AMOUNT", transAmount);
        }
        intent.putExtra("MESSAGE", message);
        intent.putExtra("TRANS_ID", "");
        intent.putExtra("TRANS_STATUS", transStatus);
        intent.putExtra("RRN", rrn);
        // The result code depends only on the message, not on TRANS_STATUS. For example, a failed
        // withdrawal whose reply says "Insufficient funds" returns RESULT_OK with TRANS_STATUS
        // false. No stored reply leaves message "", which gives RESULT_CANCELED.
        setResult((Utils.isValidString(message)) ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Posts the request model that carries the capture, on a worker thread. doInBackground reports
     * only through Globals.balanceEnquiryResponse, Globals.transactionResponseAeps,
     * Globals.lastErrMsg and isLogout, and always returns null.
     */
    class TransactionTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work. Clearing lastErrMsg keeps an error
            // from an earlier run from being shown after this one.
            isTransInitialised = true;
            Globals.lastErrMsg = "";

            try {
                // Any progress dialog is dismissed before getProgressDialog is called. A failure
                // here is only logged, so the post still goes ahead.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        /*
        The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
        */
        @Override
        protected Object doInBackground(Object... params) {
            try {
                Object dataModel = null;
                String postServiceUrl = "";
                String requestData = "";
                // Each case casts params[0] to its model type and picks that type's URL; isIris
                // changes the URL only for type 1. requestData stays "" when the URL is invalid or
                // the model is null.
                switch (type) {
                    case 1:
                        if (isIris) {
                            postServiceUrl = FingPayUtils.getIrisTransUrl();
                        } else {
                            postServiceUrl = FingPayUtils.getAepsTransactionUrl();
                        }
                        dataModel = params[0];
                        dataModel = (AadhaarPayDataModel) dataModel;
                        if (Utils.isValidString(postServiceUrl) && dataModel != null) {
                            requestData = gson.toJson(dataModel);
                        }
                        break;

                    case 2:
                        dataModel = params[0];
                        dataModel = (CashWithdrawalDataModel) dataModel;
                        postServiceUrl = FingPayUtils.getCwUrl();
                        if (Utils.isValidString(postServiceUrl) && dataModel != null) {
                            requestData = gson.toJson(dataModel);
                        }
                        break;

                    case 3:
                        dataModel = params[0];
                        dataModel = (CashDepositDataModel) dataModel;
                        postServiceUrl = FingPayUtils.getCdUrl();
                        if (Utils.isValidString(postServiceUrl) && dataModel != null) {
                            requestData = gson.toJson(dataModel);
                        }
                        break;

                    case 4:
                        dataModel = params[0];
                        dataModel = (BalanceInquiryDataModel) dataModel;
                        postServiceUrl = FingPayUtils.getBeUrl();
                        if (Utils.isValidString(postServiceUrl) && dataModel != null) {
                            requestData = gson.toJson(dataModel);
                        }
                        break;
                }
                // An empty requestData, for example from an unlisted type such as 5, skips the
                // network call entirely. lastErrMsg stays "", so onPostExecute goes straight to
                // close.
                if (Utils.isValidString(requestData)) {
                    Utils.logD(requestData);
                    TransactionResponse model = null;
                    BalanceEnquiryResponse balanceInquiry = null;
                    String errMsg = null;
                    // Balance inquiry replies are read as BalanceEnquiryResponse and all others as
                    // TransactionResponse. superMerchId goes with every post.
                    if (type == 4) {
                        balanceInquiry = (BalanceEnquiryResponse) HttpRequest.postTransactionData(postServiceUrl,
                                requestData, context, BalanceEnquiryResponse.class, superMerchId);
                        if (balanceInquiry != null) {
                            Utils.logD(balanceInquiry.toString());
                            // Any status code other than 10006 counts as a reply for the caller,
                            // including failure statuses, and is stored with no error. For 10006,
                            // the reply's message becomes the error, isLogout is set and nothing
                            // is stored.
                            if (balanceInquiry.getStatusCode() != 10006L) {
                                Globals.balanceEnquiryResponse = balanceInquiry;
                                return null;
                            } else {
                                errMsg = balanceInquiry.getMessage();
                                isLogout = true;
                            }
                        } else {
                            errMsg = getString(R.string.response_null);
                        }
                    } else {
                        model = (TransactionResponse) HttpRequest.postTransactionData(postServiceUrl,
                                requestData, context, TransactionResponse.class, superMerchId);
                        if (model != null) {
                            Utils.logD(model.toString());
                            // Same rule as the balance branch: only status code 10006 becomes an
                            // error and sets the logout flag.
                            if (model.getStatusCode() != 10006L) {
                                Globals.transactionResponseAeps = model;
                                return null;
                            } else {
                                errMsg = model.getMessage();
                                isLogout = true;
                            }
                        } else {
                            errMsg = getString(R.string.response_null);
                        }
                    }
                    // Reached only on the paths that did not return early: the 10006 message, or
                    // the response_null text when the reply was null.
                    Globals.lastErrMsg = errMsg;
                }
            } catch (Exception e) {
                // An exception keeps any message set before it; otherwise the exception text
                // becomes the error shown to the user.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Back on the UI thread, the flag is cleared so a later capture may post again. The
            // capture is then detached from the shared request models.
            isTransInitialised = false;
            if (Globals.adhaarPayTransactionData != null) {
                Globals.adhaarPayTransactionData.setCaptureResponse(null);
            }
            if (Globals.cashWithdrawalDataModel != null) {
                Globals.cashWithdrawalDataModel.setCaptureResponse(null);
            }
            if (Globals.balanceInquiryDataModel != null) {
                Globals.balanceInquiryDataModel.setCaptureResponse(null);
            }
            // showErrorDialog returns true only when it did not show a dialog. In that case the
            // shared models are dropped and close returns the stored reply. When a dialog is
            // shown, the screen stays open with the models still set, so Retry can capture and
            // post again.
            if (showErrorDialog()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }
                Globals.adhaarPayTransactionData = null;
                Globals.cashWithdrawalDataModel = null;
                Globals.balanceInquiryDataModel = null;
                goNext();
            }
            super.onPostExecute(result);
        }
    }

    private void goNext() {
        close();
    }

    /**
     * Shows lastErrMsg in a non-cancelable dialog and returns false if that succeeds. It returns
     * true, meaning the screen may close, when the activity is finishing, when there is no
     * message, or when an exception occurs before the dialog is shown.
     */
    private boolean showErrorDialog() {

        boolean canClose = true;

        if (!isFinishing()) {
            try {
                if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
                    // The logout flag selects the last CustomDialog argument and is reset, so the
                    // next error dialog is built with false.
                    if (isLogout) {
                        isLogout = false;
                        errDlg = new CustomDialog(this, Globals.lastErrMsg, false, true);
                    } else {
                        errDlg = new CustomDialog(this, Globals.lastErrMsg, false, false);
                    }
                    errDlg.setTitle(getString(R.string.alert_dialog_title));
                    errDlg.setCancelable(false);
                    // The message is cleared before the dialog is shown, so a later call does not
                    // show it again.
                    Globals.lastErrMsg = "";
                    Utils.dismissProgressDialog();
                    errDlg.show();
                    canClose = false;
                }
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        return canClose;
    }

    /**
     * Checks whether this package holds the named iris recognition permission. Any exception is
     * logged and treated as not granted.
     */
    private boolean hasPermission() {
        try {
            int permission = getApplicationContext().
                    getPackageManager().
                    checkPermission(
                            "com.sec.enterprise.biometric.permission.IRIS_RECOGNITION",
                            getApplicationContext().getPackageName());
            if (permission == PackageManager.PERMISSION_GRANTED) {
                Utils.logD(">>> hasPermission : true");
                return true;
            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
        Utils.logD(">>> hasPermission : false");
        return false;
    }


    /**
     * First step of the fingerprint flow: it loads the capture parameters and then fires the info
     * action. The reply arrives in onActivityResult as INFO_REQUEST. If no activity handles the
     * info action, the user is sent to ScannerScreen and this screen finishes.
     */
    public void CaptureFinger() {
        String authDataStr = dataSource.shardPreferences.getValue("AUTH_CONSTANT_DATA");
        if (Utils.isValidString(authDataStr)) {
            Utils.logD(authDataStr);
            // Stored values are trimmed before use, except wadh, which is taken exactly as stored.
            AuthConstantData authConstantData = gson.fromJson(authDataStr, AuthConstantData.class);
            fCount = authConstantData.getfCount().trim();
            fType = authConstantData.getfType().trim();
            format = authConstantData.getFormat().trim();
            fingerPosition = authConstantData.getFingerpos().trim();
            timeout = authConstantData.getTimeout().trim();
            env = authConstantData.getEnv().trim();
            wadh = authConstantData.getWadh();
        } else {
            // Defaults when nothing is stored: one finger, type 0, format 0, position 1, a 15000
            // ms timeout, env P and an empty wadh.
            fCount = "1";
            fType = "0";
            format = "0";
            fingerPosition = "1";
            timeout = "15000";
            env = "P";
            wadh = "";
        }
        try {
            Intent intent = new Intent();
            intent.setAction(infoAction);
            startActivityForResult(intent, INFO_REQUEST);
        } catch (ActivityNotFoundException anf) {
            Intent intent = new Intent(context, ScannerScreen.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Handles the replies for all four request codes. Info leads to capture, capture leads to the
     * post, activation leads to iris capture, and an iris capture leads to the post.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == INFO_REQUEST) {
                // The DNC and DNR extras are checked first, so a not-connected or not-registered
                // device message wins over any service info in the same reply.
                String DNC = data.getStringExtra("DNC");
                String DNR = data.getStringExtra("DNR");
                String deviceInfoData = data.getStringExtra(DeviceINFO_KEY);
                String RD_SERVICE_INFO_DATA = data.getStringExtra(RD_SERVICE_INFO);
                if (DNC != null) {
                    statusTv.setText(getString(R.string.dev_not_connected));
                } else if (DNR != null) {
                    statusTv.setText(getString(R.string.dev_not_registered));
                } else if (RD_SERVICE_INFO_DATA != null && !RD_SERVICE_INFO_DATA.isEmpty()) {
                    Utils.logD(RD_SERVICE_INFO_DATA);
                    SplitXML splitXML = new SplitXML();
                    rdServiceInfo = splitXML.SplitRDServiceInfo(RD_SERVICE_INFO_DATA);
                    if (rdServiceInfo != null) {
                        Utils.logD(rdServiceInfo.toString());
                        // Capture continues only when the service status is "Ready"
                        // (case-insensitive) and the device info string is valid. Either failure
                        // is reported in the status line, and Retry starts over with a fresh info
                        // request.
                        if (rdServiceInfo.status.equalsIgnoreCase("Ready")) {
                            if (Utils.isValidString(deviceInfoData)) {
                                splitXML = new SplitXML();
                                deviceInfo = splitXML.SplitDeviceInfo(deviceInfoData);
                                Utils.logD(deviceInfo.toString());
                                FormXML formXML = new FormXML();
                                formXML.fCount = fCount;
                                formXML.fType = fType;
                                formXML.format = format;
                                formXML.posh = fingerPosition;
                                formXML.timeout = timeout;
                                formXML.wadh = wadh;
                                formXML.env = env;
                                // The options built from the stored parameters are used unless
                                // SCANNER is 2, 4, 5, 6, 7 or 8, which replace them with fixed
                                // strings. For example, SCANNER "4" always sends a request with a
                                // 15000 ms timeout and posh UNKNOWN, whatever AUTH_CONSTANT_DATA
                                // holds. Ids 1 and 3, or no stored id, keep the built options.
                                String pidOptions = formXML.formCaptureRequestXML();

                                String scannerIdStr = dataSource.shardPreferences.getValue("SCANNER");

                                if (Utils.isValidString(scannerIdStr)) {
                                    Utils.logD(scannerIdStr);
                                    if (scannerIdStr.equalsIgnoreCase("2")) {//secugen
                                        pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" format=\"0\" timeout=\"10000\" pidVer=\"2.0\" posh=\"LEFT_THUMB\"  /></PidOptions>";
                                    } else if (scannerIdStr.equalsIgnoreCase("4")) {//mantra
                                        pidOptions = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>";
                                    } else if (scannerIdStr.equalsIgnoreCase("5") || scannerIdStr.equalsIgnoreCase("8")) {//5--morpho,8-tatvik
                                        FormXML.posh = "UNKNOWN";
                                        pidOptions = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"200\" wadh=\"\" posh=\"UNKNOWN\" /><Demo></Demo><CustOpts><Param name=\"\" value=\"\" /></CustOpts></PidOptions>";
                                    } else if (scannerIdStr.equalsIgnoreCase("6")) {//startek
                                        pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"\" pCount=\"0\" pType=\"\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" env=\"P\" wadh=\"\" posh=\"UNKNOWN\"/><Demo/><CustOpts><Param name=\"\" value=\"\"/></CustOpts></PidOptions>";
                                    } else if (scannerIdStr.equalsIgnoreCase("7")) {//evolute
                                        pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><PidOptions ver =\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"1\" iType=\"0\" pCount=\"1\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><Demo></Demo><CustOpts><Param name=\"\" value=\"\"/> <Param name=\"Connection\" value=\"Y\"/></CustOpts></PidOptions>";
                                    }
                                }
                                Utils.logD(pidOptions);
                                // A capture request is sent only with non-empty options. Its reply
                                // returns as CAPTURE_REQUEST.
                                if (pidOptions != null && !pidOptions.isEmpty()) {
                                    Intent captureIntent = new Intent();
                                    captureIntent.setAction(captureAction);
                                    captureIntent.putExtra(PID_OPTIONS, pidOptions);
                                    startActivityForResult(captureIntent, CAPTURE_REQUEST);
                                }
                            } else {
                                statusTv.setText(getString(R.string.dev_info_null));
                            }
                        } else {
                            statusTv.setText(getString(R.string.dev_not_ready));
                        }
                    }
                } else {
                    statusTv.setText(getString(R.string.rd_info_empty));
                }
            }
            else if (requestCode == CAPTURE_REQUEST) {
                // A missing or invalid PID_DATA string only produces a toast, with no change to
                // the shared models, and a parse that yields null produces a reinit alert.
                String captureData = data.getStringExtra(PID_DATA);
                if (Utils.isValidString(captureData)) {
                    Utils.logD(captureData);
                    String caption = statusTv.getText().toString();
                    if (caption != null && caption.length() > 0) {
                        caption = caption + "\n\n" + captureData;
                    }
                    SplitXML splitXML = new SplitXML();
                    CaptureResponse captureResponse = splitXML.SplitCaptureResponse(captureData);
                    if (captureResponse != null) {
                        Utils.logD(captureResponse.toString());
                        String key = captureResponse.getSessionKey();
                        String hmac = captureResponse.getHmac();
                        String pidData = captureResponse.getPiddata();
                        // The session key, HMAC and PID data must all be valid before posting.
                        // Otherwise the capture's errInfo is shown in the status line and the user
                        // can retry.
                        if (Utils.isValidString(key)
                                && Utils.isValidString(hmac)
                                && Utils.isValidString(pidData)) {
                            if (caption != null && caption.length() > 0) {
                                caption = caption + "\n\n" + captureResponse.toString();
                            }

                            // Device fields from the earlier info reply are copied onto the
                            // capture one by one. A field is copied only when it is valid, so a
                            // blank one keeps whatever the parser set.
                            if (deviceInfo != null) {
                                String dpID = deviceInfo.getDpId();
                                if (Utils.isValidString(dpID)) {
                                    captureResponse.setDpID(dpID);
                                }
                                String rdsID = deviceInfo.getRdsId();
                                if (Utils.isValidString(rdsID)) {
                                    captureResponse.setRdsID(rdsID);
                                }
                                String rdsVersion = deviceInfo.getRdsVer();
                                if (Utils.isValidString(rdsVersion)) {
                                    captureResponse.setRdsVer(rdsVersion);
                                }
                                String dc = deviceInfo.getDc();
                                if (Utils.isValidString(dc)) {
                                    captureResponse.setDc(dc);
                                }
                                String mi = deviceInfo.getMi();
                                if (Utils.isValidString(mi)) {
                                    captureResponse.setMi(mi);
                                }
                                String mc = deviceInfo.getMc();
                                if (Utils.isValidString(mc)) {
                                    captureResponse.setMc(mc);
                                }
                            }

                            // The capture is attached to the caller's model for this type, which
                            // the caller must have placed in Globals before starting this screen.
                            // If that model is null, the outer catch shows the reinit message. The
                            // post starts only when none is already running.
                            switch (type) {
                                case 1:
                                    Globals.adhaarPayTransactionData.setCaptureResponse(captureResponse);
                                    if (!isTransInitialised) {
                                        new TransactionTask().execute(Globals.adhaarPayTransactionData);
                                    }
                                    break;

                                case 2:
                                    Globals.cashWithdrawalDataModel.setCaptureResponse(captureResponse);
                                    if (!isTransInitialised) {
                                        new TransactionTask().execute(Globals.cashWithdrawalDataModel);
                                    }
                                    break;

                                case 3:
                                    Globals.cashDepositDataModel.setCaptureResponse(captureResponse);
                                    if (!isTransInitialised) {
                                        new TransactionTask().execute(Globals.cashDepositDataModel);
                                    }
                                    break;

                                case 4:
                                    Globals.balanceInquiryDataModel.setCaptureResponse(captureResponse);
                                    if (!isTransInitialised) {
                                        new TransactionTask().execute(Globals.balanceInquiryDataModel);
                                    }
                                    break;
                            }
                        } else {
                            statusTv.setText(captureResponse.getErrInfo());
                        }
                    } else {
                        Utils.showSimpleAlert(this, getString(R.string.reinit));
                    }
                } else {
                    Utils.showLongToast(context, getString(R.string.captured_xml_null));
                }
            } else if (requestCode == ACTIVATION_CODE) {
                // Activation returns here. Without the iris permission the screen finishes without
                // setting a result; with it, the iris capture starts.
                Utils.logD("onActivityResult requestCode : " + requestCode + " / resultCode : " + resultCode);
                if (!hasPermission()) {
                    finish();
                    return;
                }
                captureIris();
            } else if (requestCode == CAPTURE_IRIS_CODE) {
                // Only RESULT_OK is handled. Any other result code leaves the screen waiting for
                // Retry.
                if (resultCode == RESULT_OK) {
                    try {
                        String irisPresentcapturedDataFromPresence = data
                                .getExtras().getString("PID_DATA");
                        Utils.logD(irisPresentcapturedDataFromPresence);
                        // The PID XML is parsed with DOM from its platform-default byte encoding,
                        // with comments ignored and entity references left unexpanded.
                        ByteArrayInputStream bis = new ByteArrayInputStream(
                                irisPresentcapturedDataFromPresence.getBytes());
                        /** Obtain an instance of a factory that can give us a document builder */
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        factory.setIgnoringComments(true);
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder documentBuilder = factory.newDocumentBuilder();
                        Document document = documentBuilder.parse(bis);
                        // Only a Resp errCode of "0" continues; any other value shows the iris
                        // retry alert. A missing element or attribute throws, and the inner catch
                        // only logs it, so no message reaches the user.
                        String errCode = document.getElementsByTagName("Resp").item(0).getAttributes().getNamedItem("errCode").getTextContent();
                        Utils.logD("Error Code : " + errCode);
                        if (errCode.equalsIgnoreCase("0")) {
                            String errInfo = document.getElementsByTagName("Resp").item(0).getAttributes().getNamedItem("errInfo").getTextContent();
                            String iCount = document.getElementsByTagName("Resp").item(0).getAttributes().getNamedItem("iCount").getTextContent();
                            String Data = document.getElementsByTagName("Data").item(0).getTextContent();

                            String skey = document.getElementsByTagName("Skey").item(0).getTextContent();
                            String ci = document.getElementsByTagName("Skey").item(0).getAttributes().getNamedItem("ci").getTextContent();
                            String hmac = document.getElementsByTagName("Hmac").item(0).getTextContent();
                            String pidDataType = document.getElementsByTagName("Data").item(0).getAttributes().getNamedItem("type").getTextContent();
                            String dpID = document.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("dpId").getTextContent();
                            String rdsID = document.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("rdsId").getTextContent();
                            String rdsVersion = document.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("rdsVer").getTextContent();
                            String dc = document.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("dc").getTextContent();
                            String mi = document.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("mi").getTextContent();
                            String mc = document.getElementsByTagName("DeviceInfo").item(0).getAttributes().getNamedItem("mc").getTextContent();
                            // Unlike the fingerprint path, every field here, device fields
                            // included, comes from the parsed iris reply itself.
                            CaptureResponse captureResponse = new CaptureResponse();
                            captureResponse.setDc(dc);
                            captureResponse.setPidDatatype(pidDataType);
                            captureResponse.setCi(ci);
                            captureResponse.setPiddata(Data);
                            captureResponse.setHmac(hmac);
                            captureResponse.setDpID(dpID);
                            captureResponse.setErrCode(errCode);
                            captureResponse.setiCount(iCount);
                            captureResponse.setRdsID(rdsID);
                            captureResponse.setErrInfo(errInfo);
                            captureResponse.setMc(mc);
                            captureResponse.setMi(mi);
                            captureResponse.setSessionKey(skey);
                            captureResponse.setRdsVer(rdsVersion);
                            // An iris capture always goes to adhaarPayTransactionData, whatever
                            // the type; doInBackground still chooses the URL and the cast by type.
                            Globals.adhaarPayTransactionData.setCaptureResponse(captureResponse);

                            // The post starts only when none is running and the data, HMAC and
                            // session key are all valid. Otherwise the user gets the iris retry
                            // alert.
                            if (!isTransInitialised && Utils.isValidString(Data) && Utils.isValidString(hmac) && Utils.isValidString(skey)) {
                                new TransactionTask().execute(Globals.adhaarPayTransactionData);
                            } else {
                                Utils.showSimpleAlert(this, getString(R.string.reinit_iris));
                            }
                        } else {
                            Utils.showSimpleAlert(this, getString(R.string.reinit_iris));
                        }
                    } catch (Exception ex) {
                        Utils.logE(ex.toString());
                    }
                }
            }
        }catch (Exception e){
            // A cancelled request (no data) or a reply that does not parse: the user can retry.
            statusTv.setText(getString(R.string.reinit));
        }
    }

    /**
     * Sets up the labels from the stored scanner ids and then starts the first capture step at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.fingerprint_screen);

        context = this;
        dataSource = new DataSource(context);

        Intent intent = getIntent();
        if (intent != null) {
            // TYPE defaults to 1 and IS_IRIS to false. superMerchId is sent with every post and
            // may be null if the extra is absent.
            type = intent.getIntExtra("TYPE", 1);
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            imei = intent.getStringExtra("IMEI");
            isIris = intent.getBooleanExtra("IS_IRIS", false);
        }

        scannerTv = (TextView) findViewById(R.id.tv_scanner);
        statusTv = (TextView) findViewById(R.id.tv_status);
        fingerPrintTv = (TextView) findViewById(R.id.tv_finger_print);
        retryBtn = (Button) findViewById(R.id.btn_retry);

        // These branches only set the labels. A known scanner id appends its name; any other id
        // shows the bare "selected scanner" prefix.
        if (isIris) {
            fingerPrintTv.setText(getString(R.string.iris_text));
            String irisScanner = dataSource.shardPreferences.getValue("IRIS_SCANNER");
            if (Utils.isValidString(irisScanner)) {
                String irisScannerName = getString(R.string.selected_scanner);
                if (irisScanner.equalsIgnoreCase("101")) {
                    irisScannerName = irisScannerName + " " + getString(R.string.samsung_iris_tab);
                } else if (irisScanner.equalsIgnoreCase("102")) {
                    irisScannerName = irisScannerName + " " + getString(R.string.biomatiques);
                }
                if (Utils.isValidString(irisScannerName)) {
                    scannerTv.setText(irisScannerName);
                }
            }

        } else {
            fingerPrintTv.setText(getString(R.string.fp_text));
            String scannerId = dataSource.shardPreferences.getValue("SCANNER");
            if (Utils.isValidString(scannerId)) {
                String scannerName = getString(R.string.selected_scanner);
                if (scannerId.equalsIgnoreCase("1")) {
                    scannerName = scannerName + " " + getString(R.string.three_m);
                } else if (scannerId.equalsIgnoreCase("2")) {
                    scannerName = scannerName + " " + getString(R.string.secugen);
                } else if (scannerId.equalsIgnoreCase("3")) {
                    scannerName = scannerName + " " + getString(R.string.precision);
                } else if (scannerId.equalsIgnoreCase("4")) {
                    scannerName = scannerName + " " + getString(R.string.mantra);
                } else if (scannerId.equalsIgnoreCase("5")) {
                    scannerName = scannerName + " " + getString(R.string.morpho);
                } else if (scannerId.equalsIgnoreCase("6")) {
                    scannerName = scannerName + " " + getString(R.string.startek);
                } else if (scannerId.equalsIgnoreCase("7")) {
                    scannerName = scannerName + " " + getString(R.string.evolute_scanner);
                } else if (scannerId.equalsIgnoreCase("8")) {
                    scannerName = scannerName + " " + getString(R.string.tatvik);
                }
                if (Utils.isValidString(scannerName)) {
                    scannerTv.setText(scannerName);
                }
            }
        }


        // The capture starts right away. Iris scanner "101" needs the permission first: without
        // it, Activation is launched and the flow continues in the ACTIVATION_CODE branch. With no
        // stored iris id, nothing starts, and Retry does nothing either, because captureIris
        // returns early.
        if (isIris) {
            String irisScannerId = dataSource.shardPreferences.getValue("IRIS_SCANNER");
            if (Utils.isValidString(irisScannerId)) {
                if (irisScannerId.equalsIgnoreCase("101")) {
                    if (!hasPermission()) {
                        Intent activationIntent = new Intent(this, Activation.class);
                        startActivityForResult(activationIntent, ACTIVATION_CODE);
                    } else {
                        captureIris();
                    }
                } else {
                    captureIris();
                }
            }

        } else {
            CaptureFinger();
        }


        // Retry repeats the first step of the active flow, either an iris capture or a fresh
        // fingerprint info request.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIris) {
                    captureIris();
                } else {
                    CaptureFinger();
                }
            }
        });
    }

    /**
     * The back key's down event is consumed so the default handling never runs; onKeyUp decides
     * what back does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing back finishes the screen without setResult, so the caller gets RESULT_CANCELED.
     * Every key-up returns true, so all key-up events are consumed here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
}
