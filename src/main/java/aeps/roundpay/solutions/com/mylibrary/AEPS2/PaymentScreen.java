/*
 * Runs a form that collects an Aadhaar number, mobile number, amount, remarks and a bank for one
 * of four transaction kinds picked by the TYPE extra, then starts ScannerScreen or
 * IrisScannerScreen. On start, SessionTask checks the session; the bank list then comes from
 * today's cache or from BanksTask, which chains PTypeTask to store constant data in shared
 * preferences. All three tasks report failure through the shared Globals.lastErrMsg, which is
 * cleared in onPreExecute, set in the background and shown as a dialog in onPostExecute. The Next
 * button runs a light field check and calls UtilMethods.GetFing_Detail. When a bus message from
 * bc_fingpay_detail arrives, its transaction id is kept and the builder for the current type fully
 * validates the form, stores a request model in Globals and calls goNext.
 */
package aeps.roundpay.solutions.com.mylibrary.AEPS2;

import aeps.roundpay.solutions.com.mylibrary.API.RechargeResponse;
import aeps.roundpay.solutions.com.mylibrary.Utils.ApplicationConstant;
import aeps.roundpay.solutions.com.mylibrary.Utils.CustomLoader;
import aeps.roundpay.solutions.com.mylibrary.Utils.FragmentActivityMessage;
import aeps.roundpay.solutions.com.mylibrary.Utils.GlobalBus;
import aeps.roundpay.solutions.com.mylibrary.Utils.UtilMethods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.fingpay.IrisScannerScreen;
import com.selbetix.fingpay.R;
import com.selbetix.fingpay.custom.CustomDialog;
import com.selbetix.fingpay.data.AadhaarPayDataModel;
import com.selbetix.fingpay.data.AuthConstantData;
import com.selbetix.fingpay.data.BalanceInquiryDataModel;
import com.selbetix.fingpay.data.BankDetailsMasterDataModel;
import com.selbetix.fingpay.data.BanksResponse;
import com.selbetix.fingpay.data.CashDepositDataModel;
import com.selbetix.fingpay.data.CashWithdrawalDataModel;
import com.selbetix.fingpay.data.DeviceConstantDataModel;
import com.selbetix.fingpay.data.FingPayUtils;
import com.selbetix.fingpay.data.GeneralResponse;
import com.selbetix.fingpay.data.MerchantMasterData;
import com.selbetix.fingpay.data.P2CardnumberORUID;
import com.selbetix.fingpay.data.PTypeResponse;
import com.selbetix.fingpay.data.UPIConstantData;
import com.selbetix.fingpay.datacache.DataSource;
import com.selbetix.fingpay.utils.GatherLocation;
import com.selbetix.fingpay.utils.Globals;
import com.selbetix.fingpay.utils.HttpRequest;
import com.selbetix.fingpay.utils.Utils;
import com.selbetix.fingpay.utils.VerhoeffAlgorithm;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The form fields live in the activity. The transaction id arrives later on the event bus, so the
 * request can only be built after that message. Each builder stores its finished model in a static
 * Globals field rather than passing it in the intent, so the scanner screens started by goNext
 * read the model from there.
 */
public class PaymentScreen extends Activity {

    private Context context = this;

    private TextView screenTv;

    private EditText aadhaar1Et, aadhaar2Et, aadhaar3Et;
    private ImageView validatedAdhIv;
    private EditText mobileNumEt, amountEt, remarksEt;

    private LinearLayout amountLayout;
    private LinearLayout authTypeLayout;
    private RadioGroup radioGroup;
    private TextView bankTv, termsTv;
    private CheckBox termsCb;
    private Button nextBtn;

    private RelativeLayout spinnerPopup;
    private EditText searchEt;

    private ListView banksLv;
    /**
     * Backing list for MyAdapter. reloadData clears it and refills it, and the same instance is
     * handed to the adapter, so notifyDataSetChanged reflects changes made here.
     */
    private List<BankDetailsMasterDataModel> list = new ArrayList<>();
    /**
     * Stays null until reloadData first runs, which happens only after the session check succeeds.
     * searchWatcher and refresh both guard against the null.
     */
    private MyAdapter adapter;

    private BankDetailsMasterDataModel selectedModel; // selected iin number

    /**
     * These hold the intent extras after onCreate. Missing Aadhaar, mobile, amount and remarks
     * extras are normalised to empty strings; superMerchId and merchId are kept as they arrive and
     * may be null.
     */
    private String superMerchId, merchId, aadhaarNumber, mobileNumber, amount, remarks;

    /**
     * Transaction kind from the TYPE extra, 1 to 4, defaulting to 1. It drives the layout in
     * onCreate, the code sent by the Next button, the builder chosen in onFragmentActivityMessage
     * and the scanner choice in goNext.
     */
    private int type;
    private DataSource dataSource;

    /**
     * Read and reset by showTaskErrorDialog to choose which CustomDialog flags to use.
     */
    private boolean isLogout = false;
    private CustomDialog errDlg;
    private CustomDialog errDlgSession;

    /**
     * These default to 0 when the LATITUDE and LONGITUDE extras are absent, and they are copied
     * unchanged into every request model.
     */
    private double latitude;
    private double longitude;
    private GatherLocation gatherLocation;

    private String imei;

    private String userId, userMerchantId;
    /**
     * Set from each bc_fingpay_detail bus message, with single quotes stripped, and copied into
     * the model as the merchant transaction id.
     */
    private String txnId;

    private Gson gson = new Gson();
    /**
     * From the AMOUNT_EDITABLE extra. It matters only when a usable amount was passed in; then
     * false locks amountEt.
     */
    private boolean amountEditable = false;

    // aadhaar1 : textwatcher
    private TextWatcher aadhaar1Watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String part = aadhaar1Et.getText().toString().trim();

            // Once the first four digits are typed, focus moves to the second box. doAadhaarCheck
            // does nothing until all three boxes hold four characters.
            if (part.length() == 4) {
                doAadhaarCheck();
                aadhaar2Et.requestFocus();
            }

        }
    };

    // aadhaar2 : textwatcher
    private TextWatcher aadhaar2Watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String part = aadhaar2Et.getText().toString().trim();

            // Same step for the middle group. Focus moves to the third box after the check.
            if (part.length() == 4) {
                doAadhaarCheck();
                aadhaar3Et.requestFocus();
            }
        }
    };

    // aadhaar3 : textwatcher
    private TextWatcher aadhaar3Watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String part = aadhaar3Et.getText().toString().trim();

            // The last group has no box to jump to, so this only runs the check. With all three
            // boxes full, it either shows the valid icon or an alert.
            if (part.length() == 4) {
                doAadhaarCheck();
            }
        }
    };

    /**
     * Filters the bank popup as the user types. Clearing the text, as the bank label click does,
     * filters with an empty string, so the full list comes back.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Uses ArrayAdapter's built-in filter over the current adapter, so the search only
            // works after reloadData has created it; before that there is nothing to filter.
            if (adapter != null) {
                adapter.getFilter().filter(editable);
            }
        }
    };

    /**
     * Picks a bank from the popup. The item is fetched through adapterView.getAdapter() rather
     * than from list, so after a search the position refers to the filtered rows, not to list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {

            BankDetailsMasterDataModel model = (BankDetailsMasterDataModel) adapterView
                    .getAdapter().getItem(position);

            if (model != null) {
                // selectedModel decides the payment type later. A bank with a non-blank IIN makes
                // the builders send "B" with that IIN; otherwise they send "LU" with an empty IIN.
                selectedModel = model;
                bankTv.setText(selectedModel.getBankName());
                spinnerPopup.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(aeps.roundpay.solutions.com.mylibrary.R.layout.payment_screen);
        // Writes "1" under key "flag" in the flag_AEPS2 preferences each time the screen is
        // created. The getString result is not used.
        SharedPreferences sh
                = getSharedPreferences("flag_AEPS2",
                Context.MODE_PRIVATE);
        sh.edit().putString("flag", "1").apply();
        sh.getString("flag", "");

        dataSource = new DataSource(context);

        // Only the extras are read here. The views are bound below, so nothing in this block
        // touches the UI.
        Intent i = getIntent();
        if (i != null) {
            superMerchId = i.getStringExtra("SUPER_MERCHANTID");
            merchId = i.getStringExtra("MERCHANT_USERID");
            aadhaarNumber = i.getStringExtra("AADHAAR_NUMBER");
            userId = i.getStringExtra(ApplicationConstant.INSTANCE.USERID);
            userMerchantId = i.getStringExtra(ApplicationConstant.INSTANCE.USER_MERCHANTID);
            // Missing Aadhaar, mobile, amount and remarks extras become "" so the later
            // isValidString and length checks apply the same way. imei, userId and userMerchantId
            // are kept as they arrive.
            if (!Utils.isValidString(aadhaarNumber)) {
                aadhaarNumber = "";
            }
            mobileNumber = i.getStringExtra("MOBILE_NUMBER");
            if (!Utils.isValidString(mobileNumber)) {
                mobileNumber = "";
            }
            amount = i.getStringExtra("AMOUNT");
            if (!Utils.isValidString(amount)) {
                amount = "";
            }

            remarks = i.getStringExtra("REMARKS");

            if (!Utils.isValidString(remarks)) {
                remarks = "";
            }

            imei = i.getStringExtra("IMEI");

            // Only consulted further down, when a usable amount was supplied. With no amount the
            // field is always editable.
            amountEditable = i.getBooleanExtra("AMOUNT_EDITABLE", false);

            latitude = i.getDoubleExtra("LATITUDE", 0);
            longitude = i.getDoubleExtra("LONGITUDE", 0);
        }

        screenTv = (TextView) findViewById(R.id.tv_screen_name);

        aadhaar1Et = (EditText) findViewById(R.id.et_aadhaar_one);
        aadhaar1Et.addTextChangedListener(aadhaar1Watcher);

        aadhaar2Et = (EditText) findViewById(R.id.et_aadhaar_two);
        aadhaar2Et.addTextChangedListener(aadhaar2Watcher);

        aadhaar3Et = (EditText) findViewById(R.id.et_aadhaar_three);
        aadhaar3Et.addTextChangedListener(aadhaar3Watcher);

        validatedAdhIv = (ImageView) findViewById(R.id.iv_valid_adh);

        amountLayout = (LinearLayout) findViewById(R.id.layout_amount);
        authTypeLayout = (LinearLayout) findViewById(R.id.layout_auth_type);
        radioGroup = (RadioGroup) findViewById(R.id.rg_auth_type);

        mobileNumEt = (EditText) findViewById(R.id.et_mob_num);
        amountEt = (EditText) findViewById(R.id.et_amount);
        remarksEt = (EditText) findViewById(R.id.et_remarks);

        bankTv = (TextView) findViewById(R.id.tv_bank);

        termsTv = (TextView) findViewById(R.id.tv_pay_terms);
        termsCb = (CheckBox) findViewById(R.id.cb_pay);
        nextBtn = (Button) findViewById(R.id.btn_next);

        if (i != null) {
            // Types 1 to 3 show the amount field, and only type 1 shows the auth-type radio group
            // that goNext reads. Any other value leaves the default visibility and title, and Next
            // then fails its empty-amount check.
            type = i.getIntExtra("TYPE", 1);

            switch (type) {
                case 1:
                    showView(amountLayout);
                    showView(authTypeLayout);
                    screenTv.setText(getString(R.string.aadhaar_pay));
                    break;

                case 2:
                    showView(amountLayout);
                    hideView(authTypeLayout);
                    screenTv.setText(getString(R.string.cash_withdrawal));
                    break;

                case 3:
                    showView(amountLayout);
                    hideView(authTypeLayout);
                    screenTv.setText(getString(R.string.cash_deposit));
                    break;

                case 4:
                    hideView(amountLayout);
                    hideView(authTypeLayout);
                    screenTv.setText(getString(R.string.balance_enq));
                    break;
            }
        }

        spinnerPopup = (RelativeLayout) findViewById(R.id.layout_spinner_popup);

        searchEt = (EditText) findViewById(R.id.et_search);
        searchEt.addTextChangedListener(searchWatcher);

        banksLv = (ListView) findViewById(R.id.lv_banks);
        banksLv.setOnItemClickListener(itemClickListener);

        // Globals.merchantMasterData is needed by the three task URLs and as the fallback merchant
        // id in the builders. If it is not already in memory, it is restored from the
        // MERCHANT_DATA JSON in preferences; an empty or unparsable value leaves it null.
        if (Globals.merchantMasterData == null) {

            String merchantData = dataSource.shardPreferences
                    .getValue("MERCHANT_DATA");
            if (Utils.isValidString(merchantData)) {
                MerchantMasterData merchantMasterData = gson.fromJson(
                        merchantData, MerchantMasterData.class);
                if (merchantMasterData != null) {
                    Globals.merchantMasterData = merchantMasterData;
                }
            }
        }

        // Starts the load chain: session check, then the bank list, then payment-type constants.
        // The bank popup has no adapter until this chain reaches reloadData.
        new SessionTask().execute();

        // Opening the popup clears the previous search first. Because the clear goes through
        // searchWatcher, the list is unfiltered again before it becomes visible.
        bankTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchEt.setText("");
                searchEt.requestFocus();
                spinnerPopup.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the terms text toggles the checkbox, so both the label and the box change the
        // agreement state.
        termsTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                termsCb.setChecked(!termsCb.isChecked());
            }
        });

        // Next only does coarse checks and starts the detail request. The full validation runs
        // later in the type-specific builder once the bus reply arrives.
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each type sets the transaction type its model is given. Balance enquiry sends an
                // amount of "0" because it has no amount field.
                String transType = "", amount = "";
                if (type == 1) {
                    transType = "M";
                    amount = amountEt.getText().toString().trim();
                } else if (type == 2) {
                    transType = "CW";
                    amount = amountEt.getText().toString().trim();
                } else if (type == 3) {
                    transType = "CD";
                    amount = amountEt.getText().toString().trim();
                } else if (type == 4) {
                    transType = "BE";
                    amount = "0";

                }


                // The local amount here shadows the amount field read from the intent, so the
                // check below uses what is now in amountEt, or "0" for type 4.
                String mobile = mobileNumEt.getText().toString().trim();


                // Only checks that the three Aadhaar boxes are not all empty; length and checksum
                // are checked by the builder. After the mobile and amount checks, a bank label
                // still reading "Last Used Bank" counts as no bank chosen.
                if (!Utils.isValidString(aadhaar1Et.getText().toString()
                        .trim() + aadhaar2Et.getText().toString()
                        .trim() + aadhaar3Et.getText().toString()
                        .trim())) {
                    UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Alert!", "Please fill details", 0);

                } else if (mobile.equals("")){
                    UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Alert!", "Please fill details", 0);
                }
                else if (amount.equals("")){
                    UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Alert!", "Please fill details", 0);
                }

                else if (bankTv.getText().toString().trim().equals("Last Used Bank")){
                    UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Alert!", "please select Bank", 0);
                }
                else {
                    // Terms are checked before any network call. The builders check them again
                    // after the reply, in case the box changes in between.
                    if (!termsCb.isChecked()) {
                        Utils.showSimpleAlert(PaymentScreen.this,
                                getString(R.string.agree_terms));
                        return;
                    } else {
                        // The loader is passed into GetFing_Detail and made non-cancellable, so
                        // the user cannot dismiss it and tap Next again while the request is
                        // running.
                        CustomLoader loader=new CustomLoader(PaymentScreen.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                        if (UtilMethods.INSTANCE.isNetworkAvialable(PaymentScreen.this)) {
                            loader.show();
                            loader.setCancelable(false);
                            loader.setCanceledOnTouchOutside(false);
                            // generateRequestId gives this request its own id for the detail call
                            // that precedes the transaction.
                            UtilMethods.INSTANCE.GetFing_Detail(PaymentScreen.this, transType, "Fingpay", userMerchantId, userId, generateRequestId(), amount, "Pending","",loader);
                        } else {
                            UtilMethods.INSTANCE.dialogOk(PaymentScreen.this, "Network error", "Network Error", 0);
                        }
                    }
                }


            }
        });

        // A prefilled Aadhaar number has its spaces removed and is used only if it is exactly 12
        // characters and passes the Verhoeff check. Then it is split across the three boxes and
        // locked. Anything else leaves the boxes empty and editable.
        if (Utils.isValidString(aadhaarNumber)) {

            aadhaarNumber = aadhaarNumber.replaceAll(" ", "");

            if (VerhoeffAlgorithm.validateVerhoeff(aadhaarNumber.trim())
                    && aadhaarNumber.length() == 12) {
                // For example, "123412341234" splits into "1234", "1234" and "1234". Each setText
                // fires its watcher, and when the third box is filled doAadhaarCheck sees all
                // three groups and shows the valid icon.
                List<String> parts = splitStringEqually(aadhaarNumber, 4);

                Utils.logD(parts.toString());
                if (Utils.isValidArrayList((ArrayList<?>) parts)) {
                    String adh = parts.get(0);
                    if (Utils.isValidString(adh)) {
                        aadhaar1Et.setText(adh);
                    }
                    adh = parts.get(1);
                    if (Utils.isValidString(adh)) {
                        aadhaar2Et.setText(adh);
                    }
                    adh = parts.get(2);
                    if (Utils.isValidString(adh)) {
                        aadhaar3Et.setText(adh);
                    }
                }

                // The boxes are locked after filling, so the user cannot change a number that came
                // from the caller.
                disableView(aadhaar1Et);
                disableView(aadhaar2Et);
                disableView(aadhaar3Et);
            } else {
                aadhaar1Et.setText("");
                aadhaar2Et.setText("");
                aadhaar3Et.setText("");

                enableView(aadhaar1Et);
                enableView(aadhaar2Et);
                enableView(aadhaar3Et);

            }
        } else {
            aadhaar1Et.setText("");
            aadhaar2Et.setText("");
            aadhaar3Et.setText("");

            enableView(aadhaar1Et);
            enableView(aadhaar2Et);
            enableView(aadhaar3Et);

        }

        // A prefilled mobile number is shown only when it is exactly 10 characters; any other
        // length leaves the field empty.
        if (Utils.isValidString(mobileNumber)
                && mobileNumber.length() == 10) {
            mobileNumEt.setText(mobileNumber);
        }

        // "0" and "." count as no amount, just as in the builders. A real amount is shown and
        // locked unless AMOUNT_EDITABLE was true; otherwise the field is cleared and left
        // editable.
        if (Utils.isValidString(amount)
                && !amount.equalsIgnoreCase("0")
                && !amount.equalsIgnoreCase(".")) {
            amountEt.setText(amount);
            if (!amountEditable)
                disableView(amountEt);
            else
                enableView(amountEt);
        } else {
            amountEt.setText("");
            enableView(amountEt);
        }

        if (Utils.isValidString(remarks)) {
            remarksEt.setText(remarks);
        }
    }
    /**
     * Receives bus messages while registered between onStart and onStop. Every message rewrites
     * the flag preference, but only the bc_fingpay_detail source goes on to build a transaction.
     */
    @Subscribe
    public void onFragmentActivityMessage(FragmentActivityMessage message) {
        SharedPreferences sh
                = getSharedPreferences("flag_AEPS2",
                Context.MODE_PRIVATE);
        sh.edit().putString("flag", "1").apply();
        sh.getString("flag", "");
        if (message.getFrom().equalsIgnoreCase("bc_fingpay_detail")) {
            String response = message.getMessage();
            RechargeResponse rechargeResponse = new Gson().fromJson(response, RechargeResponse.class);
            // Single quotes are removed from the id, for example "'TX1'" becomes "TX1". This
            // assumes the parsed response and its TRANSACTION_ID are present.
            txnId = rechargeResponse.getTRANSACTION_ID().replace("'","");
            Log.e("TXnID",txnId);
            // Dispatches on the same type as the layout. Each builder re-reads the live form
            // fields rather than the values checked by Next.
            switch (type) {
                case 1:
                    aadhaarPay();
                    break;

                case 2:
                    cashWithdrawal();
                    break;
                case 3:
                    cashDeposit();
                    break;

                case 4:
                    balanceEnquiry();

                    break;
            }
        }
    }

    /**
     * Validation runs in a fixed order: three 4-digit groups, Verhoeff check, 10-digit mobile,
     * non-zero amount, AEPS amount range, terms. The first failure picks the alert. Each branch
     * either sets msgId or returns, so getString never receives -1.
     */
    private void aadhaarPay() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();

        String mobile = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remark = remarksEt.getText().toString().trim();


        int msgId = -1;

        if (!Utils.isValidString(aadhaar1) || aadhaar1.length() != 4
                || !Utils.isValidString(aadhaar2) || aadhaar2.length() != 4
                || !Utils.isValidString(aadhaar3) || aadhaar3.length() != 4) {
            msgId = R.string.valid_aadhaar;
        } else {
            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            if (!VerhoeffAlgorithm.validateVerhoeff(aadhaar)) {
                msgId = R.string.not_valid_adh;
            } else if (!Utils.isValidString(mobile) || mobile.length() != 10) {
                msgId = R.string.valid_mobile;
            } else if (!Utils.isValidString(amount)
                    || amount.equalsIgnoreCase("0")
                    || amount.equalsIgnoreCase(".")) {
                msgId = R.string.valid_amount;
            } else if (!Utils.isAEPSAmountValid(context, amount)) {
                msgId = R.string.out_of_range;
            } else if (!termsCb.isChecked()) {
                msgId = R.string.agree_terms;
            } else {
                // success

                try {
                    Utils.dissmissKeyboard(mobileNumEt);
                    // Everything inside this try is caught as Throwable. A failure, for instance
                    // Double.valueOf on an amount such as "1.2.3", is printed and the method
                    // returns without an alert or navigation.
                    AadhaarPayDataModel model = new AadhaarPayDataModel();
                    Date date = new Date();

                    // A MERCHANT_ID preference takes priority. If it does not parse as an int, the
                    // id is simply left unset. Only when the preference is empty does the id come
                    // from Globals.merchantMasterData.
                    String merchId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                    if (Utils.isValidString(merchId)) {

                        try {
                            model.setMarchantId(Integer.parseInt(merchId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        model.setMarchantId(Globals.merchantMasterData.getId());
                    }
                    model.setTimestamp(Utils.getDate(date, "dd/MM/yyyy HH:mm:ss"));

                    if (Utils.isValidString(mobile)) {
                        model.setMobileNumber(mobile);
                    }

                    // The amount is parsed as a double, so "150.50" is sent as 150.5.
                    model.setTransactionAmount(Double.valueOf(amount));

                    model.setTransactionType("M");

                    // This branch is taken only for a selected bank with a non-blank IIN, so the
                    // inner null check always passes. The "LU" fallback sends an empty IIN with
                    // the Aadhaar number and indicator 0.
                    if (selectedModel != null
                            && Utils.isValidString(selectedModel.getIinno())) {

                        model.setPaymentType("B");

                        // card number or UID
                        P2CardnumberORUID cardOrUid = null;

                        if (selectedModel != null) {
                            cardOrUid = new P2CardnumberORUID();

                            cardOrUid.setNationalBankIdentificationNumber(selectedModel
                                    .getIinno());
                            cardOrUid.setAdhaarNumber(aadhaar);
                            cardOrUid.setIndicatorforUID(0);

                            model.setCardnumberORUID(cardOrUid);
                        }

                    } else {

                        model.setCardnumberORUID(new P2CardnumberORUID("", 0,
                                aadhaar));

                        model.setPaymentType("LU");

                    }

                    model.setLatitude(latitude);
                    model.setLongitude(longitude);

                    model.setLanguageCode("en");

                    if (Utils.isValidString(remark)) {
                        model.setRequestRemarks(remark);
                    }

                    model.setMerchantTransactionId(txnId);

                    // Published for the scanner screens started by goNext. If goNext returns early
                    // because no auth radio is checked, the model stays here and the screen
                    // remains open.
                    Globals.adhaarPayTransactionData = model;

                    goNext();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        // Shown only on validation failure; the success branch returned above.
        Utils.showSimpleAlert(PaymentScreen.this, getString(msgId));
    }

    /**
     * Follows aadhaarPay's checks and model filling but has no amount or amount-range step, so the
     * order is Aadhaar groups, Verhoeff check, mobile, terms.
     */
    private void balanceEnquiry() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();

        String mobile = mobileNumEt.getText().toString().trim();
        String remark = remarksEt.getText().toString().trim();


        int msgId = -1;

        if (!Utils.isValidString(aadhaar1) || aadhaar1.length() != 4
                || !Utils.isValidString(aadhaar2) || aadhaar2.length() != 4
                || !Utils.isValidString(aadhaar3) || aadhaar3.length() != 4) {
            msgId = R.string.valid_aadhaar;
        } else {
            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            if (!VerhoeffAlgorithm.validateVerhoeff(aadhaar)) {
                msgId = R.string.not_valid_adh;
            } else if (!Utils.isValidString(mobile) || mobile.length() != 10) {
                msgId = R.string.valid_mobile;
            } else if (!termsCb.isChecked()) {
                msgId = R.string.agree_terms;
            } else {
                // success

                try {
                    Utils.dissmissKeyboard(mobileNumEt);
                    BalanceInquiryDataModel model = new BalanceInquiryDataModel();

                    if (selectedModel != null
                            && Utils.isValidString(selectedModel.getIinno())) {

                        model.setPaymentType("B");

                        // card number or UID
                        P2CardnumberORUID cardOrUid = null;

                        if (selectedModel != null) {
                            cardOrUid = new P2CardnumberORUID();

                            cardOrUid.setNationalBankIdentificationNumber(selectedModel
                                    .getIinno());
                            cardOrUid.setAdhaarNumber(aadhaar);
                            cardOrUid.setIndicatorforUID(0);

                            model.setCardnumberORUID(cardOrUid);
                        }

                    } else {

                        model.setCardnumberORUID(new P2CardnumberORUID("", 0,
                                aadhaar));

                        model.setPaymentType("LU");

                    }
                    String merchId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                    if (Utils.isValidString(merchId)) {

                        try {
                            model.setMarchantId(Integer.parseInt(merchId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        model.setMarchantId(Globals.merchantMasterData.getId());
                    }

                    if (Utils.isValidString(mobile)) {
                        model.setMobileNumber(mobile);
                    }

                    model.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

                    model.setTransactionType("BE");

                    model.setLatitude(latitude);
                    model.setLongitude(longitude);

                    if (Utils.isValidString(remark)) {
                        model.setRequestRemarks(remark);
                    }

                    model.setLanguageCode("en");
                    model.setMerchantTransactionId(txnId);

                    // Stored in Globals.balanceInquiryDataModel before goNext starts the scanner.
                    Globals.balanceInquiryDataModel = model;

                    goNext();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        Utils.showSimpleAlert(PaymentScreen.this, getString(msgId));
    }

    /**
     * Same flow as aadhaarPay, but the range check is Utils.isCdAmountValid and the model is a
     * CashDepositDataModel with type "CD", stored in Globals.cashDepositDataModel.
     */
    private void cashDeposit() {

        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();

        String mobile = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remark = remarksEt.getText().toString().trim();


        int msgId = -1;

        if (!Utils.isValidString(aadhaar1) || aadhaar1.length() != 4
                || !Utils.isValidString(aadhaar2) || aadhaar2.length() != 4
                || !Utils.isValidString(aadhaar3) || aadhaar3.length() != 4) {
            msgId = R.string.valid_aadhaar;
        } else {
            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            if (!VerhoeffAlgorithm.validateVerhoeff(aadhaar)) {
                msgId = R.string.not_valid_adh;
            } else if (!Utils.isValidString(mobile) || mobile.length() != 10) {
                msgId = R.string.valid_mobile;
            } else if (!Utils.isValidString(amount)
                    || amount.equalsIgnoreCase("0")
                    || amount.equalsIgnoreCase(".")) {
                msgId = R.string.valid_amount;
            } else if (!Utils.isCdAmountValid(context, amount)) {
                msgId = R.string.out_of_range;
            } else if (!termsCb.isChecked()) {
                msgId = R.string.agree_terms;
            } else {
                // success

                try {
                    Utils.dissmissKeyboard(mobileNumEt);
                    CashDepositDataModel model = new CashDepositDataModel();

                    if (selectedModel != null
                            && Utils.isValidString(selectedModel.getIinno())) {

                        model.setPaymentType("B");

                        // card number or UID
                        P2CardnumberORUID cardOrUid = null;

                        if (selectedModel != null) {
                            cardOrUid = new P2CardnumberORUID();

                            cardOrUid.setNationalBankIdentificationNumber(selectedModel
                                    .getIinno());
                            cardOrUid.setAdhaarNumber(aadhaar);
                            cardOrUid.setIndicatorforUID(0);

                            model.setCardnumberORUID(cardOrUid);
                        }

                    } else {

                        model.setCardnumberORUID(new P2CardnumberORUID("", 0,
                                aadhaar));

                        model.setPaymentType("LU");

                    }

                    String merchId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                    if (Utils.isValidString(merchId)) {

                        try {
                            model.setMarchantId(Integer.parseInt(merchId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        model.setMarchantId(Globals.merchantMasterData.getId());
                    }

                    if (Utils.isValidString(mobile)) {
                        model.setMobileNumber(mobile);
                    }

                    model.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

                    model.setTransactionType("CD");

                    model.setLatitude(latitude);
                    model.setLongitude(longitude);

                    if (Utils.isValidString(remark)) {
                        model.setRequestRemarks(remark);
                    }

                    model.setLanguageCode("en");

                    model.setTransactionAmount(Double.valueOf(amount));

                    model.setMerchantTransactionId(txnId);

                    Globals.cashDepositDataModel = model;

                    goNext();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        Utils.showSimpleAlert(PaymentScreen.this, getString(msgId));

    }

    /**
     * Same flow as cashDeposit, but the range check is Utils.isCwAmountValid and the model is a
     * CashWithdrawalDataModel with type "CW", stored in Globals.cashWithdrawalDataModel.
     */
    private void cashWithdrawal() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();

        String mobile = mobileNumEt.getText().toString().trim();
        String amount = amountEt.getText().toString().trim();
        String remark = remarksEt.getText().toString().trim();


        int msgId = -1;

        if (!Utils.isValidString(aadhaar1) || aadhaar1.length() != 4
                || !Utils.isValidString(aadhaar2) || aadhaar2.length() != 4
                || !Utils.isValidString(aadhaar3) || aadhaar3.length() != 4) {
            msgId = R.string.valid_aadhaar;
        } else {
            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            if (!VerhoeffAlgorithm.validateVerhoeff(aadhaar)) {
                msgId = R.string.not_valid_adh;
            } else if (!Utils.isValidString(mobile) || mobile.length() != 10) {
                msgId = R.string.valid_mobile;
            } else if (!Utils.isValidString(amount)
                    || amount.equalsIgnoreCase("0")
                    || amount.equalsIgnoreCase(".")) {
                msgId = R.string.valid_amount;
            } else if (!Utils.isCwAmountValid(context, amount)) {
                msgId = R.string.out_of_range;
            } else if (!termsCb.isChecked()) {
                msgId = R.string.agree_terms;
            } else {
                // success

                try {
                    Utils.dissmissKeyboard(mobileNumEt);
                    CashWithdrawalDataModel model = new CashWithdrawalDataModel();

                    if (selectedModel != null
                            && Utils.isValidString(selectedModel.getIinno())) {

                        model.setPaymentType("B");

                        // card number or UID
                        P2CardnumberORUID cardOrUid = null;

                        if (selectedModel != null) {
                            cardOrUid = new P2CardnumberORUID();

                            cardOrUid.setNationalBankIdentificationNumber(selectedModel
                                    .getIinno());
                            cardOrUid.setAdhaarNumber(aadhaar);
                            cardOrUid.setIndicatorforUID(0);

                            model.setCardnumberORUID(cardOrUid);
                        }
                    } else {

                        model.setCardnumberORUID(new P2CardnumberORUID("", 0,
                                aadhaar));

                        model.setPaymentType("LU");

                    }
                    String merchId = dataSource.shardPreferences.getValue("MERCHANT_ID");

                    if (Utils.isValidString(merchId)) {

                        try {
                            model.setMarchantId(Integer.parseInt(merchId));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        model.setMarchantId(Globals.merchantMasterData.getId());
                    }

                    if (Utils.isValidString(mobile)) {
                        model.setMobileNumber(mobile);
                    }

                    model.setTimestamp(Utils.getDate(new Date(), "dd/MM/yyyy HH:mm:ss"));

                    model.setTransactionType("CW");

                    model.setLatitude(latitude);
                    model.setLongitude(longitude);

                    if (Utils.isValidString(remark)) {
                        model.setRequestRemarks(remark);
                    }

                    model.setLanguageCode("en");

                    model.setTransactionAmount(Double.valueOf(amount));

                    model.setMerchantTransactionId(txnId);

                    Globals.cashWithdrawalDataModel = model;

                    goNext();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return;
            }
        }

        Utils.showSimpleAlert(PaymentScreen.this, getString(msgId));
    }

    /**
     * Disabling also dims the view to half opacity, so locked prefilled fields look different from
     * editable ones. enableView undoes both.
     */
    private void disableView(View v) {
        v.setEnabled(false);
        v.setAlpha(0.5f);
    }

    private void enableView(View v) {
        v.setEnabled(true);
        v.setAlpha(1.0f);
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the same list instance when it exists, so an adapter already holding it sees the
     * cleared state after refresh.
     */
    private void clearList() {
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<BankDetailsMasterDataModel>();
        }
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row holder attached to each inflated row as its tag.
     */
    class ViewHolder {

        public TextView bank_tv;

    }

    /**
     * Row adapter for the bank popup. It relies on ArrayAdapter's built-in filter, which matches
     * against each item's toString().
     */
    public class MyAdapter extends ArrayAdapter<BankDetailsMasterDataModel> {

        private int layoutId;

        private LayoutInflater inflater;

        public MyAdapter(Context context, int layoutId,
                         List<BankDetailsMasterDataModel> list) {
            // Passes 0 as the resource because getView inflates layoutId itself and never uses
            // ArrayAdapter's default row binding.
            super(context, 0, list);
            this.layoutId = layoutId;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so each row shows
            // only the bank name of the item at that position, including in filtered results.
            View v = inflater.inflate(layoutId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.bank_tv = (TextView) v
                    .findViewById(R.id.tv_bank);

            // Attach the view holder to the row
            v.setTag(holder);

            BankDetailsMasterDataModel model = getItem(position);

            holder.bank_tv.setText(model.getBankName());

            return v;
        }

    }

    /**
     * Copies the items into list and replaces the adapter, which also drops any filter still
     * active from an earlier search.
     */
    @SuppressLint("ResourceType")
    private void reloadData(List<BankDetailsMasterDataModel> items) {
        clearList();
        for (BankDetailsMasterDataModel bank : items) {
            list.add(bank);
        }

        adapter = new MyAdapter(context, R.layout.bank_child, list);
        banksLv.setAdapter(adapter);
        // ListView draws rows through getView only, so this dropdown resource has no effect on the
        // popup list.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        refresh();
    }

    /**
     * Loads the bank list from the server. On success it caches the list, then onPostExecute fills
     * the popup, shows the first bank and starts PTypeTask.
     */
    public class BanksTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Clearing the shared error first lets onPostExecute treat an empty message as
            // success.
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(PaymentScreen.this.context);

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        protected Void fetchBanks(Object... obj) {
            HttpResponse httpResp = null;
            try {

                // Needs Globals.merchantMasterData. A null value throws here, and the catch turns
                // that into the error message.
                String url = FingPayUtils.getBanksUrl(Globals.merchantMasterData.getId());

                if (Utils.isValidString(url)) {

                    httpResp = HttpRequest.getInputStreamFromUrl(url, context, superMerchId);

                    String errMsg = null;
                    if (httpResp != null) {
                        int respCode = httpResp.getStatusLine().getStatusCode();
                        if (respCode == HttpURLConnection.HTTP_OK) {

                            BanksResponse resp = (BanksResponse) Utils.parseResponse(httpResp, BanksResponse.class);

                            if (resp != null) {
                                Utils.logD(resp.toString());
                                if (resp.isStatus()) {

                                    List<BankDetailsMasterDataModel> items = resp
                                            .getData();

                                    // Only a non-empty list counts as success: Globals.banks and
                                    // the database cache are set and the method returns without
                                    // setting an error. A valid but empty response becomes "No
                                    // Banks".
                                    if (Utils.isValidArrayList((ArrayList<?>) items)) {
                                        Globals.banks = (ArrayList<BankDetailsMasterDataModel>) items;
                                        dataSource.banks.cacheBanks(items);
                                        return null;

                                    } else {
                                        errMsg = "No Banks";
                                    }
                                } else {
                                    errMsg = resp.getMessage();
                                }
                            } else {
                                errMsg = getString(R.string.response_null);
                            }
                        } else {
                            errMsg = getString(R.string.response_error, respCode);
                        }
                    } else {
                        errMsg = getString(R.string.response_null);
                    }

                    // Reached only on a failure path. If the URL is empty, no error is set and
                    // onPostExecute proceeds as on success.
                    Globals.lastErrMsg = errMsg;

                }
            } catch (Exception e) {
                // An exception overwrites only an empty message, so a more specific error already
                // recorded is kept.
                if (!Utils.isValidString(Globals.lastErrMsg)) { // if some other msg
                    // is not set then only
                    // set the msg
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... args) {
            return fetchBanks(args);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // True means no error was pending. Then the fetch time is recorded, the popup is
            // filled from Globals.banks and the label shows its first entry.
            if (showTaskErrorDialog()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                Utils.updateTimeStamp(context);
                reloadData(Globals.banks);

                bankTv.setText(Globals.banks.get(0).getBankName());

                // Payment-type constants are fetched only after a fresh bank download. The cached
                // path in SessionTask starts PTypeTask only when AUTH_CONSTANT_DATA is missing.
                new PTypeTask().execute();

            }
            Utils.dismissProgressDialog();
        }
    }

    /**
     * Returns true when there is no pending error or the activity is finishing. Otherwise it shows
     * a non-cancellable CustomDialog with the message, clears Globals.lastErrMsg so it is shown
     * once, dismisses the progress dialog and returns false.
     */
    private boolean showTaskErrorDialog() {
        boolean status = true;
        if (!isFinishing()) {
            try {
                if (Globals.lastErrMsg != null
                        && Globals.lastErrMsg.length() > 0) {
                    // isLogout is consumed here: the first dialog after it is set uses the other
                    // flag pair and resets it.
                    if (isLogout) {
                        isLogout = false;
                        errDlg = new CustomDialog(this, Globals.lastErrMsg,
                                false, true);
                    } else
                        errDlg = new CustomDialog(this, Globals.lastErrMsg,
                                true, false);

                    errDlg.setTitle(getString(R.string.alert_dialog_title));
                    errDlg.setCancelable(false);
                    Globals.lastErrMsg = "";

                    Utils.dismissProgressDialog();
                    status = false;
                    errDlg.show();

                    status = false;
                }
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }
        return status;
    }

    /**
     * Same contract as showTaskErrorDialog, but it always builds the dialog with both flags true.
     * SessionTask uses it for session failures.
     */
    private boolean showErrorDialogSession() {
        boolean status = true;
        if (!isFinishing()) {
            try {
                if (Globals.lastErrMsg != null
                        && Globals.lastErrMsg.length() > 0) {
                    errDlgSession = new CustomDialog(this, Globals.lastErrMsg,
                            true, true); // session
                    // out

                    errDlgSession.setTitle(getString(R.string.alert_dialog_title));
                    errDlgSession.setCancelable(false);
                    Globals.lastErrMsg = "";

                    Utils.dismissProgressDialog();
                    status = false;
                    errDlgSession.show();

                    status = false;
                }
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }
        return status;
    }

    /**
     * Fetches device constants. It stores the UPI and auth constant blocks as JSON in preferences
     * under UPI_CONSTANT_DATA and AUTH_CONSTANT_DATA.
     */
    public class PTypeTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(PaymentScreen.this.context);

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        protected Void fetchPaymentTypes(Object... obj) {
            HttpResponse httpResp = null;
            try {

                String url = FingPayUtils.getPaymentTypeUrl(Globals.merchantMasterData.getId());

                if (Utils.isValidString(url)) {

                    httpResp = HttpRequest.getInputStreamFromUrl(url, context, superMerchId);

                    String errMsg = null;
                    if (httpResp != null) {
                        int respCode = httpResp.getStatusLine().getStatusCode();
                        if (respCode == HttpURLConnection.HTTP_OK) {

                            PTypeResponse resp = (PTypeResponse) Utils.parseResponse(httpResp, PTypeResponse.class);

                            if (resp != null) {

                                if (resp.isStatus()) {

                                    // A successful status with null data, or with null sub-blocks,
                                    // still counts as success; the stored values just stay
                                    // unchanged.
                                    DeviceConstantDataModel data = resp.getData();
                                    if (data != null) {
                                        UPIConstantData upiData = data
                                                .getUpiConstantData();
                                        if (upiData != null) {
                                            String upi = gson.toJson(upiData);
                                            if (Utils.isValidString(upi)) {
                                                dataSource.shardPreferences
                                                        .set("UPI_CONSTANT_DATA",
                                                                upi);
                                            }
                                        }

                                        AuthConstantData auth2_0ConstantData = data
                                                .getAuth2_0ConstantData();
                                        if (auth2_0ConstantData != null) {
                                            String auth = gson
                                                    .toJson(auth2_0ConstantData);
                                            if (Utils.isValidString(auth)) {
                                                dataSource.shardPreferences
                                                        .set("AUTH_CONSTANT_DATA",
                                                                auth);
                                            }
                                        }
                                    }
                                    // Success leaves Globals.lastErrMsg empty, so onPostExecute
                                    // records the timestamp and shows no dialog.
                                    return null;
                                } else {
                                    errMsg = resp.getMessage();
                                }
                            } else {
                                errMsg = getString(R.string.response_null);
                            }
                        } else {
                            errMsg = getString(R.string.response_error, respCode);
                        }
                    } else {
                        errMsg = getString(R.string.response_null);
                    }

                    Globals.lastErrMsg = errMsg;

                }
            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg)) { // if some other msg
                    // is not set then only
                    // set the msg
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... args) {
            return fetchPaymentTypes(args);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (showTaskErrorDialog()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                // Unlike BanksTask, this does not dismiss the progress dialog when an error dialog
                // is shown; showTaskErrorDialog dismisses it itself.
                Utils.updateTimeStamp(context);

            }
        }
    }

    /**
     * Entry point of the load chain started in onCreate. It checks the session, and only a
     * successful check leads to loading banks from cache or server.
     */
    public class SessionTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(PaymentScreen.this.context);

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        protected Void checkSession(Object... obj) {
            HttpResponse httpResp = null;
            try {

                String url = FingPayUtils.getSessionCheckUrl();

                if (Utils.isValidString(url)) {

                    httpResp = HttpRequest.getInputStreamFromUrl(url, context, superMerchId);

                    String errMsg = null;
                    if (httpResp != null) {
                        int respCode = httpResp.getStatusLine().getStatusCode();
                        if (respCode == HttpURLConnection.HTTP_OK) {
                            GeneralResponse resp = (GeneralResponse) Utils.parseResponse(httpResp, GeneralResponse.class);

                            if (resp != null) {

                                // Only a response with status true counts as an active session. A
                                // false status carries the server's message into the session
                                // dialog.
                                if (resp.isStatus()) {
                                    return null;
                                } else {
                                    errMsg = resp.getMessage();
                                }
                            } else {
                                errMsg = getString(R.string.response_null);
                            }
                        } else {
                            errMsg = getString(R.string.response_error, respCode);
                        }
                    } else {
                        errMsg = getString(R.string.response_null);
                    }

                    Globals.lastErrMsg = errMsg;

                }
            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg)) { // if some other msg
                    // is not set then only
                    // set the msg
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... args) {
            return checkSession(args);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (showErrorDialogSession()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                // populate the list from cache
                // otherwise from the server
                if (Utils.checkIfCalledTodayDate(PaymentScreen.this.context)) {
                    // Uses the database cache only when Utils.checkIfCalledTodayDate allows it and
                    // the cache is non-empty. Otherwise it falls back to BanksTask.
                    List<BankDetailsMasterDataModel> items = dataSource.banks.getAllBankss();
                    if (Utils.isValidArrayList((ArrayList<?>) items)) {

                        Globals.banks = (ArrayList<BankDetailsMasterDataModel>) items;

                        bankTv.setText(items.get(0).getBankName());

                        reloadData(items);

                        // On the cached path, payment-type constants are fetched again only when
                        // AUTH_CONSTANT_DATA is missing from preferences.
                        String authConstant = dataSource.shardPreferences
                                .getValue("AUTH_CONSTANT_DATA");

                        if (!Utils.isValidString(authConstant)) {
                            new PTypeTask().execute();
                        }
                    } else {
                        new BanksTask().execute();
                    }
                } else {
                    new BanksTask().execute();
                }
            }
        }
    }

    // aadhaar check
    private void doAadhaarCheck() {
        String aadhaar1 = aadhaar1Et.getText().toString().trim();
        String aadhaar2 = aadhaar2Et.getText().toString().trim();
        String aadhaar3 = aadhaar3Et.getText().toString().trim();

        // Acts only when all three groups hold four characters. A failed Verhoeff check hides the
        // valid icon and alerts, and each later full-length edit checks again.
        if (Utils.isValidString(aadhaar1) && aadhaar1.length() == 4
                && Utils.isValidString(aadhaar2) && aadhaar2.length() == 4
                && Utils.isValidString(aadhaar3) && aadhaar3.length() == 4) {
            String aadhaar = aadhaar1 + aadhaar2 + aadhaar3;

            if (!VerhoeffAlgorithm.validateVerhoeff(aadhaar)) {
                validatedAdhIv.setVisibility(View.GONE);
                Utils.showSimpleAlert(PaymentScreen.this,
                        getString(R.string.not_valid_adh));
            } else {
                validatedAdhIv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Cuts input into pieces of the given size, with a shorter last piece when the length does not
     * divide evenly. For example, length 10 with size 4 gives pieces of 4, 4 and 2. An empty input
     * gives an empty list.
     */
    public static List<String> splitStringEqually(String input, int size) {
        // (length + size - 1) / size is the ceiling of length / size, so capacity matches the
        // piece count: (12 + 3) / 4 = 3.
        List<String> result = new ArrayList<>(
                (input.length() + size - 1) / size);
        for (int start = 0; start < input.length(); start += size) {
            result.add(input
                    .substring(start, Math.min(input.length(), start + size)));
        }
        return result;
    }

    /**
     * Chooses the scanner, passes TYPE, SUPER_MERCHANTID, IMEI and IS_IRIS, and finishes this
     * screen. FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the scanner, so
     * the scanner's result goes to whoever started this screen.
     */
    @SuppressLint("WrongConstant")
    private void goNext() {

        Intent i = null;

        // Only type 1 offers a choice between fingerprint and iris. All other types always use
        // ScannerScreen with IS_IRIS false.
        if (type == 1) {
            int id = radioGroup.getCheckedRadioButtonId();
            if (id == aeps.roundpay.solutions.com.mylibrary.R.id.rb_fingerprint) {
                i = new Intent(context, ScannerScreen.class);
            } else if (id == aeps.roundpay.solutions.com.mylibrary.R.id.rb_iris) {
                i = new Intent(context, IrisScannerScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                i.putExtra("TYPE", type);
                i.putExtra("SUPER_MERCHANTID", superMerchId);
                i.putExtra("IMEI", imei);
                i.putExtra("IS_IRIS", true);
                startActivity(i);
                finish();
                return;
            } else {
                // With no radio button checked, nothing is started and the screen stays open,
                // although the model is already in Globals.
                return;
            }

        } else {
            i = new Intent(context, ScannerScreen.class);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        i.putExtra("TYPE", type);
        i.putExtra("SUPER_MERCHANTID", superMerchId);
        i.putExtra("IMEI", imei);
        i.putExtra("IS_IRIS", false);
        startActivity(i);
        finish();
    }

    /**
     * Back is consumed on key-down so the default back handling never runs. onKeyUp then finishes
     * the screen directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true for every key, so all key-up events stop here, not just back.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * Builds an id from the current time plus two random numbers and concatenates them without
     * padding.
     */
    public String generateRequestId() {

        Date d = Calendar.getInstance().getTime();

        // SS is the millisecond field with at least two digits, so this part is 14 or 15
        // characters long.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSS");
        String date = dateFormat.format(d);

        // Math.random() is in [0, 1), so this gives 1 to 4. The next value is 0 to 999 with no
        // padding, so the whole id is 16 to 19 characters; for example, index 3 and 42 append
        // "342".
        int index = (int) (Math.random() * (4)) + 1;

        int ss = (int) (1000 * Math.random());

        return date + index + ss;
    }

    /**
     * Registers with GlobalBus so onFragmentActivityMessage can receive the detail reply.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }
    }

    /**
     * Unregistering when stopped means a reply posted while the screen is in the background is not
     * delivered to this activity.
     */
    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }
}
