/*
 * Runs one card transaction on a Bluetooth card reader and hands the outcome back to the calling
 * activity. initFromIntent checks the MiniAtmPayment from the intent and stops at the first bad
 * field. Valid input reaches connectDevice, which starts the DeviceConnectTimer, configures the
 * reader SDK and calls startCardTransaction. That builds a PaymentContext and runs startPayment on
 * a new thread, whose events return to the UI thread in handlePaymentEvent. Outcomes go through
 * setSdkResult, which posts any response to the server before setAndReturnSdkResult finishes the
 * activity.
 */
package com.mr.mini.atm;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.velvevia.money.api.Api;
import com.youTransactor.uCube.BluetoothConnexionManager;
import com.youTransactor.uCube.LogManager;
import com.youTransactor.uCube.TaskEvent;
import com.youTransactor.uCube.mdm.MDMManager;
import com.youTransactor.uCube.payment.CardReaderType;
import com.youTransactor.uCube.payment.Currency;
import com.youTransactor.uCube.payment.MyPaymentAuth;
import com.youTransactor.uCube.payment.PaymentContext;
import com.youTransactor.uCube.payment.PaymentService;
import com.youTransactor.uCube.payment.PaymentState;
import com.youTransactor.uCube.payment.RiskManagementTask;
import com.youTransactor.uCube.rest.NetworkController;
import com.youTransactor.uCube.rest.RequestParams;
import com.youTransactor.uCube.rpc.MyConst;
import com.youTransactor.uCube.rpc.RPCManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiniAtmActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the caller passes the serialized MiniAtmPayment; initFromIntent
     * reads it.
     */
    public static final String PAYMENT_INFO = "payment_object";
    /**
     * Set by initFromIntent from the intent and read later by startCardTransaction and
     * setSdkResult, so those paths depend on the intent having carried a payment.
     */
    MiniAtmPayment payment;
    /**
     * Created in initFromIntent before any check, because every result path, including early
     * validation errors, sets its message or dismisses it.
     */
    ProgressDialog progressDialog;
    BluetoothAdapter bluetoothAdapter;
    DeviceConnectTimer deviceConnectTimer;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.US);
    /**
     * Written by the receiver below and by connectDevice. DeviceConnectTimer reads it, and the
     * FAILED branch of handlePaymentEvent uses it to choose between a connection error and a
     * transaction error.
     */
    boolean isDeviceConnected = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) ||
                    BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)
            ) {
                // Only connect and disconnect change the flag; the disconnect-requested action
                // registered in initFromIntent also arrives here but leaves it unchanged.
                isDeviceConnected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action);
            }
        }
    };

    /**
     * Saves the reader address first, so the preferences handed to the connection manager already
     * hold it. It then sets up logging, the Bluetooth connection manager and device management,
     * binds the RPC manager to that connection manager, and gives it the address.
     */
    private void initDeviceSettings() {
        Log.e("Device to Connect", payment.getMacAddress());
        saveSettings(payment.getMacAddress());
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        LogManager.initialize(this);
        BluetoothConnexionManager.getInstance().initialize(sharedPrefs);
        MDMManager.getInstance().initialize(this);
        RPCManager.getInstance().setConnexionManager(BluetoothConnexionManager.getInstance());
        BluetoothConnexionManager.getInstance().setDeviceAddr(payment.getMacAddress());
    }

    private void saveSettings(String macAddr) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        if (macAddr != null) {
            editor.putString("BT_deviceMacAddr", macAddr);
            editor.putString("BT_deviceName", "DemoPay");
        }

        editor.putString("MDM.serverUrl", "https://mdm.youtransactor.com");
        editor.putBoolean("NFC_enabled_device", false);
        editor.putString("MDM.deviceSerial", "");
        editor.putString("MDM.devicePartNUmber", "");
        editor.putBoolean("LogManager.state", true);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the initialize call below already sees these values.
        editor.apply();

        BluetoothConnexionManager.getInstance().initialize(sharedPrefs);
    }

    /**
     * Runs on the thread started by startCardTransaction. The reader list becomes a byte array of
     * reader codes in the same order, e.g. [MSR, ICC] gives two bytes. The request params carry
     * the caller's credentials, IDs and amounts to the authorization processor, and the service is
     * stored on the payment before it executes.
     */
    void startPayment(final MiniAtmPayment payment) {
        byte[] readerTag = new byte[payment.getReaderList().size()];
        for (int i = 0; i < readerTag.length; i++) {
            readerTag[i] = payment.getReaderList().get(i).getCode();
        }
        PaymentService paymentService = new PaymentService(this,
                payment.getPaymentContext(), readerTag, payment.getDisplayMsg());
        paymentService.setCardWaitTimeout(60);
        paymentService.setRiskManagementTask(new RiskManagementTask(this));
        RequestParams requestParams = new RequestParams();
        requestParams.setRemark(payment.getRemark());
        requestParams.setAmt(payment.getStrTxnAmount());
        requestParams.setTipamt(payment.getTipAmount());
        requestParams.setRequestcode(payment.getRequestCode());
        requestParams.setImei(payment.getDeviceImei());
        requestParams.setImsi(payment.getDeviceImsi());
        requestParams.setMid(payment.getUserMId());
        requestParams.setSrno(payment.getUserTId());
        requestParams.setUsername(payment.getUserName());
        requestParams.setPassword(payment.getUserPassword());
        requestParams.setCompanyid(payment.getRefCompany());

        paymentService.setAuthorizationProcessor(new MyPaymentAuth(this, paymentService, requestParams));
        payment.setPaymentService(paymentService);
        paymentService.execute((taskEvent, params) -> {
            dispatchPaymentEvent(payment, taskEvent, params);
        });
    }

    /**
     * handlePaymentEvent touches the dialog and can finish the activity, so it is posted to the UI
     * thread instead of running on the payment thread.
     */
    void dispatchPaymentEvent(MiniAtmPayment payment, TaskEvent taskEvent, Object... params) {
        runOnUiThread(() -> {
            handlePaymentEvent(payment, taskEvent, params);
        });
    }

    /**
     * Counts attempts across all calls of sendTxnWithRetry in this activity. For example, the
     * first call makes it 1 and sends, and two failures make it 2 and 3 and send again. A third
     * failure makes it 4, which is above 3, so the result is returned without a fourth send. The
     * caller gets the same status and message whether or not the post got through.
     */
    private int apiSendCount = 0;

    // Posts the transaction result to the server, retrying up to three times before returning
    void sendTxnWithRetry(boolean status, String statusCode, String message, JsonObject response) {
        apiSendCount++;
        if (apiSendCount > 3) {
            setAndReturnSdkResult(status, statusCode, message, response);
            return;
        }
        Api.getService()
                .sendMicroAtmTxn(response)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        sendTxnWithRetry(status, statusCode, message, response);
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> txnResponse) {
                        // Only a 2xx reply with a body counts as delivered; an error code or an
                        // empty body is handled like a network failure and uses up an attempt.
                        if (txnResponse.isSuccessful() && txnResponse.body() != null) {
                            setAndReturnSdkResult(status, statusCode, message, response);
                        } else {
                            sendTxnWithRetry(status, statusCode, message, response);
                        }
                    }
                });
    }

    void showBlankLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(relativeLayout);
    }

    /**
     * Runs on the UI thread. PROGRESS only changes the dialog text. SUCCESS means the payment task
     * finished, and its outcome is read from the context's PaymentState. FAILED ends with a code
     * chosen by the connection flag, and other events are ignored.
     */
    void handlePaymentEvent(MiniAtmPayment payment, TaskEvent taskEvent, Object... params) {

        PaymentContext paymentContext = payment.getPaymentContext();
        switch (taskEvent) {
            case PROGRESS:
                // Only in the STARTED state; e.g. an amount of 500 with label INR shows "Make
                // payment of 500.00 INR".
                if (paymentContext.getPaymentStatus() == PaymentState.STARTED) {
                    String msg = String.format(Locale.US, "Make payment of %.2f %s", paymentContext.getAmount(), paymentContext.getCurrency().getLabel());
                    progressDialog.setMessage(msg);
                }
                break;
            case SUCCESS:
                switch (paymentContext.getPaymentStatus()) {
                    case APPROVED:
                        setSdkResult(true, "APPROVED", "Transaction Successful", MyConst.getResponsejson());
                        break;
                    // These states restart the card flow instead of ending it. CHIP_REQUIRED sets
                    // swipe type "2", so the next attempt uses only the chip reader, and the other
                    // two set "1" for swipe only. startCardTransaction then builds a fresh context
                    // and service.
                    case CHIP_REQUIRED:
                    case UNSUPPORTED_CARD:
                    case SWIPE_CARD:
                        payment.setSwipeType(paymentContext.getPaymentStatus() == PaymentState.CHIP_REQUIRED ? "2" : "1");
                        startCardTransaction();
                        break;
                    case CANCELLED:
                        setSdkResult(false, "TRANSACTION_CANCELLED", "Transaction Cancelled", MyConst.getResponsejson());
                        break;
                    case DECLINED:
                        setSdkResult(false, "DECLINED", "Transaction Declined", MyConst.getResponsejson());
                        break;
                    case CARD_WAIT_FAILED:
                        setSdkResult(false, "CARD_WAIT_FAILED", "Card Wait Time Out", MyConst.getResponsejson());
                        break;
                    case CONN_TIME_OUT:
                        setSdkResult(false, "CONN_TIME_OUT", "Connection Timed Out", MyConst.getResponsejson());
                        break;
                    case REVERSAL:
                        setSdkResult(false, "REVERSAL", "Declined By Device NEED TO SEN REVERSAL", MyConst.getResponsejson());
                        break;
                    case REFUSED_CARD:
                        setSdkResult(false, "REFUSED CARD", "Card is Refused", MyConst.getResponsejson());
                        break;
                    default:
                        setSdkResult(false, "ERROR", "Transaction Failed", MyConst.getResponsejson());
                        break;
                }
                break;
            case FAILED:
                if (!isDeviceConnected) {
                    setSdkResult(false, "DEVICE_CONNECT_FAILED", "Unable to connect to device.", MyConst.getResponsejson());
                } else setSdkResult(false, "ERROR_OCCURRED", "Transaction Failed", MyConst.getResponsejson());
                break;
            default:
                break;
        }
    }

    /**
     * The receiver is registered before any check because onDestroy unregisters it on every path,
     * including early validation errors. Checks run in a fixed order, and the first failure ends
     * the flow with its code. If the intent or its payment is missing, no result is set and the
     * blank screen stays up.
     */
    void initFromIntent() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        iFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        iFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, iFilter);

        Intent intent = getIntent();
        if (intent != null) {
            MiniAtmPayment payment = (MiniAtmPayment) intent.getSerializableExtra(PAYMENT_INFO);
            this.payment = payment;
            if (payment != null) {
                Log.e("Payment , ", String.valueOf(payment.getStrTxnAmount()));
                if (payment.getUserName() == null || payment.getUserName().isEmpty())
                    setSdkErrResult("EMPTY_FIELD", "User Name Not Received, Please add");
                else if (payment.getUserPassword() == null || payment.getUserPassword().isEmpty())
                    setSdkErrResult("EMPTY_FIELD", "Password Not Received, Please add");
                else if (payment.getUserMId() == null || payment.getUserMId().isEmpty())
                    setSdkErrResult("EMPTY_FIELD", "MId Not Received, Please add");
                else if (!MkUtil.isOnlyNumber(payment.getUserMId()))
                    setSdkErrResult("INVALID_FIELD", "MId Is Invalid, Provide Only Numbers");
                else if (payment.getUserTId() == null || payment.getUserTId().isEmpty())
                    setSdkErrResult("EMPTY_FIELD", "TId Not Received, Please add");
                else if (!MkUtil.isOnlyNumber(payment.getUserTId()))
                    setSdkErrResult("INVALID_FIELD", "TId Is Invalid, Provide Only Numbers");
                else if (payment.getMacAddress() == null || payment.getMacAddress().isEmpty())
                    setSdkErrResult("EMPTY_FIELD", "Mac Address Not Received, Please add");
                else if (payment.getTxnType() == null || payment.getRequestCode().isEmpty())
                    setSdkErrResult("EMPTY_FIELD", "Transaction Type Not Received, Please add");
                else {
                    // For INQUIRY, the caller's amount is replaced by "0" before the amount check,
                    // and that is the amount the request carries.
                    if (payment.getTxnType() == TransactionType.INQUIRY) {
                        payment.setStrTxnAmount("0");
                    }
                    if (payment.getDeviceImei() == null || payment.getDeviceImei().isEmpty())
                        setSdkErrResult("EMPTY_FIELD", "Device IMEI Not Received, Please add");
                    else if (!MkUtil.isOnlyNumber(payment.getDeviceImei()))
                        setSdkErrResult("INVALID_FIELD", "Device IMEI Is Invalid, Provide Only Numbers");
                    else if (payment.getDeviceImsi() == null || payment.getDeviceImsi().isEmpty())
                        setSdkErrResult("EMPTY_FIELD", "Device IMSI Not Received, Please add");
                    else if (!MkUtil.isOnlyNumber(payment.getDeviceImsi()))
                        setSdkErrResult("INVALID_FIELD", "Device IMSI Is Invalid, Provide Only Numbers");
                    else if (!MkUtil.isValidAmount(payment.getStrTxnAmount()))
                        setSdkErrResult("INVALID_FIELD", "Enter valid amount and retry!!");
                    else if (payment.getTxnType() == TransactionType.WITHDRAWAL) {
                        // Withdrawals must be whole hundreds of at least 100. For example, 50
                        // fails the minimum, 250 gives 250 % 100 = 50 and fails the multiple rule,
                        // and 300 goes on to connectDevice.
                        double amount = payment.getTxnAmount();
                        if (amount < 100) {
                            setSdkErrResult("INVALID_FIELD", "Minimum amount required of 100");
                        } else if (amount % 100 != 0) {
                            setSdkErrResult("INVALID_FIELD", "Amount should be multiple of 100");
                        } else {
                            connectDevice();
                        }
                    } else {
                        connectDevice();
                    }
                }
            }
        }
    }

    /**
     * Bluetooth must be on; otherwise the flow ends with BLUETOOTH_DISABLED before any dialog or
     * timer starts.
     */
    void connectDevice() {
        if (bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            setSdkErrResult("BLUETOOTH_DISABLED", "Bluetooth is not enabled");
            return;
        }
        // The receiver only hears link changes after it is registered, so a headset-profile link
        // that is already up seeds the flag here.
        int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        if (headsetState == BluetoothHeadset.STATE_CONNECTED) {
            isDeviceConnected = true;
        }

        // Static field, so the server URL set here applies to every later request made through the
        // network controller in this process.
        NetworkController.BASE_URL = MiniAtmPayment.getServerUrl();
        progressDialog.setMessage("Connecting to device...");
        // Not cancellable from here on, so the user cannot dismiss the dialog while the reader
        // connects and the payment runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // 30000 ms with 1000 ms ticks gives about 30 countdown updates before onFinish decides
        // whether to close the screen.
        deviceConnectTimer = new DeviceConnectTimer(this, 30000);
        deviceConnectTimer.start();
        initDeviceSettings();
        startCardTransaction();
    }

    /**
     * Also re-entered from handlePaymentEvent for a swipe or chip retry, so it rebuilds the reader
     * list, context and tag list each time. The response text later read through
     * MyConst.getResponsejson is reset to empty before the new attempt.
     */
    void startCardTransaction() {
        MyConst.setResponsejson("");
        Log.e("Swipe type", payment.getSwipeType());
        List<CardReaderType> readerList = new ArrayList<>();
        // Swipe type "1" uses only the magnetic reader and "2" only the chip reader. Any other
        // value, such as the default "0", enables both and keeps the current display message.
        if (payment.getSwipeType().equalsIgnoreCase("1")) {
            readerList.add(CardReaderType.MSR);
            payment.setDisplayMsg("SWIPE CARD");
        } else if (payment.getSwipeType().equalsIgnoreCase("2")) {
            readerList.add(CardReaderType.ICC);
            payment.setDisplayMsg("INSERT CARD");
        } else {
            readerList.add(CardReaderType.MSR);
            readerList.add(CardReaderType.ICC);
        }
        payment.setReaderList(readerList);
        progressDialog.setMessage(payment.getDisplayMsg());
        if (!progressDialog.isShowing()) progressDialog.show();
        Currency currency = new Currency(356, 2, "INR");
        PaymentContext paymentContext = new PaymentContext();
        paymentContext.setAmount(payment.getStrTxnAmount());
        paymentContext.setCurrency(currency);
        paymentContext.setTransactionType(payment.getTxnType().getCode());
        paymentContext.setPreferredLanguageList(Collections.singletonList("en"));
        try {
            // The format has no milliseconds, so formatting then parsing cuts the time to whole
            // seconds, e.g. 10:15:30.742 becomes 10:15:30. A parse failure is ignored and leaves
            // the date unset.
            Date date = dateFormat.parse(dateFormat.format(new Date()));
            paymentContext.setTransactionDate(date);
        } catch (Exception ignored) {
        }

        paymentContext.setMsgBundle(payment.getResourceBundle());

        paymentContext.setRequestedSecuredTagList(new int[]{
                0xDF62
        });

        paymentContext.setRequestedPlainTagList(new int[]{
                0xDF61,
                0x5F34,
                0x9F09,
                0x9F1A,
                0x9F1E,
                0x9F35,
                0x9F37,
                0x9F22,
                0x8F,
                0x9F08,
                0x9F36,
                0x9F34,
                0x9F33,
                0x9F10,
                0x5F2A,
                0x95,
                0x9F27,
                0x9A,
                0x9F26,
                0x9F41,
                0x9F02,
                0x9F03,
                0x82,
                0x84,
                0x91,
                0x9C,
                0x9B,
                0xDF03,
                0x9F06,
        });
        paymentContext.setForceOnlinePIN(false);
        payment.setPaymentContext(paymentContext);
        List<byte[]> tagList = new ArrayList<>();
        tagList.add(new byte[]{(byte) 0x95});
        tagList.add(new byte[]{(byte) 0x9B});
        payment.setTagList(tagList);
        new Thread(() -> startPayment(payment)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and showBlankLayout.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        showBlankLayout();
        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unconditional, which relies on initFromIntent registering the receiver on every path
        // through onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * Always sets RESULT_OK; success or failure travels in the status extra, and result is an
     * empty string when there is no response. For example, a cancelled card returns status false
     * with statusCode TRANSACTION_CANCELLED.
     */
    public void setAndReturnSdkResult(boolean status, String statusCode, String message, JsonObject response) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Intent intent = new Intent();
        String resp = "";
        if (response != null) {
            resp = response.toString();
        }
        intent.putExtra("status", status);
        intent.putExtra("statusCode", statusCode);
        intent.putExtra("message", message);
        intent.putExtra("result", resp);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null response means nothing is posted to the server, so validation errors return to the
     * caller at once.
     */
    public void setSdkErrResult(String statusCode, String message) {
        setSdkResult(false, statusCode, message, null);
    }

    /**
     * With a response, the JSON is extended with the user name, amount, optional string and
     * transaction type label, then posted through sendTxnWithRetry. Without one, the result is
     * returned directly. The dialog shows "Please Wait..." while the post runs.
     */
    public void setSdkResult(boolean status, String statusCode, String message, String response) {
        // The flow has ended: the connect timer must not close the screen while the result is posted.
        if (deviceConnectTimer != null) deviceConnectTimer.cancel();
        LogManager.debug("Response", "Status : " + status + "Status Code : " + statusCode + "\nMsg : " + message + "\nResponse : " + response);
        progressDialog.setMessage("Please Wait...");
        if (!progressDialog.isShowing())
            progressDialog.show();
        if (response != null) {
            JsonObject jsonResponse = MkUtil.toJsonObject(response);
            System.out.println(jsonResponse.toString());
            // If adding a field throws, e.g. on a null transaction type, the fields already added
            // stay in place and the JSON is still posted.
            try {
                jsonResponse.addProperty("username", payment.getUserName());
                jsonResponse.addProperty("amount", payment.getStrTxnAmount());
                jsonResponse.addProperty("rt_id", payment.getOptionalString());
                jsonResponse.addProperty("txn_type", payment.getTxnType().getLabel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendTxnWithRetry(status, statusCode, message, jsonResponse);
        } else {
            setAndReturnSdkResult(status, statusCode, message, null);
        }
    }
}
