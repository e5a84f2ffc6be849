/*
 * Gathers a customer's Aadhaar number (typed into three 4-digit boxes), mobile number, amount,
 * remarks and bank for one of four transaction types picked by the TYPE extra. It checks these
 * inputs, stores the matching request model in a Globals field and then opens a fingerprint or
 * iris scanner screen. onCreate prefills fields from intent extras, locking some of them, and
 * starts SessionTask. If that succeeds, the bank popup is filled from the local cache or through
 * BanksTask, and PTypeTask may then save payment-type constants in preferences. Each task clears
 * Globals.lastErrMsg before it runs, sets it on failure, and hands it to a dialog helper that
 * decides whether the chain goes on. goNext puts only the type, super merchant id, IMEI and iris
 * flag in the intent; the request model itself stays in Globals.
 */
package com.selbetix.fingpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Single activity for all four flows: the TYPE value chooses which layout parts are shown, which
 * builder method the next button calls and which Globals field receives the request model.
 */
public class PaymentScreen extends Activity {

    private Context context;
    private TextView screenTv;
    private LinearLayout amountLayout, authTypeLayout;
    private EditText aadhaar1Et, aadhaar2Et, aadhaar3Et, mobileNumEt, amountEt,
            remarksEt, searchEt;
    private TextView bankTv, termsTv;
    private RelativeLayout spinnerPopup;
    private ListView banksLv;
    /**
     * Backing list for the bank adapter. reloadData empties it in place and copies the new banks
     * into it, so the same object is kept for the whole life of the screen.
     */
    private List<BankDetailsMasterDataModel> list = new ArrayList<>();
    /**
     * Stays null until reloadData runs for the first time, which is why refresh and the search
     * watcher both check for null.
     */
    private MyAdapter adapter;
    /**
     * Moves the cursor to the second box once the first box holds four characters. It also runs
     * the full-number check, which matters when the first group is edited after the other two are
     * already filled.
     */
    private TextWatcher aadhaar1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Measured after trimming, so padding spaces do not count toward the four. The
            // watchers are attached before onCreate prefills the boxes, so a prefilled Aadhaar
            // number also fires this path.
            if (aadhaar1Et.getText().toString().trim().length() == 4) {
                doAadhaarCheck();
                aadhaar2Et.requestFocus();
            }
        }
    };
    /**
     * Tick icon. doAadhaarCheck shows it only when all 12 digits pass the Verhoeff check, and
     * hides it on a failed check.
     */
    private ImageView validatedAdhIv;
    /**
     * Works like the first-box watcher: at four characters it checks the number and moves the
     * cursor to the third box.
     */
    private TextWatcher aadhaar2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the second box is filled during the prefill in onCreate, this also moves focus
            // to the third box before that box gets its text.
            if (aadhaar2Et.getText().toString().trim().length() == 4) {
                doAadhaarCheck();
                aadhaar3Et.requestFocus();
            }
        }
    };
    /**
     * The last box has no next field to move to, so it only runs the check once it holds four
     * characters.
     */
    private TextWatcher aadhaar3Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // After a prefill of a 12-digit number, this is the call that first sees all three
            // groups complete and shows the tick.
            if (aadhaar3Et.getText().toString().trim().length() == 4)
                doAadhaarCheck();
        }
    };
    /**
     * Filters the bank popup as the user types in the search box.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // ArrayAdapter's default filter matches on each item's toString(), so the search works
            // on whatever BankDetailsMasterDataModel.toString() returns. Before the banks are in
            // there is no adapter and nothing to filter.
            if (adapter != null)
                adapter.getFilter().filter(s);
        }
    };
    /**
     * Bank picked in the popup. Only the list's item click sets it; the bank name the tasks write
     * into bankTv does not. While it is null or has no IIN, each builder falls back to payment
     * type "LU" with no bank identifier.
     */
    private BankDetailsMasterDataModel selectedModel;
    private RadioGroup radioGroup;
    private Button nextBtn;
    private CheckBox termsCb;
    /**
     * Values copied from intent extras. amount and remarks hold only the prefill values; the
     * builders read fresh values from the edit texts into locals of the same names.
     */
    private String superMerchId, merchId, amount, remarks, imei;
    /**
     * Transaction kind: 1, 2, 3 or 4, with 1 used when the TYPE extra is missing. It drives the
     * layout switch in onCreate, the next-button dispatch and the scanner choice in goNext.
     */
    private int type;
    private CustomDialog errDlg;
    private DataSource dataSource;
    /**
     * Read and reset only in showTaskErrorDialog, where it picks the flag pair used to build the
     * error dialog.
     */
    private boolean isLogout = false;
    /**
     * Reads the cached merchant JSON in onCreate, and turns PTypeTask's constant objects back into
     * JSON for preferences.
     */
    private Gson gson = new Gson();
    private CustomDialog errDlgSession;
    private GatherLocation gatherLocation;
    /**
     * Taken from the LATITUDE/LONGITUDE extras, with 0.0 when they are missing. Every request
     * model gets these values as they are.
     */
    private double latitude, longitude;
    private String txnId, aadhaarNumber, mobileNumber;
    /**
     * Only matters when a usable amount was passed in. It then decides whether the prefilled
     * amount can still be edited.
     */
    private boolean amountEditable = false;
    /**
     * Handles a tap on a bank row in the popup: it records the bank, shows its name and closes the
     * popup.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Reads the item through the parent's adapter rather than from list. After the search
            // filter runs, row positions refer to the filtered items, and the adapter's getItem
            // follows that.
            BankDetailsMasterDataModel model = (BankDetailsMasterDataModel) parent
                    .getAdapter().getItem(position);

            if (model != null) {
                selectedModel = model;
                bankTv.setText(selectedModel.getBankName());
                spinnerPopup.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reads the extras, binds views, sets up the layout for the type, restores merchant data and
     * starts the session check. It then prefills the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_screen);

        context = this;
        dataSource = new DataSource(context);

        // Blank extras are turned into "" so later checks see an empty string rather than null.
        // txnId and imei are copied as they are.
        Intent intent = getIntent();
        if (intent != null) {
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            merchId = intent.getStringExtra("MERCHANT_USERID");
            aadhaarNumber = intent.getStringExtra("AADHAAR_NUMBER");
            if (!Utils.isValidString(aadhaarNumber)) aadhaarNumber = "";
            mobileNumber = intent.getStringExtra("MOBILE_NUMBER");
            if (!Utils.isValidString(mobileNumber)) mobileNumber = "";
            amount = intent.getStringExtra("AMOUNT");
            if (!Utils.isValidString(amount)) amount = "";
            remarks = intent.getStringExtra("REMARKS");
            if (!Utils.isValidString(remarks)) remarks = "";
            txnId = intent.getStringExtra("TXN_ID");
            imei = intent.getStringExtra("IMEI");
            amountEditable = intent.getBooleanExtra("AMOUNT_EDITABLE", false);
            latitude = intent.getDoubleExtra("LATITUDE", 0.0);
            longitude = intent.getDoubleExtra("LONGITUDE", 0.0);
        }

        // Each Aadhaar watcher is attached here, before the prefill further down. Setting the text
        // later therefore runs the same checks as typing it.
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

        if (intent != null) {
            // Type 1 shows the amount and the fingerprint/iris choice. Types 2 and 3 show the
            // amount only, and type 4 hides both. Any other value leaves the layout as it was
            // inflated.
            type = intent.getIntExtra("TYPE", 1);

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

        // The bank picker is an overlay inside this layout, with its own search box and list,
        // rather than a system spinner.
        spinnerPopup = (RelativeLayout) findViewById(R.id.layout_spinner_popup);
        searchEt = (EditText) findViewById(R.id.et_search);
        searchEt.addTextChangedListener(searchWatcher);
        banksLv = (ListView) findViewById(R.id.lv_banks);
        banksLv.setOnItemClickListener(itemClickListener);

        // Restores the merchant record from the MERCHANT_DATA preference when the static holder is
        // empty. BanksTask and PTypeTask build their URLs from its id, and the builders fall back
        // to it when the MERCHANT_ID preference is blank.
        if (Globals.merchantMasterData == null) {

            String pref = dataSource.shardPreferences.getValue("MERCHANT_DATA");

            if (Utils.isValidString(pref)) {
                MerchantMasterData model = gson.fromJson(pref,
                        MerchantMasterData.class);
                if (model != null) {
                    Globals.merchantMasterData = model;
                }
            }
        }

        // Starts the network chain. SessionTask leads to the bank list, and that can lead to
        // PTypeTask. Each step starts only from the previous task's onPostExecute.
        new SessionTask().execute();

        bankTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search text fires searchWatcher with an empty filter, so a reopened
                // popup shows every bank again once an adapter exists.
                searchEt.setText("");
                searchEt.requestFocus();
                spinnerPopup.setVisibility(View.VISIBLE);
            }
        });

        termsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets a tap on the terms text toggle the checkbox as well.
                termsCb.setChecked(!termsCb.isChecked());
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each builder runs its own checks and calls goNext only when all of them pass.
                // Any other type value does nothing.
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
        });

        if (Utils.isValidString(aadhaarNumber)) {
            // Spaces are removed first. A 14-character value with two spaces therefore becomes 12
            // digits and can pass the length check.
            aadhaarNumber = aadhaarNumber.replaceAll(" ", "");

            // The number is only accepted when it passes the Verhoeff check and is exactly 12
            // characters. Otherwise all three boxes are cleared and left editable, so a bad
            // prefill is never shown.
            if (VerhoeffAlgorithm.validateVerhoeff(aadhaarNumber.trim()) && aadhaarNumber.length() == 12) {
                // With 12 characters and chunks of 4, splitStringEqually returns exactly three
                // strings. That keeps get(0) to get(2) below in range.
                List<String> uidList = splitStringEqually(aadhaarNumber, 4);
                Utils.logD(uidList.toString());

                if (Utils.isValidArrayList((ArrayList<?>) uidList)) {
                    String one = uidList.get(0);
                    if (Utils.isValidString(one)) aadhaar1Et.setText(one);
                    String two = uidList.get(1);
                    if (Utils.isValidString(two)) aadhaar2Et.setText(two);
                    String three = uidList.get(2);
                    if (Utils.isValidString(three)) aadhaar3Et.setText(three);
                }

                // A valid prefilled number is locked. The operator can then only add the remaining
                // details.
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

        // The mobile number is prefilled only when it is exactly 10 characters; any other value
        // leaves the box as it was inflated.
        if (Utils.isValidString(mobileNumber) && mobileNumber.length() == 10) mobileNumEt.setText(mobileNumber);
        // An amount of "0" or "." counts as no amount: the box is cleared and made editable. Any
        // other amount is shown and stays locked unless AMOUNT_EDITABLE was true.
        if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {
            amountEt.setText(amount);
            if (!amountEditable)
                disableView(amountEt);
            else enableView(amountEt);
        } else {
            amountEt.setText("");
            enableView(amountEt);
        }
        if (Utils.isValidString(remarks)) remarksEt.setText(remarks);
    }

    /**
     * Disables the view and drops it to half opacity, so locked fields look different from
     * editable ones.
     */
    private void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(.5f);
    }

    /**
     * Undoes disableView: the view is enabled and shown at full opacity again.
     */
    private void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    /**
     * Updates the tick icon from the three boxes. It acts only when every group is exactly four
     * characters, so partial input leaves the icon as it was. A failed check hides the icon and
     * shows an alert.
     */
    private void doAadhaarCheck() {
        String one, two, three;
        one = aadhaar1Et.getText().toString().trim();
        two = aadhaar2Et.getText().toString().trim();
        three = aadhaar3Et.getText().toString().trim();

        if (Utils.isValidString(one) && one.length() == 4) {

            if (Utils.isValidString(two) && two.length() == 4) {

                if (Utils.isValidString(three) && three.length() == 4) {

                    // The three groups are joined into one 12-digit string for the checksum,
                    // matching how the builders put the number together.
                    if (!VerhoeffAlgorithm.validateVerhoeff(one + two + three)) {
                        validatedAdhIv.setVisibility(View.GONE);
                        Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
                    } else
                        validatedAdhIv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also frees the view's space in the layout, so the remaining fields move up.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Opens the scanner screen for the current type and finishes this one.
     * FLAG_ACTIVITY_FORWARD_RESULT passes on this activity's result target, so a result the
     * scanner sets goes to whoever started this screen for a result.
     */
    private void goNext() {
        Intent intent;
        switch (type) {
            case 1:
                // For type 1 the radio choice picks fingerprint or iris. With neither button
                // checked, nothing opens and no message is shown, although the builder has already
                // stored its model.
                int checkedId = radioGroup.getCheckedRadioButtonId();
                if (checkedId == R.id.rb_fingerprint) {
                    intent = new Intent(context, ScannerScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("SUPER_MERCHANTID", superMerchId);
                    intent.putExtra("IMEI", imei);
                    intent.putExtra("IS_IRIS", false);
                    startActivity(intent);
                    finish();
                } else if (checkedId == R.id.rb_iris) {
                    intent = new Intent(context, IrisScannerScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("SUPER_MERCHANTID", superMerchId);
                    intent.putExtra("IMEI", imei);
                    intent.putExtra("IS_IRIS", true);
                    startActivity(intent);
                    finish();
                }
                break;
            // Types 2, 3 and 4 have no auth-type choice and always go to the fingerprint scanner
            // with IS_IRIS false.
            default:
                intent = new Intent(context, ScannerScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("TYPE", type);
                intent.putExtra("SUPER_MERCHANTID", superMerchId);
                intent.putExtra("IMEI", imei);
                intent.putExtra("IS_IRIS", false);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Checks the form in a fixed order: each Aadhaar group is four characters, the Verhoeff check,
     * a 10-character mobile number, an amount that is not "0" or ".", the range check, then the
     * terms box. The first failure shows its alert and stops. If all pass, it builds the "M"
     * request and calls goNext.
     */
    private void aadhaarPay() {
        String aadhaarNum1, aadhaarNum2, aadhaarNum3, MobileNum, amount, remarks, aadhaarNum;
        aadhaarNum1 = aadhaar1Et.getText().toString().trim();
        aadhaarNum2 = aadhaar2Et.getText().toString().trim();
        aadhaarNum3 = aadhaar3Et.getText().toString().trim();
        MobileNum = mobileNumEt.getText().toString().trim();
        amount = amountEt.getText().toString().trim();
        remarks = remarksEt.getText().toString().trim();

        // Each nested condition matches one of the else branches at the end of the method, listed
        // from the innermost check outward. All three Aadhaar length failures share the
        // valid_aadhaar message.
        if (Utils.isValidString(aadhaarNum1) && aadhaarNum1.length() == 4) {

            if (Utils.isValidString(aadhaarNum2) && aadhaarNum2.length() == 4) {

                if (Utils.isValidString(aadhaarNum3) && aadhaarNum3.length() == 4) {

                    aadhaarNum = aadhaarNum1 + aadhaarNum2 + aadhaarNum3;
                    if (!VerhoeffAlgorithm.validateVerhoeff(aadhaarNum)) {
                        Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
                        return;
                    }

                    if (Utils.isValidString(MobileNum) && MobileNum.length() == 10) {

                        if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {

                            // The range itself is decided in Utils.isAEPSAmountValid. The other
                            // flows use their own range methods.
                            if (!Utils.isAEPSAmountValid(context, amount)) {
                                Utils.showSimpleAlert(this, getString(R.string.out_of_range));
                                return;
                            }

                            if (termsCb.isChecked()) {

                                try {
                                    Utils.dissmissKeyboard(mobileNumEt);
                                    AadhaarPayDataModel aadhaarPayDataModel = new AadhaarPayDataModel();
                                    Date date = new Date();

                                    // A numeric MERCHANT_ID preference wins. If it is not a
                                    // number, only a stack trace is logged and the model gets no
                                    // merchant id. If the preference is blank, the id comes from
                                    // Globals.merchantMasterData.
                                    String mId = dataSource.shardPreferences
                                            .getValue("MERCHANT_ID");
                                    if (Utils.isValidString(mId)) {
                                        try {
                                            aadhaarPayDataModel.setMarchantId(Integer
                                                    .parseInt(mId));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else
                                        aadhaarPayDataModel.setMarchantId(Globals.merchantMasterData.getId());
                                    // The timestamp uses day/month/year with 24-hour time, taken
                                    // when next is tapped.
                                    aadhaarPayDataModel.setTimestamp(Utils
                                            .getDate(date, "dd/MM/yyyy HH:mm:ss"));

                                    if (Utils.isValidString(MobileNum))
                                        aadhaarPayDataModel
                                                .setMobileNumber(MobileNum);

                                    // A non-numeric amount such as "1.2.3" passes the checks above
                                    // but makes Double.valueOf throw. The Throwable catch below
                                    // then only logs it: no alert is shown and the screen stays
                                    // open.
                                    aadhaarPayDataModel.setTransactionAmount(Double
                                            .valueOf(amount));
                                    // "M" marks this flow. The other builders use "CW", "CD" and
                                    // "BE".
                                    aadhaarPayDataModel.setTransactionType("M");

                                    // With a picked bank that has an IIN, the request is payment
                                    // type "B" and carries the bank's IIN, the Aadhaar number and
                                    // indicator 0. Otherwise it is "LU", built with the
                                    // three-argument constructor from an empty string, 0 and the
                                    // Aadhaar number.
                                    if (selectedModel != null
                                            && Utils.isValidString(selectedModel
                                            .getIinno())) {

                                        aadhaarPayDataModel.setPaymentType("B");

                                        if (selectedModel != null) {

                                            P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID();
                                            pCardnumberORUID
                                                    .setNationalBankIdentificationNumber(selectedModel
                                                            .getIinno());
                                            pCardnumberORUID
                                                    .setAdhaarNumber(aadhaarNum);
                                            pCardnumberORUID
                                                    .setIndicatorforUID(0);
                                            aadhaarPayDataModel
                                                    .setCardnumberORUID(pCardnumberORUID);

                                        }

                                    } else {

                                        P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID(
                                                "", 0, aadhaarNum);

                                        aadhaarPayDataModel
                                                .setCardnumberORUID(pCardnumberORUID);
                                        aadhaarPayDataModel.setPaymentType("LU");
                                    }

                                    aadhaarPayDataModel.setLatitude(latitude);
                                    aadhaarPayDataModel.setLongitude(longitude);
                                    aadhaarPayDataModel.setLanguageCode("en");

                                    if (Utils.isValidString(remarks))
                                        aadhaarPayDataModel
                                                .setRequestRemarks(remarks);
                                    aadhaarPayDataModel.setMerchantTransactionId(txnId);
                                    // The model is stored before goNext, because the intent
                                    // carries no request data.
                                    Globals.adhaarPayTransactionData = aadhaarPayDataModel;

                                    goNext();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else
                                Utils.showSimpleAlert(this, getString(R.string.agree_terms));
                        } else
                            Utils.showSimpleAlert(this, getString(R.string.valid_amount));
                    } else
                        Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
                } else
                    Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
            } else
                Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
        } else
            Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
    }

    /**
     * Follows the same checks and order as aadhaarPay. The range is checked with
     * Utils.isCwAmountValid, the type is "CW", and the result goes to
     * Globals.cashWithdrawalDataModel.
     */
    private void cashWithdrawal() {
        String aadhaarNum1, aadhaarNum2, aadhaarNum3, MobileNum, amount, remarks, aadhaarNum;
        aadhaarNum1 = aadhaar1Et.getText().toString().trim();
        aadhaarNum2 = aadhaar2Et.getText().toString().trim();
        aadhaarNum3 = aadhaar3Et.getText().toString().trim();
        MobileNum = mobileNumEt.getText().toString().trim();
        amount = amountEt.getText().toString().trim();
        remarks = remarksEt.getText().toString().trim();

        if (Utils.isValidString(aadhaarNum1) && aadhaarNum1.length() == 4) {

            if (Utils.isValidString(aadhaarNum2) && aadhaarNum2.length() == 4) {

                if (Utils.isValidString(aadhaarNum3) && aadhaarNum3.length() == 4) {

                    aadhaarNum = aadhaarNum1 + aadhaarNum2 + aadhaarNum3;
                    if (!VerhoeffAlgorithm.validateVerhoeff(aadhaarNum)) {
                        Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
                        return;
                    }

                    if (Utils.isValidString(MobileNum) && MobileNum.length() == 10) {

                        if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {

                            if (!Utils.isCwAmountValid(context, amount)) {
                                Utils.showSimpleAlert(this, getString(R.string.out_of_range));
                                return;
                            }

                            if (termsCb.isChecked()) {

                                try {
                                    Utils.dissmissKeyboard(mobileNumEt);
                                    CashWithdrawalDataModel cashWithdrawalDataModel = new CashWithdrawalDataModel();

                                    // Same bank rule as the other builders. A bank with an IIN
                                    // gives "B"; no bank, or a bank with no IIN, gives "LU" with
                                    // an empty identifier.
                                    if (selectedModel != null
                                            && Utils.isValidString(selectedModel
                                            .getIinno())) {

                                        cashWithdrawalDataModel
                                                .setPaymentType("B");

                                        if (selectedModel != null) {

                                            P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID();
                                            pCardnumberORUID
                                                    .setNationalBankIdentificationNumber(selectedModel
                                                            .getIinno());
                                            pCardnumberORUID
                                                    .setAdhaarNumber(aadhaarNum);
                                            pCardnumberORUID
                                                    .setIndicatorforUID(0);
                                            cashWithdrawalDataModel
                                                    .setCardnumberORUID(pCardnumberORUID);

                                        }

                                    } else {

                                        P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID(
                                                "", 0, aadhaarNum);

                                        cashWithdrawalDataModel
                                                .setCardnumberORUID(pCardnumberORUID);
                                        cashWithdrawalDataModel
                                                .setPaymentType("LU");
                                    }

                                    // Same merchant id order as aadhaarPay: the numeric preference
                                    // first, then the cached merchant record when the preference
                                    // is blank.
                                    String mId = dataSource.shardPreferences
                                            .getValue("MERCHANT_ID");
                                    if (Utils.isValidString(mId)) {
                                        try {
                                            cashWithdrawalDataModel
                                                    .setMarchantId(Integer
                                                            .parseInt(mId));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else
                                        cashWithdrawalDataModel
                                                .setMarchantId(Globals.merchantMasterData.getId());
                                    if (Utils.isValidString(MobileNum))
                                        cashWithdrawalDataModel
                                                .setMobileNumber(MobileNum);
                                    cashWithdrawalDataModel
                                            .setTimestamp(Utils.getDate(
                                                    new Date(),
                                                    "dd/MM/yyyy HH:mm:ss"));

                                    cashWithdrawalDataModel
                                            .setTransactionType("CW");
                                    cashWithdrawalDataModel.setLatitude(latitude);
                                    cashWithdrawalDataModel.setLongitude(longitude);
                                    if (Utils.isValidString(remarks))
                                        cashWithdrawalDataModel
                                                .setRequestRemarks(remarks);

                                    cashWithdrawalDataModel
                                            .setLanguageCode("en");
                                    // The amount is parsed last here. A parse failure still lands
                                    // in the catch before Globals is updated and goNext is called.
                                    cashWithdrawalDataModel
                                            .setTransactionAmount(Double
                                                    .valueOf(amount));
                                    cashWithdrawalDataModel.setMerchantTransactionId(txnId);
                                    // Stored for the scanner step, just before the screen is left.
                                    Globals.cashWithdrawalDataModel = cashWithdrawalDataModel;

                                    goNext();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else
                                Utils.showSimpleAlert(this, getString(R.string.agree_terms));
                        } else
                            Utils.showSimpleAlert(this, getString(R.string.valid_amount));
                    } else
                        Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
                } else
                    Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
            } else
                Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
        } else
            Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
    }

    /**
     * Follows the same checks and order as aadhaarPay. The range is checked with
     * Utils.isCdAmountValid, the type is "CD", and the result goes to
     * Globals.cashDepositDataModel.
     */
    private void cashDeposit() {
        String aadhaarNum1, aadhaarNum2, aadhaarNum3, MobileNum, amount, remarks, aadhaarNum;
        aadhaarNum1 = aadhaar1Et.getText().toString().trim();
        aadhaarNum2 = aadhaar2Et.getText().toString().trim();
        aadhaarNum3 = aadhaar3Et.getText().toString().trim();
        MobileNum = mobileNumEt.getText().toString().trim();
        amount = amountEt.getText().toString().trim();
        remarks = remarksEt.getText().toString().trim();

        if (Utils.isValidString(aadhaarNum1) && aadhaarNum1.length() == 4) {

            if (Utils.isValidString(aadhaarNum2) && aadhaarNum2.length() == 4) {

                if (Utils.isValidString(aadhaarNum3) && aadhaarNum3.length() == 4) {

                    aadhaarNum = aadhaarNum1 + aadhaarNum2 + aadhaarNum3;
                    if (!VerhoeffAlgorithm.validateVerhoeff(aadhaarNum)) {
                        Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
                        return;
                    }

                    if (Utils.isValidString(MobileNum) && MobileNum.length() == 10) {

                        if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")) {

                            if (!Utils.isCdAmountValid(context, amount)) {
                                Utils.showSimpleAlert(this, getString(R.string.out_of_range));
                                return;
                            }

                            if (termsCb.isChecked()) {

                                try {

                                    Utils.dissmissKeyboard(mobileNumEt);
                                    CashDepositDataModel cashDepositDataModel = new CashDepositDataModel();

                                    // Uses the same "B" versus "LU" choice as the other builders,
                                    // based on the picked bank's IIN.
                                    if (selectedModel != null
                                            && Utils.isValidString(selectedModel
                                            .getIinno())) {

                                        cashDepositDataModel.setPaymentType("B");

                                        if (selectedModel != null) {

                                            P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID();
                                            pCardnumberORUID
                                                    .setNationalBankIdentificationNumber(selectedModel
                                                            .getIinno());
                                            pCardnumberORUID
                                                    .setAdhaarNumber(aadhaarNum);
                                            pCardnumberORUID
                                                    .setIndicatorforUID(0);
                                            cashDepositDataModel
                                                    .setCardnumberORUID(pCardnumberORUID);
                                        }

                                    } else {

                                        P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID(
                                                "", 0, aadhaarNum);

                                        cashDepositDataModel
                                                .setCardnumberORUID(pCardnumberORUID);
                                        cashDepositDataModel
                                                .setPaymentType("LU");
                                    }

                                    // Same merchant id order as the other builders; a preference
                                    // that is not a number leaves the id unset and only logs.
                                    String mId = dataSource.shardPreferences
                                            .getValue("MERCHANT_ID");
                                    if (Utils.isValidString(mId)) {
                                        try {
                                            cashDepositDataModel
                                                    .setMarchantId(Integer
                                                            .parseInt(mId));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else
                                        cashDepositDataModel.setMarchantId(Globals.merchantMasterData.getId());
                                    if (Utils.isValidString(MobileNum))
                                        cashDepositDataModel
                                                .setMobileNumber(MobileNum);

                                    cashDepositDataModel
                                            .setTimestamp(Utils.getDate(
                                                    new Date(),
                                                    "dd/MM/yyyy HH:mm:ss"));


                                    cashDepositDataModel.setTransactionType("CD");

                                    cashDepositDataModel.setLatitude(latitude);
                                    cashDepositDataModel.setLongitude(longitude);
                                    if (Utils.isValidString(remarks))
                                        cashDepositDataModel
                                                .setRequestRemarks(remarks);
                                    cashDepositDataModel
                                            .setLanguageCode("en");
                                    cashDepositDataModel
                                            .setTransactionAmount(Double
                                                    .valueOf(amount));
                                    cashDepositDataModel.setMerchantTransactionId(txnId);
                                    // Stored for the scanner step. The model must be in place
                                    // before goNext finishes this activity.
                                    Globals.cashDepositDataModel = cashDepositDataModel;


                                    goNext();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else
                                Utils.showSimpleAlert(this, getString(R.string.agree_terms));
                        } else
                            Utils.showSimpleAlert(this, getString(R.string.valid_amount));
                    } else
                        Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
                } else
                    Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
            } else
                Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
        } else
            Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
    }

    /**
     * Like the other builders but with no amount: the amount box is hidden for this type and
     * neither read nor range-checked. The terms check follows directly after the mobile check, and
     * the request is "BE" in Globals.balanceInquiryDataModel.
     */
    private void balanceEnquiry() {
        String aadhaarNum1, aadhaarNum2, aadhaarNum3, MobileNum, remarks, aadhaarNum;
        aadhaarNum1 = aadhaar1Et.getText().toString().trim();
        aadhaarNum2 = aadhaar2Et.getText().toString().trim();
        aadhaarNum3 = aadhaar3Et.getText().toString().trim();
        MobileNum = mobileNumEt.getText().toString().trim();
        remarks = remarksEt.getText().toString().trim();

        if (Utils.isValidString(aadhaarNum1) && aadhaarNum1.length() == 4) {

            if (Utils.isValidString(aadhaarNum2) && aadhaarNum2.length() == 4) {

                if (Utils.isValidString(aadhaarNum3) && aadhaarNum3.length() == 4) {

                    aadhaarNum = aadhaarNum1 + aadhaarNum2 + aadhaarNum3;
                    if (!VerhoeffAlgorithm.validateVerhoeff(aadhaarNum)) {
                        Utils.showSimpleAlert(this, getString(R.string.not_valid_adh));
                        return;
                    }

                    if (Utils.isValidString(MobileNum) && MobileNum.length() == 10) {

                        if (termsCb.isChecked()) {

                            try {

                                Utils.dissmissKeyboard(mobileNumEt);
                                BalanceInquiryDataModel balanceInquiryDataModel = new BalanceInquiryDataModel();

                                // Same bank rule as the other builders: "B" with the picked bank's
                                // IIN, otherwise "LU".
                                if (selectedModel != null
                                        && Utils.isValidString(selectedModel
                                        .getIinno())) {

                                    balanceInquiryDataModel.setPaymentType("B");

                                    if (selectedModel != null) {

                                        P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID();
                                        pCardnumberORUID
                                                .setNationalBankIdentificationNumber(selectedModel
                                                        .getIinno());
                                        pCardnumberORUID
                                                .setAdhaarNumber(aadhaarNum);
                                        pCardnumberORUID.setIndicatorforUID(0);
                                        balanceInquiryDataModel
                                                .setCardnumberORUID(pCardnumberORUID);

                                    }

                                } else {

                                    P2CardnumberORUID pCardnumberORUID = new P2CardnumberORUID(
                                            "", 0, aadhaarNum);

                                    balanceInquiryDataModel
                                            .setCardnumberORUID(pCardnumberORUID);
                                    balanceInquiryDataModel.setPaymentType("LU");
                                }

                                // Same merchant id order as the other builders.
                                String mId = dataSource.shardPreferences
                                        .getValue("MERCHANT_ID");
                                if (Utils.isValidString(mId)) {
                                    try {
                                        balanceInquiryDataModel
                                                .setMarchantId(Integer
                                                        .parseInt(mId));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                } else
                                    balanceInquiryDataModel.setMarchantId(Globals.merchantMasterData.getId());
                                if (Utils.isValidString(MobileNum))
                                    balanceInquiryDataModel
                                            .setMobileNumber(MobileNum);

                                balanceInquiryDataModel.setTimestamp(Utils
                                        .getDate(new Date(),
                                                "dd/MM/yyyy HH:mm:ss"));


                                balanceInquiryDataModel.setTransactionType("BE");
                                balanceInquiryDataModel.setLatitude(latitude);
                                balanceInquiryDataModel.setLongitude(longitude);
                                if (Utils.isValidString(remarks))
                                    balanceInquiryDataModel
                                            .setRequestRemarks(remarks);
                                balanceInquiryDataModel
                                        .setLanguageCode("en");
                                balanceInquiryDataModel.setMerchantTransactionId(txnId);
                                // Stored for the scanner step, just before goNext.
                                Globals.balanceInquiryDataModel = balanceInquiryDataModel;


                                goNext();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else
                            Utils.showSimpleAlert(this, getString(R.string.agree_terms));
                    } else
                        Utils.showSimpleAlert(this, getString(R.string.valid_mobile));
                } else
                    Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
            } else
                Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
        } else
            Utils.showSimpleAlert(this, getString(R.string.valid_aadhaar));
    }

    /**
     * Redraws the bank list if an adapter exists yet.
     */
    private void refresh() {

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, or creates it if it is null, and then tells the current
     * adapter so the rows vanish at once.
     */
    private void clearList() {

        if (list != null)
            list.clear();
        else
            list = new ArrayList<>();
        refresh();
    }

    /**
     * Copies mList into the screen's own list and attaches a new adapter, which also drops any
     * earlier search filter. mList must not be the list field itself, because clearList empties it
     * before the copy loop.
     */
    private void reloadData(List<BankDetailsMasterDataModel> mList) {
        clearList();
        for (BankDetailsMasterDataModel model : mList) {
            list.add(model);
        }
        adapter = new MyAdapter(this, R.layout.bank_child, list);
        banksLv.setAdapter(adapter);
        // Matters only if the adapter is shown as a drop-down; the popup ListView uses getView.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        refresh();
    }

    /**
     * @param str        string to split
     * @param chunkSize: suppose value is 7 then chunk size will be 7 i.e: XXXXXXX
     * @return the chunks in order; the last one may be shorter
     */
    public static List<String> splitStringEqually(String str, int chunkSize) {
        // Splits str into pieces of chunkSize characters, the last piece holding what is left. It
        // uses ceiling division: length 12 with size 4 gives (12+3)/4 = 3 pieces, and length 10
        // gives (10+3)/4 = 3 pieces, the last of 2 characters. An empty string gives an empty
        // list, and a chunkSize of 0 throws ArithmeticException.
        int length = str.length();
        int splitSize = (length + chunkSize - 1) / chunkSize;
        List<String> result = new ArrayList<>(splitSize);
        for (int nChunk = 0, pos = 0; nChunk < splitSize; nChunk++, pos += chunkSize) {
            // Math.min stops the last substring at the end of the string, so a shorter final piece
            // never reads past the end.
            result.add(str.substring(pos, Math.min(length, pos + chunkSize)));
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key-down keeps the default handler from acting on it; the screen
        // closes on key-up instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back is handled on key up
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back closes only this screen, with no result set here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        // Returns true for every key, so the default key-up handling is skipped for all keys, not
        // only back.
        return true;

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Bank list adapter. It passes resource 0 to super because getView inflates layoutId itself.
     * The inherited filter still matches items by their toString, while each row shows
     * getBankName.
     */
    public class MyAdapter extends ArrayAdapter<BankDetailsMasterDataModel> {
        private LayoutInflater inflater;
        private int layoutId;

        public MyAdapter(Context context, int layoutResourceId,
                         List<BankDetailsMasterDataModel> objects) {
            super(context, 0, objects);
            layoutId = layoutResourceId;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView. The holder only
            // keeps a reference to the bank name view, stored as the row's tag.
            convertView = inflater.inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.bank_tv = (TextView) convertView.findViewById(R.id.tv_bank);
            convertView.setTag(holder);
            BankDetailsMasterDataModel item = getItem(position);
            holder.bank_tv.setText(item.getBankName());
            return convertView;
        }

    }

    /**
     * Holds the bank name TextView of one row.
     */
    class ViewHolder {
        public TextView bank_tv;
    }

    /**
     * Downloads the bank list for the merchant and saves it in Globals.banks and the local bank
     * cache. On success its onPostExecute fills the popup and starts PTypeTask.
     */
    public class BanksTask extends AsyncTask<Object, Object, Object> {

        private Void runTask(Object... arg0) {

            try {
                // Needs Globals.merchantMasterData. If it is null, the exception goes to the catch
                // below and becomes the error message.
                String urlString = FingPayUtils.getBanksUrl(Globals.merchantMasterData.getId());
                if (Utils.isValidString(urlString)) {

                    HttpResponse response = HttpRequest.getInputStreamFromUrl(urlString,
                            context, superMerchId);

                    if (response != null) {

                        int statusCode = response.getStatusLine().getStatusCode();
                        // Only HTTP 200 is parsed. Any other code is put into the response_error
                        // string, and a null response gives response_null.
                        if (statusCode == 200) {

                            BanksResponse banksResponse = (BanksResponse) Utils
                                    .parseResponse(response, BanksResponse.class);

                            if (banksResponse != null) {

                                Utils.logD(banksResponse.toString());

                                // A parsed response with a false status shows the server's own
                                // message in the error dialog.
                                if (banksResponse.isStatus()) {

                                    List<BankDetailsMasterDataModel> list = banksResponse
                                            .getData();

                                    // An empty or missing data list counts as a failure, with the
                                    // message "No Banks". The list is cached only when it has
                                    // entries.
                                    if (Utils.isValidArrayList((ArrayList<?>) list)) {
                                        Globals.banks = (ArrayList<BankDetailsMasterDataModel>) list;

                                        // Saved locally so SessionTask can read dataSource.banks
                                        // next time instead of downloading again.
                                        dataSource.banks.cacheBanks(list);
                                    } else
                                        Globals.lastErrMsg = "No Banks";

                                } else
                                    Globals.lastErrMsg = banksResponse.getMessage();
                            } else
                                Globals.lastErrMsg = context
                                        .getString(R.string.response_null);
                        } else
                            Globals.lastErrMsg = context
                                    .getString(R.string.response_error, statusCode);
                    } else
                        Globals.lastErrMsg = context
                                .getString(R.string.response_null);
                }
            } catch (Exception e) {
                // Keeps any specific message set earlier in this run; the exception text is used
                // only when no message exists yet.
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }

            // The result is not used. Success or failure is passed on only through
            // Globals.lastErrMsg.
            return null;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return runTask(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs only when no error message is pending. It then shows the banks, puts the first
            // bank's name in bankTv and starts PTypeTask. On failure the helper has already shown
            // the dialog, and the chain stops.
            if (showTaskErrorDialog()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                Utils.updateTimeStamp(context);// just to update timestamp
                reloadData(Globals.banks);
                bankTv.setText(Globals.banks.get(0).getBankName());
                new PTypeTask().execute();
            }

            // Runs on both outcomes, after the success branch.
            Utils.dismissProgressDialog();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Clears the shared message so a leftover from an earlier task does not make this run
            // look like a failure. Then any open progress dialog is replaced with a new one.
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

    }

    /**
     * Asks the server whether the session is still valid. Only a false status or a transport or
     * parse failure sets an error; a true status leaves the message empty.
     */
    public class SessionTask extends AsyncTask<Object, Object, Object> {

        private Void runTask(Object... arg0) {

            try {
                String urlString = FingPayUtils.getSessionCheckUrl();
                if (Utils.isValidString(urlString)) {

                    HttpResponse response = HttpRequest.getInputStreamFromUrl(urlString,
                            context, superMerchId);

                    if (response != null) {

                        int statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode == 200) {

                            GeneralResponse sessionResponse = (GeneralResponse) Utils
                                    .parseResponse(response,
                                            GeneralResponse.class);

                            if (sessionResponse != null) {

                                // A true status sets nothing, and that empty message is what later
                                // lets the bank loading go ahead.
                                if (!sessionResponse.isStatus())
                                    Globals.lastErrMsg = sessionResponse
                                            .getMessage();
                            } else
                                Globals.lastErrMsg = context
                                        .getString(R.string.response_null);
                        } else
                            Globals.lastErrMsg = context
                                    .getString(R.string.response_error, statusCode);
                    } else
                        Globals.lastErrMsg = context
                                .getString(R.string.response_null);
                }
            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return runTask(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            // An invalid session shows the session dialog and nothing else runs. A valid session
            // goes on to load the banks.
            if (showErrorDialogSession()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }

                // If Utils.checkIfCalledTodayDate is false, the list is downloaded. If it is true,
                // the local cache is used, and an empty cache falls back to downloading anyway.
                if (!Utils.checkIfCalledTodayDate(context)) {
                    new BanksTask().execute();
                } else {

                    List<BankDetailsMasterDataModel> banks = dataSource.banks
                            .getAllBankss();

                    if (Utils.isValidArrayList((ArrayList<?>) banks)) {
                        Globals.banks = (ArrayList<BankDetailsMasterDataModel>) banks;
                        bankTv.setText(banks.get(0).getBankName());
                        reloadData(banks);
                        // From the cache path, PTypeTask runs only while no auth constants are
                        // stored. After a download, BanksTask starts PTypeTask every time.
                        if (!Utils.isValidString(dataSource.shardPreferences.getValue("AUTH_CONSTANT_DATA")))
                            new PTypeTask().execute();
                    } else {
                        new BanksTask().execute();
                    }

                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

    }

    // Fetches the payment type constants (UPI and auth 2.0) and caches them in preferences
    public class PTypeTask extends AsyncTask<Object, Object, Object> {

        /**
         * Saves each constant block as JSON under its own preference key, but only if the block is
         * present and turns into a non-empty string. A missing block leaves any value stored
         * earlier in place.
         */
        private Void runTask(Object... arg0) {

            try {
                // Uses the cached merchant id, as BanksTask does; a missing merchant record
                // becomes an error message through the catch.
                String urlString = FingPayUtils.getPaymentTypeUrl(Globals.merchantMasterData.getId());
                if (Utils.isValidString(urlString)) {

                    HttpResponse response = HttpRequest.getInputStreamFromUrl(urlString,
                            context, superMerchId);

                    if (response != null) {

                        int statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode == 200) {

                            PTypeResponse ptResponse = (PTypeResponse) Utils
                                    .parseResponse(response, PTypeResponse.class);

                            if (ptResponse != null) {

                                // With a true status and no data object, nothing is stored and no
                                // error is set, so the task still counts as a success.
                                if (ptResponse.isStatus()) {

                                    DeviceConstantDataModel constantData = ptResponse
                                            .getData();

                                    if (constantData != null) {
                                        UPIConstantData upiConstData = constantData.getUpiConstantData();

                                        if (upiConstData != null) {
                                            String upiConstDataJson = gson.toJson(upiConstData);
                                            if (Utils.isValidString(upiConstDataJson))
                                                dataSource.shardPreferences.set("UPI_CONSTANT_DATA", upiConstDataJson);

                                        }

                                        AuthConstantData auth2_0Data = constantData.getAuth2_0ConstantData();
                                        if (auth2_0Data != null) {
                                            String authData = gson.toJson(auth2_0Data);
                                            if (Utils.isValidString(authData))
                                                dataSource.shardPreferences.set("AUTH_CONSTANT_DATA", authData);

                                        }

                                    }

                                } else
                                    Globals.lastErrMsg = ptResponse.getMessage();
                            } else
                                Globals.lastErrMsg = context
                                        .getString(R.string.response_null);
                        } else
                            Globals.lastErrMsg = context
                                    .getString(R.string.response_error, statusCode);
                    } else
                        Globals.lastErrMsg = context
                                .getString(R.string.response_null);
                }
            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return runTask(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            // On success it closes the progress dialog and updates the timestamp through
            // Utils.updateTimeStamp. On failure the error dialog has already been shown.
            if (showTaskErrorDialog()) {
                try {
                    Utils.dismissProgressDialog();
                } catch (Exception e) {
                    Utils.logE(e.toString());
                }
                Utils.updateTimeStamp(context);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

    }

    /**
     * Returns true when there is nothing to report, so the caller goes on. If a message is
     * pending, it shows an error dialog, clears the message, closes the progress dialog and
     * returns false. While the activity is finishing it returns true and leaves the message in
     * place.
     */
    private boolean showTaskErrorDialog() {
        boolean result = true;
        try {
            if (!isFinishing() && Globals.lastErrMsg != null
                    && Globals.lastErrMsg.length() > 0) {
                if (isLogout) {
                    isLogout = false;
                    // The isLogout flag picks the (false, true) flag pair for this one dialog and
                    // is reset right away; otherwise the dialog uses (true, false).
                    errDlg = new CustomDialog(this, Globals.lastErrMsg, false, true);
                } else errDlg = new CustomDialog(this, Globals.lastErrMsg,
                        true, false);
                errDlg.setTitle(getString(R.string.alert_dialog_title));
                errDlg.setCancelable(false);
                // The message is cleared before the dialog is shown, so a later check in the same
                // chain does not show it again.
                Globals.lastErrMsg = "";
                Utils.dismissProgressDialog();
                // Set before show, so an exception thrown while showing still returns false and
                // stops the caller.
                result = false;
                errDlg.show();
            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
        return result;
    }

    /**
     * Session version of showTaskErrorDialog. It always uses the (true, true) flag pair and
     * ignores isLogout, but follows the same return rules.
     */
    private boolean showErrorDialogSession() {
        boolean result = true;
        try {
            if (!isFinishing() && Globals.lastErrMsg != null
                    && Globals.lastErrMsg.length() > 0) {

                errDlgSession = new CustomDialog(this, Globals.lastErrMsg,
                        true, true);
                errDlgSession.setTitle(getString(R.string.alert_dialog_title));
                errDlgSession.setCancelable(false);
                Globals.lastErrMsg = "";
                Utils.dismissProgressDialog();
                result = false;
                errDlgSession.show();
            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
        return result;
    }

}
