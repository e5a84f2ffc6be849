/*
 * Collects the sender's details, the receiver's name and the amount, and checks them in field
 * order. It then writes them into the shared transferData map and opens a confirmation dialog that
 * summarises them. Confirming calls back OnTransferMoneyDialog, which copies that map and adds the
 * agent id and token from the stored profile. It then posts the request through ApiService on an
 * IO thread behind a wait dialog, and shows the reply's message or the error text in a dialog.
 * Pending requests are held in one CompositeDisposable and cleared when the fragment is destroyed.
 */
package com.velvevia.money.nepalmoneytransfer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.velvevia.money.R;
import com.velvevia.money.api.ApiClient;
import com.velvevia.money.api.ApiService;
import com.velvevia.money.helpers.DBHandler;
import com.velvevia.money.models.ProfileModel;
import com.velvevia.money.utils.MyDialog;
import com.velvevia.money.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * First step of the Indo-Nepal transfer: the remitter (sender) details, the receiver's name and the
 * amount. The values go into MoneyTransferNepal.transferData, the map the steps of this transfer
 * share; TransferMoneyDialogFragment confirms them and "process to pay" sends the transfer.
 */
public class NepalTransferRemitterDetails extends Fragment implements DatePickerFragment.OnDatePickerListener,
        TransferMoneyDialogFragment.TransferMoneyDialogListener {

    /**
     * Bound in onCreateView. Every method below reads these fields, so none may run before the
     * view exists.
     */
    EditText mobileEdit;
    EditText nameEdit;
    EditText dobEdit;
    EditText addressEdit;
    EditText idNumberEdit;
    EditText receiverNameEdit;
    EditText amountEdit;
    /**
     * Holds the transfer request so onDestroy can dispose it, and its callbacks then no longer run
     * against a finished fragment.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    public NepalTransferRemitterDetails() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nepal_remitter_details, container, false);
        mobileEdit = view.findViewById(R.id.edtMobile);
        nameEdit = view.findViewById(R.id.edtName);
        dobEdit = view.findViewById(R.id.edtDob);
        addressEdit = view.findViewById(R.id.edtAddress);
        idNumberEdit = view.findViewById(R.id.edtIdNumber);
        receiverNameEdit = view.findViewById(R.id.edtReceiverName);
        amountEdit = view.findViewById(R.id.edtAmount);

        // DatePickerFragment is a framework DialogFragment, so it goes through the activity's
        // framework fragment manager.
        dobEdit.setOnClickListener(v -> DatePickerFragment.newInstance(dobEdit, this)
                .show(requireActivity().getFragmentManager(), "DatePicker"));
        // Continue only validates and confirms. Nothing is sent until the dialog's pay action
        // calls back.
        view.findViewById(R.id.btnContinue).setOnClickListener(this::onContinueClicked);
        return view;
    }

    @Override
    public void onDatePick(EditText editText, String datePick) {
        editText.setText(datePick);
        // Clears any error that isRemitterValid left on the date field once a date is picked.
        editText.setError(null);
    }

    /**
     * Checks run in order and stop at the first failure, which gets the error and focus.
     */
    boolean isRemitterValid() {
        // isValidNumber needs exactly ten digits after trim, so "98765 43210" fails on its inner
        // space and "+919876543210" fails on length.
        if (!MyUtils.isValidNumber(mobileEdit.getText().toString().trim())) {
            showFieldError(mobileEdit, "Enter valid mobile number");
            return false;
        } else if (nameEdit.getText().toString().trim().isEmpty()) {
            showFieldError(nameEdit, "Name should not empty");
            return false;
        } else if (dobEdit.getText().toString().isEmpty()) {
            showFieldError(dobEdit, "Select date of birth");
            return false;
        } else if (addressEdit.getText().toString().trim().isEmpty()) {
            showFieldError(addressEdit, "Address should not empty");
            return false;
        } else if (idNumberEdit.getText().toString().trim().isEmpty()) {
            showFieldError(idNumberEdit, "ID Number should not empty");
            return false;
        } else if (receiverNameEdit.getText().toString().trim().isEmpty()) {
            showFieldError(receiverNameEdit, "Receiver name should not empty");
            return false;
        } else if (amountEdit.getText().toString().trim().isEmpty()) {
            showFieldError(amountEdit, "Amount should not empty");
            return false;
        } else return true;
    }

    void showFieldError(EditText editText, String errorMsg) {
        editText.setError(errorMsg);
        // Moving focus to the failing field brings its error popup into view.
        editText.requestFocus();
    }

    void onContinueClicked(View v) {
        if (isRemitterValid()) {
            // put replaces earlier values, so pressing Continue again after an edit overwrites
            // every key this step owns.
            MoneyTransferNepal.transferData.put("remitter_mobile", mobileEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("remitter_name", nameEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("remitter_dob", dobEdit.getText().toString());
            MoneyTransferNepal.transferData.put("remitter_address", addressEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("remitter_id_number", idNumberEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("receiver_name", receiverNameEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("amount", amountEdit.getText().toString().trim());
            // Passing this as the listener routes the dialog's confirm action to
            // OnTransferMoneyDialog below.
            TransferMoneyDialogFragment dialog = TransferMoneyDialogFragment.newInstance("Confirm Transfer", this);
            dialog.show(requireActivity().getFragmentManager(), "TransferMoney");
            // setDetails needs the dialog's views, which the pending show creates.
            requireActivity().getFragmentManager().executePendingTransactions();
            // The summary reads back the trimmed map values. For example, name A, mobile
            // 9876543210, receiver B and amount 500 give "Remitter: A (9876543210)", "Receiver: B"
            // and "Amount: Rs 500" on three lines.
            dialog.setDetails("Remitter: " + MoneyTransferNepal.transferData.get("remitter_name")
                    + " (" + MoneyTransferNepal.transferData.get("remitter_mobile") + ")\nReceiver: "
                    + MoneyTransferNepal.transferData.get("receiver_name") + "\nAmount: Rs " + MoneyTransferNepal.transferData.get("amount"));
        }
    }

    /** "Process to pay": sends the transfer with the session token and agent id, and shows the reply's msg. */
    @Override
    public void OnTransferMoneyDialog() {
        // The profile is read from the database at confirm time and supplies agent_id and
        // user_token.
        ProfileModel profile = new DBHandler(getActivity()).getAllData();
        // Copying keeps agent_id and user_token out of the shared map, so only this request
        // carries them.
        HashMap<String, String> params = new HashMap<>(MoneyTransferNepal.transferData);
        params.put("agent_id", profile.getUserId());
        params.put("user_token", profile.getToken());
        // Shown through MyDialog.show(Dialog), so outside taps do not close it; each callback
        // below dismisses it.
        Dialog waitDialog = MyDialog.getFullWaitDialog(getActivity());
        MyDialog.show(waitDialog);
        // The call runs on the IO scheduler, and both callbacks run on the main thread, where
        // dialogs may be touched.
        disposable.add(ApiClient.getClient(getContext()).create(ApiService.class).nepalMoneyTransfer(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        MyDialog.exit(waitDialog);
                        // The reply's msg is shown the same way whatever it says, and errorDialog
                        // renders it as HTML.
                        MyDialog.errorDialog(getContext(), result.get("msg").getAsString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyDialog.exit(waitDialog);
                        // A null exception message shows as an empty dialog, since errorDialog
                        // maps null to "".
                        MyDialog.errorDialog(getContext(), e.getMessage());
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // clear disposes the pending request but leaves the container usable.
        disposable.clear();
        super.onDestroy();
    }
}
