/*
 * Each override calls the BalanceEnquiry version and then adds the amount field. The inherited
 * inputs keep their behaviour, and the amount joins validation, locking, unlocking and reset.
 * onCreateView reuses the parent's view and makes the lr_amount row visible to hold the amount
 * input.
 */
package com.pelbevik.aepslib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelbevik.aepslib.R;
import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;
import com.pelbevik.aepslib.utils.Validator;

import java.util.HashMap;

import retrofit2.Call;

/**
 * Cash withdrawal tab: the balance enquiry form plus an amount (100 to 10000), sent as txnAmount
 * to the cashwithdrawl call. On success the caller gets the withdrawn transactionAmount in data.
 */
public class CashWithdrawal extends BalanceEnquiry {
    /**
     * Set in onCreateView; every other override reads it, so none may run before the view exists.
     */
    private EditText amountText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        amountText = view.findViewById(R.id.edittextAmount);
        view.findViewById(R.id.lr_amount).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Call<MiniStatementModel> transactionCall(HashMap<String, String> param, String authorizationHeader) {
        // The amount is added to the map the parent built, so it goes out with the inherited
        // fields; the raw field text is sent unchanged.
        param.put("txnAmount", amountText.getText().toString());
        return (Call<MiniStatementModel>) (Call<? extends MiniStatementModel>) apiInterface.cashwithdrawl(param, authorizationHeader, agentId);
    }

    @Override
    protected String validateData() {
        // The amount is checked before the inherited checks, so an empty or out-of-range amount is
        // the first error reported even when other fields are also wrong.
        if (!Validator.amountValidate(amountText.getText().toString())) {
            return "Please enter amount between 100 and 10000.";
        }
        return super.validateData();
    }

    @Override
    protected void disableAllInputs() {
        super.disableAllInputs();
        amountText.setEnabled(false);
    }

    @Override
    protected void enableAllInouts() {
        super.enableAllInouts();
        amountText.setEnabled(true);
    }

    @Override
    protected void resetData() {
        // Clearing the amount after the inherited reset leaves the whole form empty for the next
        // attempt.
        super.resetData();
        amountText.setText("");
    }
}
