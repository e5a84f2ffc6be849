package com.velvevia.money.nepalmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvevia.money.R;
import com.velvevia.money.utils.MyUtils;

/**
 * First step of the Indo-Nepal transfer: the remitter (sender) details. The values go into
 * MoneyTransferNepal.transferData, the map the steps of this transfer share.
 */
public class NepalTransferRemitterDetails extends Fragment implements DatePickerFragment.OnDatePickerListener {

    EditText mobileEdit;
    EditText nameEdit;
    EditText dobEdit;
    EditText addressEdit;
    EditText idNumberEdit;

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

        // DatePickerFragment is a framework DialogFragment, so it goes through the activity's
        // framework fragment manager.
        dobEdit.setOnClickListener(v -> DatePickerFragment.newInstance(dobEdit, this)
                .show(requireActivity().getFragmentManager(), "DatePicker"));
        view.findViewById(R.id.btnContinue).setOnClickListener(this::onContinueClicked);
        return view;
    }

    @Override
    public void onDatePick(EditText editText, String datePick) {
        editText.setText(datePick);
        editText.setError(null);
    }

    /**
     * Checks run in order and stop at the first failure, which gets the error and focus.
     */
    boolean isRemitterValid() {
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
        } else return true;
    }

    void showFieldError(EditText editText, String errorMsg) {
        editText.setError(errorMsg);
        editText.requestFocus();
    }

    void onContinueClicked(View v) {
        if (isRemitterValid()) {
            MoneyTransferNepal.transferData.put("remitter_mobile", mobileEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("remitter_name", nameEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("remitter_dob", dobEdit.getText().toString());
            MoneyTransferNepal.transferData.put("remitter_address", addressEdit.getText().toString().trim());
            MoneyTransferNepal.transferData.put("remitter_id_number", idNumberEdit.getText().toString().trim());
            Toast.makeText(getContext(), "Remitter details saved", Toast.LENGTH_SHORT).show();
        }
    }
}
