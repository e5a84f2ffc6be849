package com.pelbevik.aepslib.fragments;

import com.pelbevik.aepslib.model.ministatement.MiniStatementModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Balance enquiry tab: the mini statement form and flow, sent to the balanceenquiry call. A
 * successful reply closes the screen with RESULT_OK and statusCode, message and data (the Data
 * JSON) for the caller instead of showing a receipt.
 */
public class BalanceEnquiry extends MiniStatementFragment {

    @Override
    @SuppressWarnings("unchecked")
    protected Call<MiniStatementModel> transactionCall(HashMap<String, String> param, String authorizationHeader) {
        // BalanceEnquiryModel is a MiniStatementModel, and a Call only hands its body out.
        return (Call<MiniStatementModel>) (Call<? extends MiniStatementModel>) apiInterface.balanceenquiry(param, authorizationHeader, agentId);
    }

    @Override
    protected void showResult(Response<MiniStatementModel> response) {
        showSuccess(response.body().getStatus(), response.body().getMessage(), response.body().getData());
    }
}
