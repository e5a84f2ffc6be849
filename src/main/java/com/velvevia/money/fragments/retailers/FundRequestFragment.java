/*
 * Lets the user raise a fund request by picking one of their bank accounts, a payment mode, a
 * date, a phone number, an amount, a bank transaction id, an optional message and a receipt image,
 * then uploading all of it as one multipart request. createView builds the ApiService and then
 * calls init, which binds the views, wires the date picker, the payment-mode dialog and the browse
 * and submit buttons, and starts loadBankList. A picked receipt travels from the gallery intent
 * through onActivityResult and setUri into the receiptUri field, which submitRequest reads. Both
 * network calls run on the io scheduler, deliver results on the main thread and are held in one
 * CompositeDisposable. A reply whose MESSAGE is the token-expiry text sends the user to the login
 * screen through logout.
 */
package com.velvevia.money.fragments.retailers;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prodevsblog.myutils.small.Convert;
import com.prodevsblog.myutils.small.FilePickUtils;
import com.velvevia.money.R;
import com.velvevia.money.activity.LoginActivity;
import com.velvevia.money.adapters.BankListAdapter;
import com.velvevia.money.adapters.SpinnerAdapter;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.fragments.NewBaseFragment;
import com.velvevia.money.models.AccountList;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;
import com.velvevia.money.utils.Rt;
import com.velvevia.money.utils.UserData;
import com.selbetix.fingpay.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FundRequestFragment extends NewBaseFragment {

    /**
     * Request code for the storage-permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 105;
    /**
     * Request code for the gallery pick; onActivityResult and setUri act on results carrying it.
     */
    private static final int CODE_RECEIPT = 101;
    Spinner bankSpinner;
    EditText paymentModeInput, dateInput, phoneInput, amountInput, transactionIdInput, messageInput;
    ImageView receiptImage;
    ApiService apiService;
    /**
     * Set only by setUri after a valid pick and reset to null after a request succeeds;
     * submitRequest refuses to send while it is null.
     */
    Uri receiptUri;
    BankListAdapter bankListAdapter;
    SpinnerAdapter spinnerAdapter;
    private RecyclerView recyclerView;
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Backing list for the spinner adapter; it is cleared and refilled on each successful
     * bank-list load, so the spinner shows only the latest accounts.
     */
    ArrayList<AccountList.DATum> accounts = new ArrayList<>();
    /**
     * Choices offered by selectMode; the chosen string is written into the payment-mode field and
     * later sent unchanged as payment_type.
     */
    final String[] paymentModes = {"NEFT", "RTGS", "IMPS", "THIRD PARTY TRANSFER", "CDM DEPOSITE", "CASH COUNTER DEPOSITE"};

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * system prompt and returns false at once without waiting for the answer, so the caller must
     * stop and the user has to tap again after granting.
     */
    private boolean checkAndRequestPermissions() {
        int storagePermission = ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermission = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermission.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), Convert.toArray(listPermission), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * Binds every view field and listener, then starts the bank-list load; the same root is
     * returned so createView can hand it straight back.
     */
    private View init(View root) {
        //init fragment data
        bankSpinner = root.findViewById(R.id.spinner);
        paymentModeInput = root.findViewById(R.id.edtPaymentMode);
        dateInput = root.findViewById(R.id.edtDatePicker);
        phoneInput = root.findViewById(R.id.edtPhoneNumber);
        amountInput = root.findViewById(R.id.edtRequestAmount);
        transactionIdInput = root.findViewById(R.id.edtTransId);
        messageInput = root.findViewById(R.id.edtMsg);
        recyclerView = root.findViewById(R.id.recycler_view);
        receiptImage = root.findViewById(R.id.imgReceipt);

        //init listener
        DatePickerDialog.OnDateSetListener myDateListener = (datePicker, year, month, day) -> dateInput.setText(day + "/" + (month + 1) + "/" + year);
        // The picker opens on today's date in the default time zone. Its listener adds 1 to the
        // 0-based month and writes day/month/year without zero padding, so the ninth day of the
        // third month is written as 9/3/ followed by the year.
        dateInput.setOnClickListener(view -> {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), myDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        paymentModeInput.setOnClickListener(view -> selectMode());
        // The result of the browse action comes back in onActivityResult under CODE_RECEIPT.
        root.findViewById(R.id.btnBrowse).setOnClickListener(view -> pickReceipt(view, CODE_RECEIPT));
        root.findViewById(R.id.btnPayRequest).setOnClickListener(view -> submitRequest());
        loadBankList();
        return root;
    }

    /**
     * Shows the server's MESSAGE. On ERROR_CODE 0 it also clears every input and the receipt so the
     * next request starts empty. The spinner selection is kept.
     */
    private void processRequest(JsonObject jsonObject) {
        String message = jsonObject.get("MESSAGE").getAsString();
        if (jsonObject.get("ERROR_CODE").getAsInt() == 0) {
            MyDialog.errorDialog(getActivity(), message);

            //clean fields
            paymentModeInput.setText("");
            dateInput.setText("");
            phoneInput.setText("");
            amountInput.setText("");
            transactionIdInput.setText("");
            messageInput.setText("");
            receiptUri = null;
            // Dropping the URI and the preview together keeps the screen in step with the
            // receiptUri check in submitRequest.
            receiptImage.setImageDrawable(null);
        } else {
            MyDialog.errorDialog(getActivity(), message);
        }
    }

    /**
     * Nothing is preselected (-1). Each tap writes the choice into the field at once, so OK and
     * CANCEL only close the dialog and neither undoes a choice already tapped.
     */
    private void selectMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle("Select Payment Mode");
        builder.setSingleChoiceItems(paymentModes, -1, (dialogInterface, i) -> paymentModeInput.setText(paymentModes[i]));
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }

    /**
     * Stores and shows a picked image. A missing data URI or a Downloads document is turned away
     * with a toast and leaves receiptUri as it was. Only CODE_RECEIPT updates receiptUri; any
     * other code changes only the preview.
     */
    private void setUri(ImageView img, int code, Intent data) {
        if (data.getData() != null) {
            if (FilePickUtils.isDownloadsDocument(data.getData())) {
                Utils.showToast(getActivity(), "Please Select From Gallery");
                return;
            }
            if (code == CODE_RECEIPT) {
                receiptUri = data.getData();
            }
            // ImageView does not reload a URI equal to the one it already holds, so clearing it
            // first makes picking the same image again refresh the preview.
            img.setImageURI(null);
            img.setImageURI(data.getData());
        } else Utils.showToast(getActivity(), "Please Select Again or Invalid Path");
    }

    /**
     * Fetches the accounts for the session token behind a full-screen wait dialog, which both
     * callbacks dismiss before anything else. On ERROR_CODE 0 the same data feeds both the
     * RecyclerView and the spinner. A token-expiry message, compared ignoring case, logs out, and
     * any other non-zero code leaves the screen as it was.
     */
    void loadBankList() {
        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        disposable.add(apiService.bankList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<AccountList>() {

            @Override
            public void onSuccess(@NonNull AccountList bankList) {
                MyDialog.exit(dialog);
                if (bankList.getERRORCODE() == 0) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    bankListAdapter = new BankListAdapter(getActivity(), bankList.getDATA());
                    recyclerView.setAdapter(bankListAdapter);
                    accounts.clear();
                    accounts.addAll(bankList.getDATA());
                    spinnerAdapter = new SpinnerAdapter(getActivity(), R.id.txt, accounts);
                    bankSpinner.setAdapter(spinnerAdapter);
                } else if (bankList.getMESSAGE().equalsIgnoreCase("Token expire")) {
                    logout();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                MyDialog.exit(dialog);
                // Network and parsing failures end here and show the throwable's message in a
                // dialog.
                MyDialog.errorDialog(getActivity(), e.getMessage());
            }
        }));
    }


    /**
     * code is passed on as the activity request code, so the result reaches onActivityResult under
     * the same value. When permission is missing, the system prompt and this toast appear together
     * and no picker opens.
     */
    void pickReceipt(View v, int code) {
        if (checkAndRequestPermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, code);
        } else {
            Toast.makeText(getActivity(), "Please Allow Requested Permission", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure with a dialog naming it, so
     * each tap shows at most one error. Only the message may be left empty. Text is trimmed before
     * it is checked and sent; the phone must pass MyUtils.isValidNumber, while amount and
     * transaction id only need to be non-empty.
     */
    void submitRequest() {
        Object selectedItem = bankSpinner.getSelectedItem();
        // An empty spinner or one with no adapter gives null here, which becomes the empty string
        // and fails the check below. Otherwise the item's toString() is what is sent as
        // payment_bank.
        String selectedBank = selectedItem == null ? "" : selectedItem.toString();
        if (selectedBank.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Bank Account");
            return;
        }
        String payMode = paymentModeInput.getText().toString().trim();
        if (payMode.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Payment Mode");
            return;
        }
        String date = dateInput.getText().toString().trim();
        if (date.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Select Date");
            return;
        }
        String number = phoneInput.getText().toString().trim();
        if (!MyUtils.isValidNumber(number)) {
            MyDialog.errorDialog(getActivity(), "Please Enter Valid Phone Number");
            return;
        }
        String amount = amountInput.getText().toString().trim();
        if (amount.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Amount");
            return;
        }
        String id = transactionIdInput.getText().toString().trim();
        if (id.isEmpty()) {
            MyDialog.errorDialog(getActivity(), "Please Enter Transaction Id");
            return;
        }
        if (receiptUri == null) {
            MyDialog.errorDialog(getActivity(), "Please Select Receipt Image");
            return;
        }
        String message = messageInput.getText().toString().trim();

        Dialog dialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(dialog);
        List<MultipartBody.Part> list = new ArrayList<>();
        // The receipt goes as a file part named receipt; every other field is a string part keyed
        // by its form name.
        list.add(Rt.toRequestFilePart(getActivity(), "receipt", receiptUri));

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("token", Rt.toRequestStringPart(token));
        map.put("payment_bank", Rt.toRequestStringPart(selectedBank));
        map.put("date", Rt.toRequestStringPart(date));
        map.put("payment_type", Rt.toRequestStringPart(payMode));
        map.put("mobile", Rt.toRequestStringPart(number));
        map.put("amount", Rt.toRequestStringPart(amount));
        map.put("bank_trn_id", Rt.toRequestStringPart(id));
        // An empty message is left out of the form entirely instead of being sent blank.
        if (!message.isEmpty()) map.put("message", Rt.toRequestStringPart(message));

        disposable.add(apiService.raiseFundRequest(map, list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<JsonObject>() {

            @Override
            public void onSuccess(@NonNull JsonObject jsonObject) {
                MyDialog.exit(dialog);
                int code = jsonObject.get("ERROR_CODE").getAsInt();
                // Success and ordinary errors both go to processRequest, which shows MESSAGE and
                // clears the form only on 0; only the token-expiry text, matched ignoring case,
                // leaves the screen through logout.
                if (code == 0) {
                    processRequest(jsonObject);
                } else if (jsonObject.get("MESSAGE").getAsString().equalsIgnoreCase("Token Expire")) {
                    logout();
                } else processRequest(jsonObject);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                MyDialog.exit(dialog);
                MyDialog.errorDialog(getActivity(), e.getMessage());
            }
        }));
    }

    /**
     * Clears the stored user data, then opens LoginActivity as the root of a new task; CLEAR_TASK
     * removes the existing activities so Back cannot return here, and finish closes the host
     * activity too.
     */
    void logout() {
        UserData.logOut(getContext());
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.z_fragment_fund_request, container, false);
        // Must be created before init, because init ends by calling loadBankList, which uses
        // apiService.
        apiService = ApiClient.getClient(getContext()).create(ApiService.class);
        return init(root);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so receiptUri keeps its earlier
        // value.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_RECEIPT) {
            setUri(receiptImage, CODE_RECEIPT, data);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes any pending bank-list or submit request so its callbacks do not run after the
        // fragment is destroyed.
        disposable.clear();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is ever requested, so the result has length 1. A denial gets no
        // message here.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
